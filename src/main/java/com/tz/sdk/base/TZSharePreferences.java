/*
 * Stores two server URLs in the app's default SharedPreferences and reads them back as one string
 * joined by "!".
 */
package com.tz.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TZSharePreferences {
	
		static final String PREF_CAS_URL = "casUrl";
     	static final String PREF_FES_URL = "fesUrl";
  	    static  SharedPreferences sharedpreferences;
	     static SharedPreferences getSharedPreferences(Context ctx) {
	        return PreferenceManager.getDefaultSharedPreferences(ctx);
	     }
	        
	    public static void setUrlPreferences(Context ctx, String casUrl,String fesUrl){
	    // Both URLs must be non-null. If either one is empty, nothing is written.
	    if(casUrl.equals("")||fesUrl.equals(""))
	    {
	    	
	    }
	    else{	
	        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
	        editor.putString(PREF_CAS_URL, casUrl);
	        editor.putString(PREF_FES_URL, fesUrl);	        
	        // commit writes synchronously before it returns.
	        editor.commit();
	       }	        
	    }
	    
	    public static String getUrlPreferences(Context ctx) {
	    	
	        String casurls = getSharedPreferences(ctx).getString(PREF_CAS_URL, "");
	       
	        String fesurls = getSharedPreferences(ctx).getString(PREF_FES_URL, "");
	        
	        // For example, stored values "a" and "b" give "a!b".
	        return casurls+"!"+fesurls;
	    }
    
}
