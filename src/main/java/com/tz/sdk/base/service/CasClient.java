/*
 * Declares how a client turns a login into ticket strings and into ticket or service URIs, with
 * the CAS services given as input, plus a reset hook.
 */
package com.tz.sdk.base.service;

import java.net.URI;

public interface CasClient {
    public URI fetchTicketURI(CasServices cas, LoginToken login) throws Exception;
    public String fetchTicket(CasServices.Service service, LoginToken login) throws Exception;
    public URI fetchServiceURI(CasServices.Service service, LoginToken login) throws Exception;
    public URI fetchGetTicketURI(CasServices provider, LoginToken login)  throws Exception;
    /**
     * The caching client below clears its stored tickets here.
     */
    public void reset();
    public URI fetchServiceURIPOST(CasServices.Service service, LoginToken login) throws Exception;
}
