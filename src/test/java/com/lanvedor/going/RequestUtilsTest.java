/*
 * Checks three request helpers against the in-memory APICloud server reached through
 * Configuration.HTTP_HOST: a multipart upload, a delete by record id, and the cancelling of the
 * requests left in a request queue. The first two tests send their request with the shared
 * listener and call app.settle() so the asserts run only after the request is answered. Each then
 * compares the answer text with what app.server recorded.
 */
package com.lanvedor.going;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.lanvedor.going.http.HttpParams;
import com.lanvedor.going.http.RequestUtils;
import com.lanvedor.going.utils.Configuration;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class RequestUtilsTest extends AppTestCase {
	@Test
	public void filePostSendsFieldsAndFilesAsMultipart() throws Exception {
		// A 123-byte temp file gives the upload a size to check at the end, since the server
		// records each uploaded file's byte length.
		File file = File.createTempFile("head", ".png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[123]);
		out.close();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", "u1");
		// A non-ASCII value checks that text fields keep their characters through the multipart
		// body.
		params.put("title", "头像");
		Map<String, File> files = new HashMap<String, File>();
		files.put("avatar", file);

		RequestUtils.CreateFilePostRequest(Configuration.HTTP_HOST + "file", params, files,
				listener);
		app.settle();

		// Records come back in the order they were made, so index 0 is the first file record.
		JSONObject stored = app.server.records("file").get(0);
		assertEquals("u1", stored.getString("user_id"));
		assertEquals("头像", stored.getString("title"));
		JSONObject upload = stored.getJSONArray("files").getJSONObject(0);
		assertEquals("avatar", upload.getString("field"));
		// The server takes the upload's name from the part's file name, so it should equal the
		// temp file's generated name.
		assertEquals(file.getName(), upload.getString("name"));
		assertEquals(123, upload.getInt("size"));
		// The answer is the record the server created, so its id must match the stored one.
		assertEquals(stored.getString("id"), new JSONObject(answer).getString("id"));
	}

	@Test
	public void deleteRemovesTheRecord() throws Exception {
		JSONObject feedback = post("feedback", HttpParams.getJson_CreateFeedback("u1", "ann",
				"安", "好"));

		// The record's id is appended to the model path. The server removes that record and
		// answers {"count": 1}, or 0 if the id is unknown.
		RequestUtils.CreateDelRequest(app.top(), Configuration.HTTP_HOST + "feedback/"
				+ feedback.getString("id"), listener);
		app.settle();

		assertEquals(1, new JSONObject(answer).getInt("count"));
		assertTrue(app.server.records("feedback").isEmpty());
	}

	@Test
	public void destroyRequestQueueCancelsItsPendingRequests() {
		RequestQueue queue = RequestUtils.newRequestQueue(app.top());
		// The queue is stopped before the add, so the request is never dispatched and stays in the
		// queue until destroyRequestQueue runs. This is also why its listeners can be null.
		queue.stop();
		StringRequest request = new StringRequest(Configuration.HTTP_HOST + "feedback", null, null);
		queue.add(request);

		RequestUtils.destroyRequestQueue(queue);

		assertTrue(request.isCanceled());
	}
}
