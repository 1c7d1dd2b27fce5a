/*
 * OkHttp interceptor that rewrites each request to use an IP address from HttpDnsResolver and
 * keeps the original host name in the Host header. When no IP is found, the request goes out
 * unchanged and an error is logged.
 */
package com.talbevo.wuliu;

import android.util.Log;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDnsInterceptor implements Interceptor {  
  
    @Override  
    public Response intercept(Interceptor.Chain chain) throws IOException {  
        Request request = chain.request();  
        HttpUrl url = request.url();  
        String oldUrl = url.toString();  
        String host = url.host();  
        String domainIp = HttpDnsResolver.getIpByHost(host);
        Request.Builder builder = request.newBuilder();  
        if (domainIp != null) {  
            String newUrl = HttpDnsResolver.replaceHost(oldUrl, host, domainIp);  
             
            builder.url(newUrl);  
            // Without this header the server would see the IP as the host, which breaks name-based
            // virtual hosting.
            builder.header("host", host);  
        } else {  
            Log.e("HttpDNS", "can't get the ip , can't replace the host");  
        }  
        // Both branches proceed; only the URL and the header differ.
        return chain.proceed(builder.build());  
    }  
}
