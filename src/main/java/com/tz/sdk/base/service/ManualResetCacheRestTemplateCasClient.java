/*
 * Adds a per-login ticket cache over the parent's ticket fetch, keeping each ticket until reset is
 * called.
 */
package com.tz.sdk.base.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.client.RestOperations;

public class ManualResetCacheRestTemplateCasClient extends AbstractRestTemplateCasClient {
    
    /**
     * Keyed by login only, so one login's ticket is reused for every service; lookups depend on
     * LoginToken's equals and hashCode.
     */
    private Map<LoginToken, String> cachedTickets = new HashMap<LoginToken, String>();
    
    public ManualResetCacheRestTemplateCasClient() {

    }

    public ManualResetCacheRestTemplateCasClient(RestOperations restOps) {
        super(restOps);
    }
    

    public String fetchTicket(CasServices.Service service, LoginToken login) throws Exception {
        if (cachedTickets.containsKey(login)) {
            return cachedTickets.get(login);
        }
        // On a miss the parent fetch runs; if it throws, nothing is stored and the next call
        // retries.
        String ticket = super.fetchTicket(service, login);
        cachedTickets.put(login, ticket);
        return ticket;
    }

    
    public void reset() {
        cachedTickets.clear();
    }
    
}
