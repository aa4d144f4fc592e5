/*
 * Holds the fields and files of one multipart POST so that MultiPartStack can read them through
 * MultiPartRequestInterface, and turns the raw reply into a String for the listener. The
 * constructor copies the given maps' entries into its own maps, so later changes to the caller's
 * maps do not reach the request. The add methods can still add parts afterwards, and a repeated
 * key replaces the earlier value.
 */
package com.lanvedor.going.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A POST of string fields and files; MultiPartStack sends it as multipart/form-data and the reply
 * is delivered as a String.
 */
public class MultiPartRequest extends Request<String> implements
		MultiPartRequestInterface {
	private final Response.Listener<String> mListener;
	private Map<String, File> mFileUploads = new HashMap<String, File>();
	private Map<String, String> mStringUploads = new HashMap<String, String>();

	public MultiPartRequest(String url, Map<String, File> files,
			Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		if (files != null) {
			mFileUploads.putAll(files);
		}
		if (params != null) {
			mStringUploads.putAll(params);
		}
	}

	@Override
	public Map<String, String> getStringUploads() {
		return mStringUploads;
	}

	@Override
	public Map<String, File> getFileUploads() {
		return mFileUploads;
	}

	@Override
	public void addStringUpload(String param, String content) {
		mStringUploads.put(param, content);
	}

	@Override
	public void addFileUpload(String param, File file) {
		mFileUploads.put(param, file);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The charset is read from the response headers. If Java does not know that charset
			// name, the bytes are decoded with the platform default instead.
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
