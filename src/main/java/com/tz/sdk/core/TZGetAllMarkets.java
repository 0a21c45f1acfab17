/*
 * Loads the full market list with a GET from a background thread and returns the reply text. With
 * a non-empty params[0] the request goes to the FE server carrying it as the ticket; otherwise it
 * goes to affeServerUrl with no ticket. On a 401, TZGetToken gets a ticket from params[1] and
 * params[2] and the GET is repeated once with it. The ticket is then merged into the returned JSON
 * under "token".
 */
package com.tz.sdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.tz.sdk.base.TZUtils;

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

public class TZGetAllMarkets extends AsyncTask<String, String, String> {
	public Context	context;
	TZUtils			utls;
	String			setValue	= null;

	@Override
	protected String doInBackground(String... params) {
		this.utls = new TZUtils();
		try {
			DefaultHttpClient httpClient;
			HttpGet httpGet;
			HttpResponse httpResponse;
			URI contactUri;
			String token = null;

			// Null and empty both count as no ticket.
			if ((params[0] != null) && (params[0].length() != 0)) {
				contactUri = new URI(utls.FEServerurl + utls.MARKETS_ALL + "?ticket=" + params[0]);
			} else {
				contactUri = new URI(utls.affeServerUrl + utls.MARKETS_ALL);
			}

			System.out.println("URI: " + contactUri);
			httpClient = new DefaultHttpClient();
			httpGet = new HttpGet(contactUri);

			httpResponse = httpClient.execute(httpGet);
			final int statusCode = httpResponse.getStatusLine().getStatusCode();
			System.out.println("status code = " + statusCode);
			if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
				TZGetToken tztoken = new TZGetToken();
				token = tztoken.getToken(params[1], params[2]);
				System.out.println("token received = " + (token != null));
				// The token is concatenated even when null, giving the text null as the ticket,
				// and the token key is then skipped below.
				contactUri = new URI(utls.FEServerurl + utls.MARKETS_ALL + "?ticket=" + token);

				System.out.println("URI: " + contactUri);
				// Releases the first client's connections before a new client sends the retry.
				httpClient.getConnectionManager().shutdown();
				httpClient = new DefaultHttpClient();
				httpGet = new HttpGet(contactUri);
				httpResponse = httpClient.execute(httpGet);
			}

			HttpEntity entity = httpResponse.getEntity();
			this.setValue = getASCIIContentFromEntity(entity);
			httpClient.getConnectionManager().shutdown();
			// If the reply cannot be parsed as a JSON object, the exception is caught and the raw
			// body stored just above is returned.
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
	 * Gathers bytes until read returns -1 and decodes them in one step with the platform default
	 * charset.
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
	 * Keeps scheme, authority, path and fragment, and appends "&" plus queryParams to the query
	 * when it is non-null.
	 */
	private URI createPOSTUri(URI baseUri, String queryParams) throws Exception {
		String query = baseUri.getQuery();

		if (queryParams != null) {
			query += "&" + queryParams;
		}

		return new URI(baseUri.getScheme(), baseUri.getAuthority(), baseUri.getPath(), query, baseUri.getFragment());
	}
}
