/*
 * Holds a username and password pair for CAS login, plus a mutable map of named flags that the
 * getter returns by reference. Equality and hashing use only the username and password.
 */
package com.tz.sdk.base.service;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("unused")
public class LoginToken {
	
    /*
     * Members
     */
    
    private String username;
    private String password;
    @SuppressWarnings("unused")
	private Map<String, Boolean> flags = new HashMap<String, Boolean>();
    
    /*
     * Constructor
     */
    
    public LoginToken(String username, String password) {
        this.username = username;
        this.password = password;
    }
    
    /*
     * Property 
     */
    
    public String getUsername() {
        return this.username;
    }
    
    public String getPassword() {
        return this.password;
    }
    
    public Map<String, Boolean> getFlags() {
        return this.flags;
    }
    
    /*
     * Overriden Methods
     */
    
    public boolean equals(Object raw) {
        // Accepts LoginToken and any of its subclasses.
        if (!LoginToken.class.isAssignableFrom(raw.getClass())) {
            return false;
        }   
        LoginToken that = (LoginToken) raw;
        // Objects.equals treats two null usernames, or two null passwords, as equal.
        if (Objects.equals(this.getUsername(), that.getUsername()) && Objects.equals(this.getPassword(), that.getPassword())) {
            return true;
        }
        return false;
    }
    
    public int hashCode() {
        // Null fields count as empty strings, and 1 is added to each hash so a zero hash can't
        // zero the product. For example, an empty username and password give 31 * 1 * 1 = 31. The
        // product may overflow, but equal tokens still hash alike.
        final int prime = 31;
        String thisUn = this.getUsername() != null ? this.getUsername() : "";  
        int uncalc = thisUn.hashCode() + 1;
        String thisPw = this.getPassword() != null ? this.getPassword() : "";
        int pwcalc = thisPw.hashCode() + 1;
        return prime * uncalc * pwcalc;
    }
}
