/*
 * Fetches all shopping lists with a GET to a CAS-protected service URI and returns the response
 * body as a string. doInBackground builds a LoginToken from params[0] and params[1], asks a
 * ManualResetCacheRestTemplateCasClient for the service URI of the shopping list path, rebuilds
 * that URI and sends the GET. Exceptions are printed and leave setValue null.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TZGetShoppingList extends AsyncTask<String, String, String>{

	private CasClient casclient;
	public Context context;
	TZUtils utls;
	String setValue = null;
	
	@Override
	  protected String doInBackground(String... params) {
	   utls= new TZUtils();
		 // This is created before the try, so an exception here escapes doInBackground uncaught.
		 // params needs at least two elements.
		 LoginToken casLogintoken = new LoginToken(params[0], params[1]);
		 try {
			 URI casServerURL = new URI(utls.CASserverurl);
			 URI webAppURL = new URI(utls.FEServerurl);
			 // The path has no leading slash, both here and in the provider.get lookup below. The
			 // two strings are identical.
			 CasServices.Provider provider = new CasServices.Provider(casServerURL, webAppURL, "retail/shoppinglist/all");
			 	
			 casclient = new ManualResetCacheRestTemplateCasClient();
			
			 CasServices.Service service = provider.get("retail/shoppinglist/all");
	
			 //creates URL for the service with the token	 	
			 URI contactUri = createContactUri(casclient.fetchServiceURI(service, casLogintoken), null);
			 System.out.println("URI: "+contactUri);
			 DefaultHttpClient client= new DefaultHttpClient();
		
			 HttpGet httpGet =new HttpGet(contactUri); 
			 HttpResponse httpResponse =  client.execute(httpGet);
			 HttpEntity entity =httpResponse.getEntity();
		 
			 // The body is read before shutdown, which closes the connection the entity streams
			 // from.
			 setValue = getASCIIContentFromEntity(entity); 
			 client.getConnectionManager().shutdown();
			 System.out.println("setValue: "+setValue);
			 }
			 catch (Exception e) {
			 	e.printStackTrace();
					e.getMessage();
		}
		     
		return setValue;

	 }

	/**
	 * Reads 4096-byte chunks until read returns -1, then decodes all the bytes at once with the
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
	
	/**
	 * Rebuilds the URI from its parts and adds queryParams after "&" when it is non-null. The only
	 * caller passes null, so the result keeps the parts of bUri.
	 */
	private URI createContactUri(URI bUri, String queryParams) throws Exception {
	    String query = bUri.getQuery();
	     if (queryParams != null) {
	         query = query + "&" + queryParams;
	    }
	    URI uri = new URI(bUri.getScheme(), bUri.getAuthority(), bUri.getPath(), query, bUri.getFragment());
	    return uri;
	}
}
