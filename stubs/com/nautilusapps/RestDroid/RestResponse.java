// Stand-in for RestDroid's RestResponse: the outcome of one request.
package com.nautilusapps.RestDroid;

import java.io.File;

import org.json.JSONArray;

public class RestResponse {
	/** Set when the request failed with an exception (no answer was read). */
	public boolean error;
	public Exception exception;
	/** HTTP status code, 0 when there was no answer. */
	public int statusCode;
	/** The text of the answer. */
	public String body;
	/** The body parsed, when it is a JSON array; else null. */
	public JSONArray jsonArray;
	/** The file a download went to; these requests download none, so it stays null. */
	public File destination;
}
