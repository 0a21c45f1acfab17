/*
 * Models CAS endpoints. The base class holds the CAS server URI and the service server URI, and
 * Service adds a service name. Provider keeps a map from names to Services that share its two
 * URIs. Callers build a Provider and look up a Service by name to fetch tickets.
 */
package com.tz.sdk.base.service;

import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class CasServices {
           public static class Service extends CasServices {
          private String serviceName;
        
        public Service(URI casServer, URI serviceServer, String serviceName) {
           super(casServer, serviceServer);
            this.serviceName = serviceName;
        }
        
        public String getServiceName() {
            return this.serviceName;
        }
        
    }
    
    public static class Provider extends CasServices {
        /**
         * Keyed by service name, so adding a name again replaces the earlier Service.
         */
        private Map<String, Service> services = new HashMap<String, Service>();
        public Provider(URI casServer, URI serviceServer, String... serviceNames) {
            super(casServer, serviceServer);
            addServices(serviceNames);
        }
        
        public Provider(URI casServer, URI serviceServer, Collection<String> serviceNames) {
            super(casServer, serviceServer);
           addServices(serviceNames);
        }
        
        public void addServices(String... serviceNames) {
            for (String serviceName : serviceNames) {
                // Each Service takes the Provider's two URIs at the time it is created.
                Service service = new Service(getCasServer(), getServiceServer(), serviceName);
                services.put(serviceName, service);
            }
        }
        
        public void addServices(Collection<String> serviceNames) {
           // Converts to an array so both overloads run through one loop.
           String[] serviceNamesAsArray = serviceNames.toArray(new String[serviceNames.size()]);
            addServices(serviceNamesAsArray);
        }
        
        public Service get(String serviceName) {
            // Returns null for a name that was never added.
            return this.services.get(serviceName);
        }
        
    }
 
   private URI casServer;
    private URI serviceServer;
    
    public CasServices(URI casServer, URI serviceServer) {
       this.casServer = casServer;
        this.serviceServer = serviceServer;
    }
    
    public URI getCasServer() {
        return this.casServer;
    }
    
    public URI getServiceServer() {
        return this.serviceServer;
    }
};
