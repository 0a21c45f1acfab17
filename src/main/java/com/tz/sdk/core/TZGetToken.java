package com.tz.sdk.core;

import com.tz.sdk.base.TZUtils;
import com.tz.sdk.base.service.CasClient;
import com.tz.sdk.base.service.CasServices;
import com.tz.sdk.base.service.LoginToken;
import com.tz.sdk.base.service.ManualResetCacheRestTemplateCasClient;

import java.net.URI;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

public class TZGetToken {
	/**
	 * Logs in against the CAS server and returns the service ticket for the user-exist service.
	 *
	 * @param userName user name, trimmed before use
	 * @param password password, trimmed before use
	 * @return the ticket, or null if it could not be obtained
	 */
	public String getToken(String userName, String password) {

		JSONObject response = new JSONObject();
		TZUtils cmn = new TZUtils();
		String token=null;
		
		// A null userName or password throws here, before the try, so the caller gets an exception
		// instead of a null token.
		LoginToken login = new LoginToken(userName.trim(),password.trim());

		try{
			URI casServerURL = new URI(cmn.CASserverurl);
			URI webAppURL = new URI(cmn.FEServerurl);
			CasServices.Provider provider = new CasServices.Provider(casServerURL, webAppURL, cmn.GetUserExist);

			CasClient casclient = new ManualResetCacheRestTemplateCasClient();
			URI getTicketURI= casclient.fetchGetTicketURI(provider, login);
			System.out.println("GET TICKET URI: " + getTicketURI);

			URI respTicketURI= casclient.fetchTicketURI(provider, login);
			System.out.println("RESPONSE TICKET URI: " + respTicketURI);

			HttpHeaders headers = new HttpHeaders();
			headers.clear();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.setAcceptCharset(Arrays.asList(Charset.forName("UTF-8")));
			headers.set("Accept-Encoding", "gzip, deflate");
			CasServices.Service service=provider.get(cmn.GetUserExist);
			URI contactUri=createContactUri(casclient.fetchServiceURI(service, login), null);
			System.out.println("URI: " + contactUri);

			// the ticket is the value after the first '=' of the service URI
			String[] tokenArray = contactUri.toString().split("=");
			token = tokenArray[1];
		}catch(Exception e){
			
			try {
				response.put("status", false);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			e.getMessage();
			
		}
		// Null whenever any step above threw.
		return token;
	}
	/**
	 * Rebuilds the URI from its parts. When queryParams is not null it is appended to the existing
	 * query after '&'.
	 */
	private URI createContactUri(URI baseUri, String queryParams) throws Exception {

		String query =  baseUri.getQuery();
		if (queryParams!=null)
			query = query + "&" + queryParams;
		return new URI(baseUri.getScheme(),baseUri.getAuthority() ,  baseUri.getPath(), query, baseUri.getFragment());

	}
}
