/*
 * Uploads user image data as a background task: doInBackground POSTs {"data": arg[1]} as JSON to
 * the user image endpoint, with the ticket from arg[0] in the query. On a 401 it gets a new ticket
 * from TZGetToken with arg[2] and arg[3] and repeats the POST once. When a new ticket was
 * obtained, the response is parsed as a JSON object and the ticket is added under "token", so the
 * caller receives it with the result. onPostExecute is empty, so the result reaches the caller
 * only as the task's return value.
 */
package com.tz.sdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.tz.sdk.base.TZUtils;
import com.tz.sdk.base.service.CasClient;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class TZUplaodUserImage extends AsyncTask<String, String, String> {

	public Context context;
	Reader r;
	private CasClient casclient;

	String setValue = null;

	protected String doInBackground(String... arg) {
		
		TZUtils cmn = new TZUtils();
		try {
			URI contactUri = new URI(cmn.FEServerurl+cmn.UserImage + "?ticket=" + arg[0]);
			System.out.println(cmn.FEServerurl + cmn.UserImage);
			DefaultHttpClient httpclient =  new  DefaultHttpClient();
			System.out.println("Client Value: "+httpclient);
			JSONObject jObj = new JSONObject();
			jObj.put("data", arg[1]);
			HttpPost httppost = new  HttpPost(contactUri);
			System.out.println(jObj.toString());
			// No charset is given, so HttpClient encodes the body as ISO-8859-1, unlike the UTF-8
			// body in TZResetOffer.
			StringEntity se = new StringEntity(jObj.toString());
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			System.out.println("URI: " + se);
			httppost.setEntity(se);
			HttpResponse httpResponse = httpclient.execute(httppost);
			String ticket=null;			
			if (httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_UNAUTHORIZED)
			{
				// Ticket rejected: fetch a new one and retry the upload.
				TZGetToken tkn = new TZGetToken();
				// If getToken returns null, ticket stays null, so the 401 body is returned without
				// a token field.
				ticket=tkn.getToken(arg[2], arg[3]);
				if(ticket!=null){	
					contactUri = new URI(cmn.FEServerurl+cmn.UserImage + "?ticket=" + ticket);
					System.out.println("R"+ cmn.FEServerurl + cmn.UserImage);
					 // The old client is shut down first, because the unread 401 response still
					 // holds its connection.
					 httpclient.getConnectionManager().shutdown();
					 httpclient =  new  DefaultHttpClient();
					 System.out.println("Client Value: "+httpclient);
						 jObj = new JSONObject();
						jObj.put("data", arg[1]);
					 httppost = new  HttpPost(contactUri);
					System.out.println(jObj.toString());
					 se = new StringEntity(jObj.toString());
					se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
					System.out.println("URI: " + se);
					httppost.setEntity(se);
					httpResponse = httpclient.execute(httppost);
				}
			}
			HttpEntity entity = httpResponse.getEntity();			
			// The body has to be read before the shutdown below closes the connection it streams
			// from.
			setValue = getASCIIContentFromEntity(entity);
			httpclient.getConnectionManager().shutdown();
			// Hand the refreshed ticket back to the caller with the response.
			if(ticket!=null){
				// If the response is not a JSON object, the JSONException is caught below, and
				// setValue keeps the raw body assigned above, without the token.
				JSONObject jobj=new JSONObject(setValue);
				jobj.put("token", ticket);
				setValue=jobj.toString();
			}
			System.out.println("setValue: " + setValue);
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}
		return setValue;
	}

	@Override
	protected void onPostExecute(String result) {
	}

	/**
	 * Collects the body in 4096-byte chunks until read returns -1 or 0, decoding each chunk with
	 * the platform default charset; a 10000-byte body takes reads of 4096, 4096 and 1808.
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

	/**
	 * A null path gives an empty string. Otherwise the file is read one char at a time through a
	 * FileReader, which uses the platform charset, and that reader is kept in the field r.
	 */
	private String readRequestBodyFile(String requestFile) throws Exception {
		String requestValue = "";
		if (requestFile == null)
			return requestValue;
		StringBuilder xml = new StringBuilder();		
		r = new FileReader(requestFile);
		for (int c = r.read(); c != -1; c = r.read()) {
			xml.append((char)c);
		}
		requestValue = xml.toString();
		return requestValue;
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
