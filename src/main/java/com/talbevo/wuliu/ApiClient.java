/*
 * Builds and sends the app's HTTP calls against one fixed API base URL, and supplies a stable
 * per-install device id. The constructor resolves the device id and hands an OkHttp client
 * carrying HttpDnsInterceptor to com.b.a.a.a_2, so it must run before any request method. The
 * request methods add the action under key "m" to the parameter map. They choose a builder chain
 * by whether Wlapp.buildDate is set, then pass the callback to the chain's last call. reportError
 * and pingServer send to fixed targets under the same base URL.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class ApiClient {
    private final static MediaType TXT = MediaType.parse("text/plain");
    private final static MediaType STREAM = MediaType.parse("text/stream");
    private final static String BASE_URL="http://api.freight.example:8990/2.6/";
    public final static String BASE_HTML="http://api.freight.example:8990/2.6/";
    /**
     * Device id cached for all instances; once it is set, getDeviceId returns it without reading
     * preferences.
     */
    protected static String deviceId;
    public ApiClient() {
    	deviceId = getDeviceId();

     	OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.interceptors().add(new HttpDnsInterceptor());
        // Every request below goes through com.b.a.a.a_2, which receives this intercepted client
        // here.
        com.b.a.a.a_2.a(builder.build());

	}
    
    /**
     * 获取设备 ID
     *
     */
    public static synchronized String getDeviceId(){
    	Context context = Wlapp.instance.getApplicationContext();
        String id = null;
        // Lookup order: in-memory cache, then the saved preference, then a new value. The new
        // value comes from ANDROID_ID or the telephony device id, hashed into a name-based UUID,
        // with a random UUID as the last fallback. The method is synchronized so two threads
        // cannot create two different ids.
        if (deviceId == null) {
        	if (id == null) {
                 final  String deviceIdkey = "device_id";
                 String prefsFileName = "device_id.xml";
            
                SharedPreferences prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
                
                id = prefs.getString(deviceIdkey, null);
                if (id != null) {
                    deviceId = id;
                } else {
                     // ANDROID_ID may be null; both branches below fall back to a random UUID in
                     // that case.
                     String newId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
                  try {
                         //另外 9774d56d682e549c 是一个设备的返回值，取设备号
                         if ("9774d56d682e549c".equals(newId)) {
                        	 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
 						     String did = tm.getDeviceId();
 						     // A non-null id string is UTF-8 encoded and passed to
 						     // nameUUIDFromBytes, so the same input always gives the same UUID.
 						     newId = did != null ?  UUID.nameUUIDFromBytes(did.getBytes("utf8")).toString() : UUID.randomUUID().toString();
                         } else {
                        	 newId = newId != null ? UUID.nameUUIDFromBytes(newId.getBytes("utf8")).toString() : UUID.randomUUID().toString();
                         }
                         
                     } catch (UnsupportedEncodingException e) {
                         // UTF-8 is always supported, so this wrap only meets the checked
                         // exception.
                         throw new RuntimeException(e);
                     }
                     
                    // commit writes synchronously; later calls read this stored value back instead
                    // of making a new one.
                    prefs.edit().putString(deviceIdkey, newId).commit();
                    deviceId = newId;
                }
            }
        }
        return deviceId;
    }
    

    public void requestWithAction(int method, String tag, String action, Map params, com.b.a.a.b.c callback) {
    	// A null map becomes a fresh one; a map the caller passes in is changed in place and keeps
    	// key "m" afterward.
    	if (params == null) {
    		params = new HashMap();
    	}
    	if (action != null) {
    		params.put("m", action);
    	}
    	// A non-empty Wlapp.buildDate selects the e() chain, which also gets the buildDate value;
    	// otherwise the d() chain is used.
    	if (Wlapp.buildDate != null && Wlapp.buildDate.length() != 0) {
        	com.b.a.a.a_2.e().a(null, Wlapp.buildDate).a(method).a((Object) tag).a(ApiClient.BASE_URL).a(params).a().b(callback);
        } else {
        	com.b.a.a.a_2.d().a(method).a((Object) tag).a(ApiClient.BASE_URL).a(params).a().b(callback);
        }
    }
	
    /**
     * Same dispatch as requestWithAction, but adds no "m" key and passes params through unchanged,
     * null included.
     */
    public void sendRequest(int method, String tag, Map params, com.b.a.a.b.c callback) {
        if (Wlapp.buildDate != null && Wlapp.buildDate.length() != 0) {
            com.b.a.a.a_2.e().a(null, Wlapp.buildDate).a(method).a((Object) tag).a(ApiClient.BASE_URL).a(params).a().b(callback);
        } else {
            com.b.a.a.a_2.d().a(method).a((Object) tag).a(ApiClient.BASE_URL).a(params).a().b(callback);
        }
    }
    
    /**
     * Sends a probe to test.php under the base URL, with no parameters or tag.
     */
    public void pingServer(com.b.a.a.b.d callback) {
    	com.b.a.a.a_2.d().a(ApiClient.BASE_URL + "test.php")
    	.a().b(callback);
    }
    
    /**
     * Requests any absolute URL through the d() chain and does not use BASE_URL.
     */
    public void fetchUrl(String url, com.b.a.a.b.d callback) {
    	com.b.a.a.a_2.d().a(url).a().b(callback);
    }
    
    public void requestWithMethod(String tag, String action, Map params, com.b.a.a.b.c callback, HttpMethod method) {
    	if (params == null) {
    		params = new HashMap();
    	}
    	if (action != null) {
    		params.put("m", action);
    	}
    	// When buildDate is non-empty, this branch is taken whatever method is. Only otherwise
    	// does GET pick d() and any other value pick f().
    	if (Wlapp.buildDate != null && Wlapp.buildDate.length() != 0) {
    		com.b.a.a.a_2.e().a(null, Wlapp.buildDate).a((Object) tag).a(ApiClient.BASE_URL).a(params).a().b(callback);
        } else 
        if (method == HttpMethod.GET) {
        	com.b.a.a.a_2.d().a((Object) tag).a(ApiClient.BASE_URL).a(params).a().b(callback);
        } else {
        	com.b.a.a.a_2.f().a((Object) tag).a(ApiClient.BASE_URL).a(params).a().b(callback);
        }
    }
    
    /**
     * Sends the error text under key "msg", with action "uperr", through the f() chain.
     */
    public void reportError(String err, com.b.a.a.b.d callback) {
    	Map map = new HashMap();
    	map.put("m", "uperr");
    	map.put("msg", err);
    	com.b.a.a.a_2.f().a(ApiClient.BASE_URL)
    		.a(map)
            .a().b(callback); 
    }
}
