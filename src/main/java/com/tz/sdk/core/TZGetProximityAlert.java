/*
 * Posts a fixed nodeIds JSON body to the proximity alert service through a CAS-protected service
 * URI and returns the response body as a string. doInBackground builds a LoginToken from params[0]
 * and params[1], gets a POST service URI from a ManualResetCacheRestTemplateCasClient, appends
 * action=enter to it, and sends the post. Exceptions are printed and leave setValue null.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class TZGetProximityAlert extends AsyncTask<String, String, String>{

	private CasClient casclient;
	public Context context;
	TZUtils utls;
	String setValue = null;
	
@Override
	  protected String doInBackground(String... params) {
		 
	 utls= new TZUtils();
		 
	 try {
	 // This sits inside the try, so a failure while building the token is caught like the other
	 // failures.
	 LoginToken casLogintoken = new LoginToken(params[0], params[1]);

		 URI casServerURL = new URI(utls.CASserverurl);
		 URI webAppURL = new URI(utls.FEServerurl);
		 // The same ProximityAlert path is passed to the provider and requested from provider.get.
		 CasServices.Provider provider = new CasServices.Provider(casServerURL, webAppURL, utls.ProximityAlert);
		 	
		 casclient = new ManualResetCacheRestTemplateCasClient();
		
		 CasServices.Service service = provider.get(utls.ProximityAlert);

		 //creates URL for the service with the token	 	
		 URI contactUri = createPOSTUri(casclient.fetchServiceURIPOST(service, casLogintoken), "action=enter");
		 // createPOSTUri appends action=enter to the query that fetchServiceURIPOST returned. For
		 // example, ticket=T becomes ticket=T&action=enter.
		 System.out.println("URI: "+contactUri);
		 DefaultHttpClient client= new DefaultHttpClient();

		 // The body is fixed and uses only ASCII characters, so the charset chosen by the
		 // one-argument StringEntity does not change its bytes.
		 String body="{\"nodeIds\":[\"gen.beacon.1085277859.1400639884\"]}";

         HttpPost httppost = new HttpPost(contactUri);

         StringEntity se = new StringEntity(body);
         se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
         httppost.setEntity(se);
	
		 HttpResponse httpResponse =  client.execute(httppost);
		 HttpEntity entity =httpResponse.getEntity();
		 
		 // The body is read before shutdown, which closes the connection the entity streams from.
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
 * Reads 4096-byte chunks until read returns -1. Each chunk is decoded into a String separately
 * with the platform default charset.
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

/**
 * Rebuilds bUri from its parts and joins queryParams onto the existing query with "&". With null,
 * the query is left as it is.
 */
private URI createPOSTUri(URI bUri, String queryParams) throws Exception {
    String query = bUri.getQuery();
     if (queryParams != null) {
         query = query + "&" + queryParams;
    }
    URI uri = new URI(bUri.getScheme(), bUri.getAuthority(), bUri.getPath(), query, bUri.getFragment()); 
    return uri;
}

}
