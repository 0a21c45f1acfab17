/*
 * Requests the redeem status of one offer, with the offer id placed as a path segment after the
 * redeem path and the ticket as a query parameter. A 401 answer causes one retry with a ticket
 * from TZGetToken, built from the user name and password arguments. When that ticket exists, the
 * returned JSON gets it under "token". Errors are printed and swallowed, leaving either null or
 * the raw body.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class TZOfferStatus extends AsyncTask<String, String, String> {

	private CasClient casclient;
	public Context context;
	TZUtils utls;
	String setValue=null;
	@Override
	protected String doInBackground(String... param) {

		utls=new TZUtils();
		try {

			//parameters: 0 - ticket
			//parameters: 1 - offerid
			//parameters: 2 - username
			//parameters: 3 - password
			
			URI contactUri = new URI(utls.FEServerurl+utls.Redeem+"/"+param[1]+ "?ticket="+param[0]);

			System.out.println("URI: " + contactUri);
			DefaultHttpClient client = new DefaultHttpClient();

			HttpGet httpGet=new HttpGet(contactUri);
			HttpResponse response1=client.execute(httpGet);
			
			int statusCode = response1.getStatusLine().getStatusCode();
			String token = null;
			// The status is checked before the body is read, so the body of a 401 response is
			// returned only when no new ticket is obtained.
			if(statusCode == HttpStatus.SC_UNAUTHORIZED){
				//fetch a new token
				token = new TZGetToken().getToken(param[2], param[3]);
				
				//call api with new token
				if (token != null) {
					contactUri = new URI(utls.FEServerurl+utls.Redeem+"/"+param[1]+ "?ticket="+token);
					System.out.println("URI: " + contactUri);
					client.getConnectionManager().shutdown();
					// The retry runs on a new DefaultHttpClient because the first one has just
					// been shut down.
					client = new DefaultHttpClient();
					httpGet=new HttpGet(contactUri);
					response1=client.execute(httpGet);
				}
			}
			
		
			HttpEntity entity=response1.getEntity(); 
			setValue=getASCIIContentFromEntity(entity);
			client.getConnectionManager().shutdown();
			
			if (token != null) {
				// For example, a body of {"status":"x"} with new ticket t becomes an object
				// holding both "status" and "token":"t", although JSONObject does not guarantee
				// key order in the output.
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

	private URI createContactUri(URI baseUri, String queryParams) throws Exception {

		String query =  baseUri.getQuery();
		if (queryParams!=null)
			query = query + "&" + queryParams;
		return new URI(baseUri.getScheme(),baseUri.getAuthority() ,  baseUri.getPath(), query, baseUri.getFragment());

	}


	/**
	 * Appends raw bytes to a ByteArrayOutputStream and decodes them once at the end with the
	 * platform default charset.
	 */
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
}
