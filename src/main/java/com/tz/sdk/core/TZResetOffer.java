/*
 * Resets an offer on a server as a background task: doInBackground puts offerId, nodeId and
 * nodeName as a UTF-8 JSON body in a PUT to the reset endpoint, with the ticket from arg[0] in the
 * query. If the server answers 401, it gets a new ticket from TZGetToken using arg[4] and arg[5]
 * and sends the same PUT once more. The final response body is read by getASCIIContentFromEntity,
 * kept in setValue and returned. Any exception is printed, and the method returns what setValue
 * holds at that point, null if no body was read.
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
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class TZResetOffer extends AsyncTask<String, String, String>{
	public Context context;
	private CasClient casclient;
	TZUtils utls;
	String setValue = null;

	protected String doInBackground(String... arg) {

		utls = new TZUtils();
		try {
			URI contactUri = new URI(utls.FEServerurl+utls.ResetOffer + "?ticket=" + arg[0]);
			System.out.println("URI: " + utls.FEServerurl + utls.ResetOffer);
			DefaultHttpClient client =  new  DefaultHttpClient();
			HttpPut httpput = new  HttpPut(contactUri);
			JSONObject jObj = new JSONObject();
			jObj.put("offerId", arg[1]);
			jObj.put("nodeId", arg[2]);
			jObj.put("nodeName", arg[3]);
			StringEntity se = new StringEntity( jObj.toString(), "UTF-8");
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			
			httpput.setEntity(se);
			HttpResponse httpResponse = client.execute(httpput);
			String ticket=null;
			if (httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_UNAUTHORIZED)
			{
				// Ticket rejected: fetch a new one and retry the request.
				TZGetToken tkn = new TZGetToken();
				// If getToken returns null, no retry is made and the body of the 401 response is
				// what gets returned.
				ticket=tkn.getToken(arg[4], arg[5]);
				if(ticket!=null){	
					contactUri = new URI(utls.FEServerurl+utls.ResetOffer + "?ticket=" + ticket);
					System.out.println("URI: " + utls.FEServerurl + utls.ResetOffer);
					// The first client is shut down before the retry, because the 401 response
					// entity was never read and still holds its connection.
					client.getConnectionManager().shutdown();
					client =  new  DefaultHttpClient();
					httpput = new  HttpPut(contactUri);
					jObj = new JSONObject();
					jObj.put("offerId", arg[1]);
					jObj.put("nodeId", arg[2]);
					jObj.put("nodeName", arg[3]);
					se = new StringEntity( jObj.toString(), "UTF-8");
					se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

					httpput.setEntity(se);
					httpResponse = client.execute(httpput);
				}
			}
			HttpEntity entity = httpResponse.getEntity();			
			setValue = getASCIIContentFromEntity(entity);
			// The body is read before shutdown, because the content stream comes from this
			// client's connection.
			client.getConnectionManager().shutdown();
			System.out.println("setValue: " + setValue);
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}
		return setValue;
	}

	/**
	 * Reads the stream in 4096-byte chunks until read returns -1 or 0, decoding each chunk with
	 * the platform default charset; a 5000-byte body takes reads of 4096 and 904, then -1 ends the
	 * loop.
	 */
	protected String getASCIIContentFromEntity(HttpEntity entity)
	throws IllegalStateException, IOException {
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

	private URI createPOSTUri(URI baseUri, String queryParams) throws Exception {
		String query = baseUri.getQuery();
		if (queryParams != null) {
			query += "&" + queryParams;
		}

		URI uri = new URI(baseUri.getScheme(),
				baseUri.getAuthority(),
				baseUri.getPath(),
				query,
				baseUri.getFragment());
		return uri;
	}
}
