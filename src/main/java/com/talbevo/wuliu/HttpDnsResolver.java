/*
 * Offers two static helpers for requests sent to an IP address: getIpByHost resolves a name with
 * the platform resolver, and replaceHost swaps that name in the URL for the resolved address.
 */
package com.talbevo.wuliu;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves a host name once per request, so HttpDnsInterceptor can send the request to the
 * address instead of the name.
 */
public class HttpDnsResolver {

	/**
	 * Returns the host's address as text, or null when it cannot be resolved.
	 */
	public static String getIpByHost(String host) {
		try {
			// getByName may do a network lookup and block the calling thread until it answers or
			// fails.
			return InetAddress.getByName(host).getHostAddress();
		} catch (UnknownHostException e) {
			return null;
		}
	}

	/**
	 * Replaces the first occurrence of host in url with ip.
	 */
	public static String replaceHost(String url, String host, String ip) {
		int index = url.indexOf(host);
		if (index < 0) {
			return url;
		}
		// Only the first match is replaced; for url "hxh" and host "h" the result is ip + "xh".
		return url.substring(0, index) + ip + url.substring(index + host.length());
	}
}
