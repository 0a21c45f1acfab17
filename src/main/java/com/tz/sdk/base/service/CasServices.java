package com.tz.sdk.base.service;

import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class CasServices {
           public static class Service extends CasServices {
          private String serviceName;
        
        public Service(URI cassrv, URI srvsrv, String sn) {
           super(cassrv, srvsrv);
            this.serviceName = sn;
        }
        
        public String getServiceName() {
            return this.serviceName;
        }
        
    }
    
    public static class Provider extends CasServices {
        private Map<String, Service> services = new HashMap<String, Service>();
        public Provider(URI cassrv, URI srvsrv, String... sns) {
            super(cassrv, srvsrv);
            addServices(sns);
        }
        
        public Provider(URI cassrv, URI srvsrv, Collection<String> sns) {
            super(cassrv, srvsrv);
           addServices(sns);
        }
        
        public void addServices(String... sns) {
            for (String sn : sns) {
                Service service = new Service(getCasServer(), getServiceServer(), sn);
                services.put(sn, service);
            }
        }
        
        public void addServices(Collection<String> sns) {
           String[] snsAsArray = sns.toArray(new String[sns.size()]);
            addServices(snsAsArray);
        }
        
        public Service get(String sn) {
            return this.services.get(sn);
        }
        
    }
 
   private URI casServer;
    private URI serviceServer;
    
    public CasServices(URI cassrv, URI srvsrv) {
       this.casServer = cassrv;
        this.serviceServer = srvsrv;
    }
    
    public URI getCasServer() {
        return this.casServer;
    }
    
    public URI getServiceServer() {
        return this.serviceServer;
    }
};
