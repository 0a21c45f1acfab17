/*
 * Fetches the user-image resource from the front-end server on an AsyncTask worker thread and
 * returns the response body as a string, authorizing with the ticket given as the first execute
 * argument. The request URI is built by concatenating the configured server URL, the image path
 * and a ticket query. Any exception is printed and swallowed, so the result is null if the failure
 * comes before the body is read.
 */
package com.tz.sdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.tz.sdk.base.TZUtils;
import com.tz.sdk.base.service.CasClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TZGetUserImage extends AsyncTask<String, String, String> {

	private CasClient casclient;
	public Context context;
	TZUtils utls;
	String setValue=null;
	@Override
	protected String doInBackground(String... param) {

		utls=new TZUtils();

		try {
			//param[0] - ticket
			URI contactUri = new URI(utls.FEServerurl+utls.UserImage+ "?ticket="+param[0]);


			System.out.println("URI: " + contactUri);
			DefaultHttpClient client = new DefaultHttpClient();

			HttpGet httpGet=new HttpGet(contactUri);
			HttpResponse response1=client.execute(httpGet);


			HttpEntity entity=response1.getEntity(); 
			 setValue=getASCIIContentFromEntity(entity);
			 client.getConnectionManager().shutdown();
		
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
	 * Reads the stream in 4096-byte chunks until read returns -1, decoding each chunk on its own
	 * with the platform default charset and appending it.
	 */
	protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
		InputStream in = entity.getContent();
		StringBuffer out = new StringBuffer();
		int n = 1;
		while (n>0) {
			byte[] b = new byte[4096];
			n =  in.read(b);
			if (n>0) out.append(new String(b, 0, n));
		}
		return out.toString();
	}
}
