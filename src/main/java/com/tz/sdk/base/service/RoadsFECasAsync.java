/*
 * Runs a CAS login off the main thread and returns a JSON string. doInBackground builds a Provider
 * for the user-exists service from the TZUtils URLs and asks a CasClient for ticket URIs. It then
 * fetches the service URI and takes the ticket from its query. Success gives
 * {"status":true,"token":...}, and any failure inside the try gives {"status":false}.
 */
package com.tz.sdk.base.service;

import android.content.Context;
import android.os.AsyncTask;

import com.tz.sdk.base.TZUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

public class RoadsFECasAsync extends AsyncTask<String, String, String>{
	String setValue = null;
	private CasClient casclient;
	private String responseData;

	TZUtils cmn = new TZUtils();
	public Context context;

	@Override
	protected String doInBackground(String... params) {
   
	
		final JSONObject response = new JSONObject();
		// params[0] is the username and params[1] the password, and both are trimmed. Both are
		// required, and a missing one throws before the try block.
		final LoginToken login = new LoginToken(params[0].trim(), params[1].trim());
		
		try {
		
	  
	   URI casServerURL = new URI(cmn.CASserverurl); 
		URI webAppURL = new URI(cmn.FEServerurl);

		
		CasServices.Provider provider = new CasServices.Provider(casServerURL, webAppURL	, cmn.GetUserExist);
	    
		casclient = new ManualResetCacheRestTemplateCasClient();
		// These two calls only log their results. fetchServiceURI below makes its own ticket
		// requests.
		URI getTicketURI = casclient.fetchGetTicketURI(provider, login);
		System.out.println("GET TICKET URI: " + getTicketURI);
		URI respTicketURI = casclient.fetchTicketURI(provider, login);
		System.out.println("RESPONSE TICKET URI: " + respTicketURI);
		   
		HttpHeaders headers = new HttpHeaders();
		headers.clear();
		headers.setContentType(MediaType.APPLICATION_JSON);
		headers	.setAcceptCharset(Arrays.asList(Charset.forName("UTF-8")));
		headers.set("Accept-Encoding", "gzip, deflate");

			
		CasServices.Service service = provider.get(cmn.GetUserExist);
		URI contactUri = createContactUri(casclient.fetchServiceURI(service, login), null);
		System.out.println("URI: " + contactUri);
		// For example, "…?ticket=T" splits into two parts and index 1 is T. If there is no "=",
		// the lookup throws and the catch reports status false. Any text after a second "=" is
		// dropped.
		String[] tokenArray = contactUri.toString().split("=");
		String token = tokenArray[1];
		if (token != null && token.length() > 0) {
		
			response.put("status", true);
			response.put("token", token);
			
		} else {
	
			response.put("status", false);		
		 } 
		responseData = response.toString();
		} catch (Exception ex) {
		
			try {
				response.put("status", false);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			responseData = response.toString();
			ex.printStackTrace();
			ex.getMessage();
		}

		return responseData;
	}

	protected String getASCIIContentFromEntity(HttpEntity entity)
			throws IllegalStateException, IOException {
		// Reads up to 4096 bytes per pass and stops when read returns -1. Each chunk is decoded
		// separately with the platform charset.
		InputStream in = entity.getContent();
		StringBuffer out = new StringBuffer();
		int n = 1;
		while (n > 0) {
			byte[] b = new byte[4096];
			n = in.read(b);
			if (n > 0)
				out.append(new String(b, 0, n));
		}
		System.out.println("response = " + out.toString()
				+ "response length = " + out.toString().length());
		return out.toString();
	}
	
	private URI createContactUri(URI baseUri, String queryParams) throws Exception {
		String query = baseUri.getQuery();
		// With a null queryParams the base query is kept unchanged, so here the result equals the
		// service URI.
		if (queryParams != null) {
			query = query + "&" + queryParams;
		}
		return new URI(baseUri.getScheme(), baseUri.getAuthority(), baseUri.getPath(), query, baseUri.getFragment());
	}

}
