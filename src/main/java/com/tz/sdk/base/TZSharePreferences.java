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
	        
	    public static void setUrlPreferences(Context ctx, String cesUrl,String fesUrl){
	    if(cesUrl.toString().equals("")||fesUrl.toString().equals(""))
	    {
	    	
	    }
	    else{	
	        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
	        editor.putString(PREF_CAS_URL, cesUrl);
	        editor.putString(PREF_FES_URL, fesUrl);	        
	        editor.commit();
	       }	        
	    }
	    
	    public static String getUrlPreferences(Context ctx) {
	    	
	        String cesurls = getSharedPreferences(ctx).getString(PREF_CAS_URL, "");
	       
	        String fesurls = getSharedPreferences(ctx).getString(PREF_FES_URL, "");
	        
	        return cesurls+"!"+fesurls;
	    }
    
}
