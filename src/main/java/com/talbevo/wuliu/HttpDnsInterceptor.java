package com.talbevo.wuliu;

import android.util.Log;

import java.io.IOException;

public class HttpDnsInterceptor implements a.ak {  
  
    @Override  
    public a.bb a(a.al chain) throws IOException {  
        a.aw request = chain.a();  
        a.ah url = request.a();  
        String oldUrl = url.toString();  
        String host = url.f();  
        String domainIp = HttpDnsResolver.getIpByHost(host);
        a.ax builder = request.f();  
        if (domainIp != null) {  
            String newUrl = HttpDnsResolver.replaceHost(oldUrl, host, domainIp);  
             
            builder.a(newUrl);  
            builder.a("host", host);  
        } else {  
            Log.e("HttpDNS", "can't get the ip , can't replace the host");  
        }  
        return chain.a(builder.b());  
    }  
}
