/*
 * Reads an offer's favorite status with a GET on an AsyncTask background thread and returns the
 * response body as a string. On a 401 it fetches a new ticket from TZGetToken, repeats the GET
 * once with that ticket, and adds the ticket to the returned JSON under "token". Any exception is
 * printed and leaves setValue as it was.
 */
package com.tz.sdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.tz.sdk.base.TZUtils;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class TZGetOfferFavStatus extends AsyncTask<String, String, String>{

	public Context context;
	
	/**
	 * Result of the last run; it stays null when an exception occurs before the body is read.
	 */
	String setValue = null;
	
	Reader r = null;
	
	@Override
	  protected String doInBackground(String... params) {
			
		 TZUtils cmn = new TZUtils();
		 try {
			 	// params[1] is inserted as a path segment and params[0] becomes the ticket. For
			 	// example, offer 42 and ticket T give FEServerurl + /offer/42/favorite?ticket=T.
			 	URI url =new URI(cmn.FEServerurl+"/offer/"+params[1]+"/favorite"+"?ticket="+params[0]);
			 	
				DefaultHttpClient httpclient = new DefaultHttpClient();
				 
				System.out.println("Client Value: "+httpclient);

				HttpGet httpGet = new HttpGet(url);
				// the query carries the ticket, so only the path is printed
				System.out.println(url.getPath());
	 
				HttpResponse response = httpclient.execute(httpGet);
				String token =null;
				 int statusCode =response.getStatusLine().getStatusCode();
				 // At most one retry is made. params[2] and params[3] go to TZGetToken, and a null
				 // token keeps the 401 response, whose body is then returned.
				 if(statusCode==HttpStatus.SC_UNAUTHORIZED)
				 {
					 TZGetToken gettoken = new TZGetToken();
					 token = gettoken.getToken(params[2], params[3]);
					 if(token!=null)
					 {
						 URI url1 = new URI(cmn.FEServerurl+"/offer/"+params[1]+"/favorite"+"?ticket="+token);
						 // The old client is shut down first. httpclient is then repointed so that
						 // the shutdown after reading closes the client that produced the
						 // response.
						 httpclient.getConnectionManager().shutdown();
						 DefaultHttpClient httpclient1 = new DefaultHttpClient();
						 System.out.println("Client Value: "+httpclient1);
						 HttpGet httpGet1 = new HttpGet(url1);
					
						 response = httpclient1.execute(httpGet1);					 
						 httpclient = httpclient1;
					 }
				 }
	 
				HttpEntity entity = response.getEntity();
	 
			    // This read must come before shutdown, which closes the connection the entity
			    // streams from.
			    setValue = getASCIIContentFromEntity(entity); 
			    httpclient.getConnectionManager().shutdown();
			    System.out.println("setValue: "+setValue);
			    
			    if(token!=null)
			    {
			    	// This runs only after a successful retry. A body that is not a JSON object
			    	// makes the constructor throw, and setValue keeps the raw body.
			    	JSONObject obj =  new JSONObject(setValue);
			    	obj.put("token", token);
			    	setValue =  obj.toString();
			    }
			    
			    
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
	  * Reads 4096-byte chunks until read returns -1. Each chunk is decoded into a String on its
	  * own with the platform default charset and appended to the buffer.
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

	 private String readRequestBodyFile(String requestBodyFile)  throws Exception {

	        if (requestBodyFile == null) {
	            return "";
	        }   
	   
	        StringBuilder sb = new StringBuilder();
	        r = new FileReader(requestBodyFile);
	        int n =r.read();
	        while (n != -1) {
	            sb.append((char) n);
	            n = r.read();
	        }
	        return sb.toString();
	    }   
	 
	  private URI createPOSTUri(URI bUri, String queryParams) throws Exception {
	        String query = bUri.getQuery();
	         if (queryParams != null) {
	             query = query + "&" + queryParams;
	        }
	        URI uri = new URI(bUri.getScheme(), bUri.getAuthority(), bUri.getPath(), query, bUri.getFragment()); 
	        return uri;
	    }
	
}
