/*
 * Appends timestamped lines to one text log file, and can read the file back or empty it. Each
 * writer works out the file location again on every call and stores it in a shared static field.
 * It picks external storage if that was mounted when the class loaded, and the data directory
 * otherwise. readsErrorLogs finds the same location by itself. All I/O errors are caught inside,
 * so callers never see a failure.
 */
package com.tz.sdk.base;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;

public class TZShareLogs {
	

	/**
	 * Evaluated once at class load, so later mount or unmount changes don't move the log.
	 */
	static final Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
private static String dateNtime=null;
private static final String FILENAME = "TzLogs.txt";
private static File file;
  
	public static void errorLogs(String errorCode, String errorTextInput){
	
     if (isSDPresent) {
	file = new File(Environment.getExternalStorageDirectory() + File.separator + FILENAME);
	} else
	{
	file = new File(Environment.getDataDirectory() + File.separator + FILENAME);
	}
	
	// Uses the locale's default date-time format, so a line reads "<date time>-<code>-<text>".
	dateNtime = DateFormat.getDateTimeInstance().format(new Date());
	try{
	if(!file.exists())
		file.createNewFile();
	// The true flag opens the file in append mode, which keeps earlier entries. Each call opens
	// and closes the file.
	Writer output = new BufferedWriter(new FileWriter(file.getAbsoluteFile(), true));
			output.append(dateNtime+"-"+errorCode+"-"+errorTextInput);
			output.append("\n");
			output.close();
			System.out.println(dateNtime+"-"+errorCode+"-"+errorTextInput);
	} catch (IOException e) {
    	e.printStackTrace();
    	
	} catch (Exception t){
		
	}
		
}
	
	public static void deleteLogs(){
		
	     if (isSDPresent) {
				file = new File(Environment.getExternalStorageDirectory() + File.separator + FILENAME);
				} else
				{
				file = new File(Environment.getDataDirectory() + File.separator + FILENAME);
				}
		try {
			if(!file.exists()){
			file.createNewFile();
			}
				// Without the append flag the writer truncates the file, so writing an empty
				// string leaves it at zero length.
				FileWriter fw = new FileWriter(file.getAbsoluteFile());
		        BufferedWriter bw = new BufferedWriter(fw);
				bw.write("");
				bw.close();
			
		
			
		} catch (IOException e) {
	    	e.printStackTrace();
	    	
		} catch (Exception t){
			
		}
		
	}
	
	public static void requestLogs(String requestCode, String requestInput ){
		
	     if (isSDPresent) {
	 	file = new File(Environment.getExternalStorageDirectory() + File.separator + FILENAME);
	 	} else
	 	{
	 	file = new File(Environment.getDataDirectory() + File.separator + FILENAME);
	 	}
		dateNtime = DateFormat.getDateTimeInstance().format(new Date());
    	try {
		if(!file.exists())
			file.createNewFile();
		Writer output = new BufferedWriter(new FileWriter(file.getAbsoluteFile(), true));
				// Unlike errorLogs, the code argument is not written, so each line is just "<date
				// time>-<input>".
				output.append(dateNtime+"-"+requestInput);
				output.append("\n");
				output.close();
    	} catch (IOException e) {
	    	e.printStackTrace();
	    	
		} catch (Exception t){
			
		}
			
	}
	
	public static String readsErrorLogs(){
		
		String ret = "";
		dateNtime = DateFormat.getDateTimeInstance().format(new Date());
		try{
		      File sdcard = isSDPresent ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
		      //get the text file
		      File file = new File(sdcard,FILENAME);
		      StringBuilder logstext = new StringBuilder();
		      //read the file
		      try {
		         
		         BufferedReader bufread = new BufferedReader(new FileReader(file));
		         String line;   
		         // readLine drops line terminators, so a '\n' is added back after each line. If
		         // the file is missing or unreadable, ret is returned unchanged.
		         while ((line = bufread.readLine()) != null) {
		            logstext.append(line);
		            logstext.append('\n');
		         }
		         bufread.close();
		         ret = logstext.toString();
		         }
		      catch (IOException e) {
		      }
		 }
		catch (Exception t){
		}
		
		return ret;
	}
}
