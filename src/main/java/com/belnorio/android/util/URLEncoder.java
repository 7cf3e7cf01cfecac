package com.belnorio.android.util;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;

public class URLEncoder {

	/**
	 * Returns url + "?" + name=value pairs joined by "&", names and values UTF-8 URL-encoded.
	 * No params gives the url unchanged.
	 */
	public static String encode(String url, List<NameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url).append('?');
		try {
			for (int i = 0; i < params.size(); i++) {
				NameValuePair p = params.get(i);
				if (i > 0) {
					sb.append('&');
				}
				// java.net.URLEncoder uses form encoding, so a space becomes "+": the name "a b"
				// gives "a+b".
				sb.append(java.net.URLEncoder.encode(p.getName(), "UTF-8")).append('=');
				// A null value still writes "name=" with nothing after it.
				if (p.getValue() != null) {
					sb.append(java.net.URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Every JVM supports UTF-8, so this exception is not expected.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
