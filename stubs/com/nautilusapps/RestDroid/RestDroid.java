// Stand-in for the RestDroid library: a small HTTP client (GET, form POST) over
// HttpURLConnection that reads the whole answer into a RestResponse.
package com.nautilusapps.RestDroid;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static java.nio.charset.StandardCharsets.UTF_8;

import org.json.JSONArray;

public class RestDroid {

	public static RestResponse Get(String url) {
		return request(url, null);
	}

	/** params holds name, value, name, value...; they are sent as form fields. */
	public static RestResponse Post(String url, String[] params) {
		StringBuilder form = new StringBuilder();
		for (int i = 0; params != null && i + 1 < params.length; i += 2) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(params[i], UTF_8)).append('=')
					.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], UTF_8));
		}
		return request(url, form.toString());
	}

	private static RestResponse request(String url, String form) {
		RestResponse r = new RestResponse();
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			if (form != null) {
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = c.getOutputStream();
				out.write(form.getBytes(UTF_8));
				out.close();
			}
			r.statusCode = c.getResponseCode();
			InputStream in = r.statusCode >= 400 ? c.getErrorStream() : c.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) != -1;) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			r.body = new String(buf.toByteArray(), UTF_8);
			if (r.body.trim().startsWith("[")) {
				try {
					r.jsonArray = new JSONArray(r.body.trim());
				} catch (Exception e) {
					// not JSON after all: the body stays for the caller
				}
			}
		} catch (Exception e) {
			r.error = true;
			r.exception = e;
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
		return r;
	}
}
