/*
 * Redeems an offer with a PUT to the redeem path, sending a JSON body with the offer id, node id
 * and node name, and passing the ticket as a query parameter. On a 401 answer, a new ticket is
 * fetched through TZGetToken with the user name and password arguments, and a new PUT with the
 * same body goes out on a new client. The last response body is returned, and when a new ticket
 * was used it is added to that JSON under "token". Failures are printed and leave null or the raw
 * body.
 */
package com.tz.sdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.tz.sdk.base.TZUtils;
import com.tz.sdk.base.service.CasClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class TZRedeemedOffer extends AsyncTask<String, String, String> {

	private CasClient casclient;
	public Context context;
	TZUtils utls;
	String setValue=null;
	@Override
	protected String doInBackground(String... param) {

		utls=new TZUtils();
		try {
			// param[0] is the ticket and is concatenated into the query without encoding, so it
			// must be a URI-legal string, or the URI constructor throws and the task returns null.
			URI contactUri = new URI(utls.FEServerurl+utls.Redeem+ "?ticket="+param[0]);

			System.out.println("URI: " + contactUri);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPut httpPut=new HttpPut(contactUri);
			//param[1] - offerid, param[2] - nodeId, param[3] - nodeName
			//param[4] - username, param[5] - password
			
			JSONObject json = new JSONObject();
			json.put("offerId", param[1]);
			json.put("nodeId", param[2]);
			json.put("nodeName", param[3]);
		
			StringEntity se=new StringEntity((json.toString()),"UTF-8");
			
			se.setContentType(new BasicHeader("Content-Type","application/json"));
			httpPut.setEntity(se);
			System.out.println(json.toString());
		
			HttpResponse response1=client.execute(httpPut);
			
			int statusCode = response1.getStatusLine().getStatusCode();

			String token = null;
			// If getToken returns null, no second request is made and the body of the 401 response
			// is returned as is.
			if(statusCode == HttpStatus.SC_UNAUTHORIZED){
				//fetch a new token
				token = new TZGetToken().getToken(param[4], param[5]);
				//call api with new token
				if (token != null) {
					contactUri = new URI(utls.FEServerurl+utls.Redeem+ "?ticket="+token);

					System.out.println("URI: " + contactUri);
					client.getConnectionManager().shutdown();
					client = new DefaultHttpClient();
					httpPut=new HttpPut(contactUri);
					
					// The body is rebuilt with the same three fields because the retry uses a new
					// HttpPut on a new client.
					json = new JSONObject();
					json.put("offerId", param[1]);
					json.put("nodeId", param[2]);
					json.put("nodeName", param[3]);
				
					se=new StringEntity((json.toString()),"UTF-8");
					
					se.setContentType(new BasicHeader("Content-Type","application/json"));
					httpPut.setEntity(se);
					System.out.println(json.toString());
					
					response1=client.execute(httpPut);
				}
				
			}
			
			HttpEntity entity=response1.getEntity(); 
			setValue=getASCIIContentFromEntity(entity);
			client.getConnectionManager().shutdown();
			if (token != null) {
				JSONObject jsonObject = new JSONObject(setValue);
				jsonObject.put("token", token);					
				setValue = jsonObject.toString(); 
			}

			System.out.println("setValue: " + setValue);
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();

		}

		return setValue;
	}
	protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
		InputStream in = entity.getContent();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 1;
		while (n>0) {
			byte[] b = new byte[4096];
			n =  in.read(b);
			if (n>0) out.write(b, 0, n);
		}
		return out.toString();
	}

	private URI createPOSTUri(URI baseUri, String queryParams) throws Exception {

		String query =  baseUri.getQuery();
		if (queryParams!=null)
			query = query + "&" + queryParams;
		return new URI(baseUri.getScheme(),baseUri.getAuthority() ,  baseUri.getPath(), query, baseUri.getFragment());

	}
	
}
