package com.tz.sdk.base.service;

import java.net.URI;

import org.springframework.http.HttpEntity;
import org.springframework.web.client.RestOperations;
import org.springframework.web.client.RestTemplate;

public abstract class AbstractRestTemplateCasClient
    implements CasClient {
    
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
        
        HttpEntity<String> ticketEntity =  restTemplate.postForEntity(ticketUri, serviceRequestBody, String.class);
       
        final String serviceTicket = ticketEntity.getBody();
        

        if (serviceTicket == null) {
            throw new NullPointerException("unable to retreive valid service ticket");
        }
        
        return serviceTicket;
    }
    
    
    public URI fetchTicketURI(CasServices cas, LoginToken login) throws Exception {
        URI ticketUri = restTemplate.postForLocation(fetchGetTicketURI(cas, login), fetchGetTicketRequestBody(cas, login));
        return ticketUri;
    }
    

    
    protected String fetchGetTicketRequestBody(CasServices cas, LoginToken login) throws Exception {
        return new StringBuilder()
            .append("username=").append(login.getUsername())
            .append("&")
            .append("password=").append(login.getPassword())
            .toString();
    }
    
    
    
    public URI fetchGetTicketURI(CasServices cas, LoginToken login) throws Exception {
        URI raw = cas.getCasServer();
        String requestBody = fetchGetTicketRequestBody(cas, login);
        return new URI(raw.getScheme(), raw.getAuthority(), raw.getPath(), requestBody, null);
    }
    
    

        
    abstract public void reset();
    
    public URI fetchServiceURIPOST(CasServices.Service service, LoginToken login) throws Exception {
        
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
