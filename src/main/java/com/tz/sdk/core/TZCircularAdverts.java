/*
 * Posts a JSON request for a circular list from a background thread and returns the reply text.
 * params[0] and params[1] build a LoginToken. fetchServiceURIPOST turns that token, plus the
 * service for the fixed path, into the POST URI. The body is always {"id":null}. No status is
 * checked, so any reply body is returned, and an exception leaves the result null.
 */
package com.tz.sdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.tz.sdk.base.TZUtils;
import com.tz.sdk.base.service.CasClient;
import com.tz.sdk.base.service.CasServices;
import com.tz.sdk.base.service.LoginToken;
import com.tz.sdk.base.service.ManualResetCacheRestTemplateCasClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class TZCircularAdverts extends AsyncTask<String, String, String> {

	public Context		context;
	TZUtils				utls;

	String				setValue	= null;
	private CasClient	casclient;

	@Override
	protected String doInBackground(String... params) {

		this.utls = new TZUtils();
		try {
			LoginToken loginToken = new LoginToken(params[0], params[1]);

			URI casServerURL = new URI(utls.CASserverurl);

			URI webAppURL = new URI(utls.FEServerurl);

			String servurl = "/roads-retail/circular/list";
			CasServices.Provider provider = new CasServices.Provider(casServerURL, webAppURL, servurl);

			this.casclient = new ManualResetCacheRestTemplateCasClient();

			CasServices.Service service = provider.get(servurl);
			// The URI comes from the POST variant of the CAS lookup; createPOSTUri with null only
			// rebuilds it from its parts.
			URI apiURL = casclient.fetchServiceURIPOST(service, loginToken);

			URI contactUri = createPOSTUri(apiURL, null);
			System.out.println("URI: " + contactUri);

			DefaultHttpClient httpClient = new DefaultHttpClient();

			// Involve JSON Request in HTTPPOST

			String json = "{\"id\":null}";

			HttpPost httppost = new HttpPost(contactUri);
			// The fixed body holds only ASCII characters, so the entity's default encoding does
			// not alter its bytes.
			StringEntity se = new StringEntity(json);
			se.setContentType(new BasicHeader("Content-Type", "application/json"));
			httppost.setEntity(se);

			// Execute HTTP Post Request

			HttpResponse httpResponse = httpClient.execute(httppost);
			HttpEntity entity = httpResponse.getEntity();
			this.setValue = getASCIIContentFromEntity(entity);
			// Shutting down the client after the body is read releases its connections.
			httpClient.getConnectionManager().shutdown();
			System.out.println("setValue: " + this.setValue);
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}
		return setValue;
	}

	/**
	 * Reads in 4096-byte chunks until read returns -1 and decodes all the bytes at once with the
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
	 * Adds "&" and queryParams to the existing query when queryParams is non-null; query a=1 with
	 * b=2 gives a=1&b=2.
	 */
	private URI createPOSTUri(URI baseUri, String queryParams) throws Exception {
		String query = baseUri.getQuery();

		if (queryParams != null) {
			query += "&" + queryParams;
		}

		return new URI(baseUri.getScheme(), baseUri.getAuthority(), baseUri.getPath(), query, baseUri.getFragment());
	}

}
