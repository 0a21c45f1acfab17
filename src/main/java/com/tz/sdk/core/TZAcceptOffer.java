/*
 * Accepts an offer by sending a JSON PUT from a background thread and hands back the server's
 * reply text. params[0] is the ticket put in the query, params[1] to params[3] fill offerId,
 * nodeName and nodeId, and params[4] and params[5] go to TZGetToken when the server answers 401.
 * After such a retry the fresh ticket is added to the returned JSON under "token". On any
 * exception the result is whatever setValue already held, or null.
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

public class TZAcceptOffer extends AsyncTask<String, String, String> {

	public Context			context;
	TZUtils					utls;
	String					setValue	= null;
	private CasClient		casclient;

	@Override
	protected String doInBackground(String... params) {
		this.utls = new TZUtils();
		try {

			URI contactUri = new URI(utls.FEServerurl + utls.Acceptoffer + "?ticket=" + params[0]);
			System.out.println("URI: " + contactUri);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPut httpput = new HttpPut(contactUri);

			JSONObject input = new JSONObject();
			input.put("offerId", params[1]);
			input.put("nodeName", params[2]);
			input.put("nodeId", params[3]);
			StringEntity se = new StringEntity(input.toString(), "UTF-8");
			se.setContentType(new BasicHeader("Content-Type", "application/json"));
			httpput.setEntity(se);

			HttpResponse httpResponse = httpClient.execute(httpput);
			String token = null;
			// Only a 401 leads to a retry, and only one; if the token comes back null, the 401
			// reply is kept and its body is returned.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {

				TZGetToken tztoken = new TZGetToken();
				token = tztoken.getToken(params[4], params[5]);
				if (token != null) {
					contactUri = new URI(utls.FEServerurl + utls.Acceptoffer + "?ticket=" + token);
					System.out.println("URI: " + contactUri);
					// Frees the first client's connections before a fresh client resends the same
					// body with the new ticket.
					httpClient.getConnectionManager().shutdown();
					httpClient = new DefaultHttpClient();
					httpput = new HttpPut(contactUri);

					input = new JSONObject();
					input.put("offerId", params[1]);
					input.put("nodeName", params[2]);
					input.put("nodeId", params[3]);
					se = new StringEntity(input.toString(), "UTF-8");
					se.setContentType(new BasicHeader("Content-Type", "application/json"));
					httpput.setEntity(se);
					httpResponse = httpClient.execute(httpput);
				}
			}

			HttpEntity entity = httpResponse.getEntity();
			this.setValue = getASCIIContentFromEntity(entity);
			httpClient.getConnectionManager().shutdown();
			// If the reply is not a JSON object this parse throws, and the raw body already stored
			// in setValue is returned without the token.
			if (token != null) {
				JSONObject job = new JSONObject(this.setValue);
				job.put("token", token);
				this.setValue = job.toString();
			}
			System.out.println("setValue: " + this.setValue);
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}
		return this.setValue;
	}

	/**
	 * Reads in 4096-byte chunks until read returns -1, then decodes all the bytes at once with the
	 * platform default charset.
	 */
	protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
		InputStream in = entity.getContent();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 1;
		while (n > 0) {
			byte[] b = new byte[4096];
			n = in.read(b);

			if (n > 0)
				out.write(b, 0, n);
		}
		return out.toString();
	}

	/**
	 * Rebuilds the URI from its parts, adding "&" and queryParams to the existing query, so query
	 * a=1 with b=2 becomes a=1&b=2.
	 */
	private URI createPOSTUri(URI baseUri, String queryParams) throws Exception {
		String query = baseUri.getQuery();

		if (queryParams != null) {
			query += "&" + queryParams;
		}

		return new URI(baseUri.getScheme(), baseUri.getAuthority(), baseUri.getPath(), query, baseUri.getFragment());
	}
}
