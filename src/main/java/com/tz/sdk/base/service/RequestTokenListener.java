/*
 * Callback that receives a success flag and a response string for a token request.
 */
package com.tz.sdk.base.service;

public interface RequestTokenListener {
	 public void onTokenReceive(boolean isSucess, String response);
}
