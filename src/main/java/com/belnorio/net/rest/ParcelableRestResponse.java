/*
 * Carries a RestDroid response across Intent extras by copying its fields and flattening them into
 * a six-element string array in writeToParcel, which the Parcel constructor reads back in the same
 * order. The round trip is lossy: the exception comes back as a new Exception whose message is the
 * original's toString, the destination becomes a File built from an absolute path, the status code
 * is parsed back from text, and JSON that fails to re-parse becomes null. Bundle.getParcelable
 * uses the CREATOR field to rebuild instances on the receiving side.
 */
package com.belnorio.net.rest;

import android.os.Parcel;
import android.os.Parcelable;

import com.nautilusapps.RestDroid.RestResponse;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class ParcelableRestResponse implements Parcelable {
	public static final String TAG = ParcelableRestResponse.class
			.getSimpleName();

	/**
	 * Set if an exception occurs during the operation.
	 */
	public Exception exception;

	/**
	 * Indicates whether or not an exception occurred.
	 */
	public boolean error;

	/**
	 * The destination file of the request.
	 */
	public File destination;

	/**
	 * If the response (remote content) in the form of json array.
	 */
	public JSONArray jsonArray;
	/**
	 * The text body of the HTTP response.
	 */
	public String body;

	/**
	 * The HTTP status code of the HTTP response.
	 */
	public int statusCode;

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public File getDestination() {
		return destination;
	}

	public void setDestination(File destination) {
		this.destination = destination;
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public static String getTag() {
		return TAG;
	}

	public ParcelableRestResponse(Exception exception, boolean error,
			File destination, JSONArray jsonArray, String body, int statusCode) {
		super();
		this.exception = exception;
		this.error = error;
		this.destination = destination;
		this.jsonArray = jsonArray;
		this.body = body;
		this.statusCode = statusCode;
	}

	/**
	 * Reads the array in the order writeToParcel wrote it: exception text, error flag, absolute
	 * destination path, JSON text, body, status code; the array is sized 6 to match.
	 */
	public ParcelableRestResponse(Parcel parcel) {
		String[] ary =new String[6];
		parcel.readStringArray(ary);
		exception = new Exception(ary[0]);
		error = Boolean.parseBoolean(ary[1]);
		destination = new File(ary[2]);
		try {
			jsonArray = new JSONArray(ary[3]);
		} catch (JSONException e) {
			jsonArray = null;
			e.printStackTrace();
		}
		body = ary[4];
		// The written decimal text is parsed back, so "200" becomes 200 again.
		statusCode = Integer.parseInt(ary[5]);
	}

	/**
	 * Only the references are copied from RestDroid's response, so the JSON array and exception
	 * objects are shared with it.
	 */
	public ParcelableRestResponse(RestResponse r) {

		exception = r.exception;
		error = r.error;
		destination = r.destination;
		jsonArray = r.jsonArray;
		body = r.body;
		statusCode = r.statusCode;
	}

	public static final Parcelable.Creator<ParcelableRestResponse> CREATOR = new Parcelable.Creator<ParcelableRestResponse>() {
		public ParcelableRestResponse[] newArray(int size) {
			return new ParcelableRestResponse[size];
		}

		public ParcelableRestResponse createFromParcel(Parcel parcel) {
			return new ParcelableRestResponse(parcel);
		}
	};

	@Override
	public int describeContents() {

		// Returning 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Null exception and destination are replaced with placeholders that stay in the fields
		// after writing, so writing changes this object; for example, a null destination reads
		// back as the absolute path of a file named tmp.
		if (exception == null) {
			exception = new Exception("no exception ");
		}
		if (destination == null) {
			destination = new File("tmp");
		}
		// The element order here is the contract with the Parcel constructor; changing one
		// requires changing the other.
		parcel.writeStringArray(new String[] { exception.toString(),
				String.valueOf(error), destination.getAbsoluteFile()
						.toString(), jsonArray.toString(), body,
				String.valueOf(statusCode) });

	}

	@Override
	public String toString() {
		return "ParcelableRestResponse [exception=" + exception + ", error="
				+ error + ", destination=" + destination + ", jsonArray="
				+ jsonArray + ", body=" + body + ", statusCode=" + statusCode
				+ "]";
	}
	
}
