/*
 * Posts a JSON body to the proximity alert endpoint on an AsyncTask background thread and returns
 * the response body as a string. doInBackground chooses the server by whether a ticket is given
 * and sends the post. On a 401 it fetches a new ticket from TZGetToken and posts the same body
 * once more. When that retry happens, the new ticket is added to the returned JSON under "token".
 * Exceptions are printed and leave setValue unchanged.
 */
package com.tz.sdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.tz.sdk.base.TZUtils;

import java.io.ByteArrayOutputStream;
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

public class TZGetOffers extends AsyncTask<String, String, String>{

	public Context context;
	
	/**
	 * Result of the last doInBackground run; it stays null when an exception is thrown before the
	 * body is read.
	 */
	String setValue = null;
	
	Reader r = null;
	
	@Override
	  protected String doInBackground(String... params) {
			
		 TZUtils cmn = new TZUtils();
		 try {
			 URI url =null;
				// params[0] is the ticket. A null or empty one sends the post to affeServerUrl
				// with no query; otherwise it goes to FEServerurl with ?ticket= appended.
				if(params[0] != null && params[0].length() != 0){
					 url = new URI(cmn.FEServerurl+cmn.ProximityAlert+"?ticket="+params[0]);
				}
				else{
					url = new URI(cmn.affeServerUrl+cmn.ProximityAlert);	
				}
				
				DefaultHttpClient httpclient = new DefaultHttpClient();
				 
				System.out.println("Client Value: "+httpclient);

				
				 String body = params[1];
				 System.out.println("body = "+body);
				HttpPost httppost = new HttpPost(url);
				// the query carries the ticket, so only the path is printed
				System.out.println(url.getPath());
		 
				
				// params[1] is the JSON body, encoded as UTF-8 and labelled application/json.
				StringEntity se = new StringEntity(body, "UTF-8");
				se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
				System.out.println("URI: "+se);
				
				httppost.setEntity(se);
	 
				HttpResponse response = httpclient.execute(httppost);
				String token =null;
				 int statusCode =response.getStatusLine().getStatusCode();
				 // Only one retry is made. params[2] and params[3] go to TZGetToken, and a null
				 // token leaves the 401 response, whose body is returned unchanged.
				 if(statusCode==HttpStatus.SC_UNAUTHORIZED)
				 {
					 TZGetToken gettoken = new TZGetToken();
					 token = gettoken.getToken(params[2], params[3]);
					 if(token!=null)
					 {
						 // url is reused for the retry and always points at FEServerurl, even when
						 // the first post used affeServerUrl.
						 url = new URI(cmn.FEServerurl+cmn.ProximityAlert+"?ticket="+token);
						 // The first client is closed before the replacement is built. httpclient
						 // is repointed so that the single shutdown after reading releases the
						 // client that produced the response.
						 httpclient.getConnectionManager().shutdown();
						 DefaultHttpClient httpclient1 = new DefaultHttpClient();
						 System.out.println("Client Value: "+httpclient1);
						 body = params[1];
						 System.out.println("body = "+body);
						 HttpPost httppost1 = new HttpPost(url);
						 System.out.println(url.getPath());
						
						StringEntity se1 = new StringEntity(body, "UTF-8");
						se1.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
						System.out.println("URI: "+se1);
						
						httppost1.setEntity(se1);
	 
						 response = httpclient1.execute(httppost1);	
						 httpclient = httpclient1;
					 }
				 }
	 
				HttpEntity entity = response.getEntity();
	 
			    // The body must be read before shutdown closes the connection the entity streams
			    // from.
			    setValue = getASCIIContentFromEntity(entity); 
			    httpclient.getConnectionManager().shutdown();
			    System.out.println("setValue: "+setValue);
			    if(token!=null)
			    {
			    	// This is reached only after a successful retry. If the body is not a JSON
			    	// object, the constructor throws, the catch runs, and setValue keeps the raw
			    	// body.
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
	  * Reads 4096-byte chunks until read returns -1, then decodes all the bytes at once with the
	  * platform default charset. n starts at 1 only to enter the loop.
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
