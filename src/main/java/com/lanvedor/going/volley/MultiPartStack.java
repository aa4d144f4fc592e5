/*
 * Implements Volley's HttpStack so that multipart requests are sent through Apache HttpClient,
 * while every other request still goes through HurlStack. For a request implementing
 * MultiPartRequestInterface, it copies the request's headers and then the additional ones onto a
 * new HttpPost. It builds the body from the string and file maps and runs the post on a new
 * DefaultHttpClient, which uses the request's timeout for both connecting and reading.
 */
package com.lanvedor.going.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends requests that implement MultiPartRequestInterface as multipart/form-data, one part per
 * string field and per file, under its own multipart Content-Type; other requests go through
 * HurlStack.
 */
public class MultiPartStack implements HttpStack {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final ContentType TEXT_UTF8 = ContentType.create(
			"text/plain", UTF8);
	private final HurlStack mHurlStack = new HurlStack();

	@Override
	public HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError {
		if (!(request instanceof MultiPartRequestInterface)) {
			return mHurlStack.performRequest(request, additionalHeaders);
		}
		MultiPartRequestInterface multi = (MultiPartRequestInterface) request;
		HttpPost post = new HttpPost(request.getUrl());
		Map<String, String> headers = new HashMap<String, String>();
		headers.putAll(request.getHeaders());
		// The additional headers are put second, so on a duplicate name they replace the request's
		// own value.
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			// Content-Type is skipped because the built entity supplies its own, carrying the
			// boundary that separates the parts.
			if (!"Content-Type".equalsIgnoreCase(header.getKey())) {
				post.setHeader(header.getKey(), header.getValue());
			}
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
				.setCharset(UTF8);
		for (Map.Entry<String, String> field : multi.getStringUploads()
				.entrySet()) {
			builder.addTextBody(field.getKey(), field.getValue(), TEXT_UTF8);
		}
		for (Map.Entry<String, File> file : multi.getFileUploads().entrySet()) {
			// The file name sent with each part is the last segment of the file's path, not the
			// field key.
			builder.addBinaryBody(file.getKey(), file.getValue(),
					ContentType.DEFAULT_BINARY, file.getValue().getName());
		}
		post.setEntity(builder.build());
		DefaultHttpClient client = new DefaultHttpClient();
		// The same value serves both timeouts, and for HttpClient a timeout of 0 means no limit.
		int timeoutMs = request.getTimeoutMs();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), timeoutMs);
		HttpConnectionParams.setSoTimeout(client.getParams(), timeoutMs);
		return client.execute(post);
	}
}
