/*
 * Sends a shopping-list PUT from a background thread and returns the reply body. The first two
 * params build a LoginToken. The CAS client uses it, with the service that provider.get returns
 * for a fixed path under the CAS and FE server URLs, to find the API URI to call. The JSON body
 * carries a fixed listid. There is no 401 retry, and any exception inside the try leaves the
 * result null.
 */
package com.tz.sdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.tz.sdk.base.TZUtils;
import com.tz.sdk.base.service.CasClient;
import com.tz.sdk.base.service.CasServices;
import com.tz.sdk.base.service.LoginToken;
import com.tz.sdk.base.service.ManualResetCacheRestTemplateCasClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class TZAddItemInShoppingList extends AsyncTask<String, String, String> {
	public Context		context;
	TZUtils				utls;

	String				setValue	= null;
	private CasClient	casclient;

	@Override
	protected String doInBackground(String... params) {

		utls = new TZUtils();

		// This runs before the try, so fewer than two params or a failing LoginToken constructor
		// throws out of doInBackground instead of returning null.
		LoginToken loginToken = new LoginToken(params[0], params[1]);

		try {
			URI casServerURL = new URI(utls.CASserverurl);
			URI webAppURL = new URI(utls.FEServerurl);
			CasServices.Provider provider = new CasServices.Provider(casServerURL, webAppURL, "/retail/shoppinglist/52b30b49ce1d482dbc543af2");

			this.casclient = new ManualResetCacheRestTemplateCasClient();

			CasServices.Service service = provider.get("/retail/shoppinglist/52b30b49ce1d482dbc543af2");
			URI apiURL = casclient.fetchServiceURI(service, loginToken);
			// createContactUri is passed no extra query, so it only rebuilds the URI the CAS
			// client returned.
			URI contactUri = createContactUri(apiURL, null);
			System.out.println("URI: " + contactUri);

			DefaultHttpClient httpClient = new DefaultHttpClient();

			// Involve JSON Request in HTTPput
			JSONObject input = new JSONObject();
			input.put("listid", "539fb7d584aedb0622695958");
			StringEntity se = new StringEntity(input.toString(), "UTF-8");
			HttpPut httpput = new HttpPut(contactUri);
			se.setContentType(new BasicHeader("Content-Type", "application/json"));
			httpput.setEntity(se);

			HttpResponse httpResponse = httpClient.execute(httpput);
			
			
			HttpEntity entity = httpResponse.getEntity();
			this.setValue = getASCIIContentFromEntity(entity);
			httpClient.getConnectionManager().shutdown();
			System.out.println("setValue: " + this.setValue);

		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}

		return this.setValue;
	}

	/**
	 * Decodes each chunk to a String with the platform default charset as it is read, stopping
	 * when read returns -1.
	 */
	protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
		InputStream in = entity.getContent();
		StringBuffer out = new StringBuffer();
		int n = 1;
		while (n > 0) {
			byte[] b = new byte[4096];
			n = in.read(b);

			if (n > 0)
				out.append(new String(b, 0, n));
		}
		return out.toString();
	}

	/**
	 * Reassembles the URI from scheme, authority, path, query and fragment; a non-null queryParams
	 * is joined to the existing query with "&".
	 */
	private URI createContactUri(URI baseUri, String queryParams) throws Exception {
		String query = baseUri.getQuery();

		if (queryParams != null) {
			query += "&" + queryParams;
		}

		return new URI(baseUri.getScheme(), baseUri.getAuthority(), baseUri.getPath(), query, baseUri.getFragment());

	}

}
