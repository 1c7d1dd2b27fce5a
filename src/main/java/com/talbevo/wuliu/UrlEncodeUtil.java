/*
 * URL-encodes text using GBK bytes, so a space becomes "+". Null input returns an empty string,
 * and so does an unsupported charset after logging.
 */
package com.talbevo.wuliu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeUtil {
	public static String encode(String name) {
		String result = "";
		if (name == null)
			return result;
		try {
			result = URLEncoder.encode(name, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
}
