/*
 * Implements the CAS REST ticket flow on a Spring RestOperations. First, a url-encoded username
 * and password are posted to the CAS ticket endpoint, and the response's Location header is kept
 * as the ticket-granting URI. Next, "service=<service server>" is posted to that URI, and the
 * response body is the service ticket. Finally, the ticket is appended to the service URL.
 * Subclasses supply reset.
 */
package com.tz.sdk.base.service;

import java.net.URI;
import java.net.URLEncoder;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestOperations;
import org.springframework.web.client.RestTemplate;

public abstract class AbstractRestTemplateCasClient
    implements CasClient {
    
    /**
     * Shared by all calls. The no-argument constructor creates a new RestTemplate, and the other
     * constructor lets callers inject their own.
     */
    private RestOperations restTemplate;
    
    public AbstractRestTemplateCasClient() {
        this(new RestTemplate());
    }

    public AbstractRestTemplateCasClient(RestOperations restOps) {
        this.restTemplate = restOps;
    }


    public URI fetchServiceURI(CasServices.Service service, LoginToken login) throws Exception {
        String ticketNumber = fetchTicket(service, login);
        String host = service.getServiceServer().toString();
        String root = service.getServiceName();
        // For example, host H, name N and ticket T give "H/N?ticket=T". The ticket is not encoded.
        return new URI(
            new StringBuffer().append(host).append("/")
            .append(root).append("?")
            .append("ticket=").append(ticketNumber).toString()
        );
    }
    
    
    public String fetchTicket(CasServices.Service service, LoginToken login) throws Exception {
        
        URI ticketUri = fetchTicketURI(service, login);
        String serviceRequestBody = 
            new StringBuffer()
                .append("service=").append(service.getServiceServer().toString())
                .toString();
        
        // Each call runs both posts, so every service ticket costs a new ticket-granting request.
        HttpEntity<String> ticketEntity =  restTemplate.postForEntity(ticketUri, serviceRequestBody, String.class);
       
        final String serviceTicket = ticketEntity.getBody();
        

        // A missing body is raised as a NullPointerException with a message, instead of producing
        // a "ticket=null" URI.
        if (serviceTicket == null) {
            throw new NullPointerException("unable to retreive valid service ticket");
        }
        
        return serviceTicket;
    }
    
    
    public URI fetchTicketURI(CasServices cas, LoginToken login) throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // postForLocation returns the Location header of the response, or null if the header is
        // absent.
        URI ticketUri = restTemplate.postForLocation(fetchGetTicketURI(cas, login), new HttpEntity<String>(fetchGetTicketRequestBody(cas, login), headers));
        return ticketUri;
    }
    

    
    protected String fetchGetTicketRequestBody(CasServices cas, LoginToken login) throws Exception {
        // Values are URL-encoded as UTF-8, so characters such as & or = in a password don't split
        // the form fields.
        return new StringBuilder()
            .append("username=").append(URLEncoder.encode(login.getUsername(), "UTF-8"))
            .append("&")
            .append("password=").append(URLEncoder.encode(login.getPassword(), "UTF-8"))
            .toString();
    }
    
    
    
    public URI fetchGetTicketURI(CasServices cas, LoginToken login) throws Exception {
        URI raw = cas.getCasServer();
        // Rebuilds the CAS URI from its scheme, authority and path only, dropping any query and
        // fragment.
        return new URI(raw.getScheme(), raw.getAuthority(), raw.getPath(), null, null);
    }
    
    

        
    abstract public void reset();
    
    public URI fetchServiceURIPOST(CasServices.Service service, LoginToken login) throws Exception {
        
           // Same steps and same result as fetchServiceURI.
           String ticketNumber = fetchTicket(service, login);
            String host = service.getServiceServer().toString();
            String root = service.getServiceName();
            return new URI(
                new StringBuffer().append(host).append("/")
                .append(root).append("?")
                .append("ticket=").append(ticketNumber).toString()
            );
        }
    
    

}
