/*
 * Sends Volley requests to the server in three forms: JSON bodies sent by POST or PUT, string
 * requests sent by GET or DELETE, and multipart file uploads. Each send shows a progress dialog,
 * adds the request to a queue held by GoingApplication and hides the dialog in both callbacks. A
 * failure is shown as a toast and then passed to listener.onResponseFail; otherwise the body goes
 * to onResponseSuccess. All three forms share a 10 s timeout with one retry, but only the JSON and
 * string requests carry the saved TOKEN as the authorization header.
 */
package com.lanvedor.going.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanvedor.going.base.GoingApplication;
import com.lanvedor.going.interfaces.RequestResultListener;
import com.lanvedor.going.utils.Configuration;
import com.lanvedor.going.utils.LogUtils;
import com.lanvedor.going.utils.ProgressDlgUtils;
import com.lanvedor.going.utils.SharedUtils;
import com.lanvedor.going.utils.ToastUtils;
import com.lanvedor.going.utils.Utils;
import com.lanvedor.going.volley.MultiPartRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestUtils {

	/**
	 * This is the first attempt's timeout. With DefaultRetryPolicy(10000, 1, 1.0f), Volley grows
	 * the timeout by timeout × multiplier before the single retry, so the second attempt waits
	 * 20000 ms.
	 */
	private static final int TIMEOUT_MILLI = 10000;


	/**
	 * The send methods below do not use a queue made here; they add their requests to
	 * GoingApplication's queues instead.
	 */
	public static RequestQueue newRequestQueue(Context con){
		return Volley.newRequestQueue(con);
	}
	public static void destroyRequestQueue(RequestQueue re){
		// The filter accepts every request, so everything pending in the given queue is cancelled
		// and none of their responses is delivered.
		re.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	/**
	 * post请求
	 * @param con
	 * @param url
	 * @param jsonbody
	 * @param listener
	 */
	public static void CreatePostJsonRequest(final Context con, final String url, JSONObject jsonbody,final RequestResultListener listener) {
		// Only the HTTP method differs between POST and PUT; all logging, headers and result
		// handling live in CreateJsonRequest.
		CreateJsonRequest(Request.Method.POST, con, url, jsonbody, listener);
	}

	/**
	 * put请求
	 * @param con
	 * @param url
	 * @param jsonbody
	 * @param listener
	 */
	public static void CreatePutJsonRequest(final Context con, final String url, JSONObject jsonbody,final RequestResultListener listener) {
		CreateJsonRequest(Request.Method.PUT, con, url, jsonbody, listener);
	}

	/**
	 * json通用Request
	 * @param con
	 * @param url
	 * @param jsonbody
	 * @param listener
	 */
	public static void CreateJsonRequest(int method,final Context con, final String url, JSONObject jsonbody,final RequestResultListener listener) {
		// The tag carries Volley's method number, for example "RequestUtils-1" for POST and
		// "RequestUtils-2" for PUT.
		final String tag = "RequestUtils-"+method;
		LogUtils.d(tag, "[begin] url=" + url);	
		if (jsonbody != null) {
			LogUtils.d(tag, "[begin] jsonbody=" + jsonbody.toString());	
		}
		// The dialog is shown before the request is queued; each of the two callbacks hides it
		// again with false.
		ProgressDlgUtils.getInstance().showProgressDlg(con, true);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(method, url,
				jsonbody,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.toString();
						ProgressDlgUtils.getInstance().showProgressDlg(con, false);
						showlog(tag, url, result);
						// optJSONObject gives null when "error" is absent or is not an object, so
						// only a body with an "error" object is counted as a failure.
						JSONObject error = response.optJSONObject("error");
						if (!TextUtils.isEmpty(result) && error==null) {
							listener.onResponseSuccess(result);
						} else {
							// The toast is generic; the listener still gets the raw response text
							// so it can inspect the error.
							ToastUtils.getInstance().showToast("网络错误");
							listener.onResponseFail(result);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDlgUtils.getInstance().showProgressDlg(con, false);
						// The same text produced by Utils.checkErrorType is shown to the user and
						// passed to the listener.
						ToastUtils.getInstance().showToast(Utils.checkErrorType(error));
						listener.onResponseFail(Utils.checkErrorType(error));
					}
				}){
			/**
			 * 设置请求头
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// If http.agent is unset, adding "" turns null into the text "null" rather than
				// putting a null value in the map.
				headers.put("User-Agent", System.getProperty("http.agent") + "");
				headers.put("Content-Type","application/json;charset=UTF-8");
				headers.put(Configuration.APICLOUD_ID_STRING,Configuration.APICLOUD_ID);//Application key)	
				headers.put(Configuration.APICLOUD_KEY_STRING,Utils.getAPIappkey());//Application key)	
				// The token is read from shared preferences each time Volley asks for the headers,
				// which happens when the request is sent rather than when it is built.
				headers.put("authorization", SharedUtils.getInstance().get().getSharePrefString("TOKEN", ""));
				return headers;
			}
		};


		// 延迟策略，Volley默认每个请求只超时2.5s，时间短的话在某些时候会导致请求失败！
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				TIMEOUT_MILLI,//超时
				1,// 设置尝试的次数 ，参数1： 超时毫秒，默认为0代表不重试;参数2：次数;参数3： 乘数，默认为1代表没延迟
				1.0f));
		// Volley delivers the callbacks above on the main thread, so they can update the dialog
		// and toasts directly.
		GoingApplication.getInstance().getRequestQueue().add(jsonRequest);

	}


	public static void CreateGetRequest(final Context con, final String url,final RequestResultListener listener) {
		// GET and DELETE carry no body; any parameters must already be in the url, for example as
		// built by HttpParams.getURL.
		CreateStringRequest(Request.Method.GET, con, url, listener);
	}

	public static void CreateDelRequest(final Context con, final String url,final RequestResultListener listener) {
		// This shares CreateStringRequest, so a DELETE is logged under the "RequestUtils-get" tag.
		CreateStringRequest(Request.Method.DELETE, con, url, listener);
	}
	/**
	 * get方式请求String json数据
	 * @param con
	 * @param url
	 * @param listener
	 */
	public static void CreateStringRequest(int method, final Context con, final String url,final RequestResultListener listener) {
		// The tag is fixed for every method passed in.
		final String tag = "RequestUtils-get";
		LogUtils.d(tag, "[begin] url=" + url);	

		ProgressDlgUtils.getInstance().showProgressDlg(con, true);
		StringRequest stringRequest = new StringRequest(method,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The dialog is hidden before the response is inspected, so it closes on
						// success and on failure alike.
						ProgressDlgUtils.getInstance().showProgressDlg(con, false);
						showlog(tag, url, response);
						// Only the server's error answer, an object whose key is "error", is
						// reported as a failure; data that holds the word passes.
						if (!TextUtils.isEmpty(response) && !response.matches("(?s)\\s*\\{\\s*\"error\"\\s*:.*")) {
							// The listener receives the body unparsed, whether it is an array or
							// an object.
							listener.onResponseSuccess(response);
						} else {
							ToastUtils.getInstance().showToast("网络错误");
							// An empty body or a top-level error object both arrive here with the
							// raw text.
							listener.onResponseFail(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDlgUtils.getInstance().showProgressDlg(con, false);
						ToastUtils.getInstance().showToast(Utils.checkErrorType(error));
						listener.onResponseFail(Utils.checkErrorType(error));
					}
				}){
			/**
			 * 设置请求头
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("User-Agent", System.getProperty("http.agent") + "");
				headers.put("Content-Type","application/json;charset=UTF-8");
				headers.put(Configuration.APICLOUD_ID_STRING,Configuration.APICLOUD_ID);//Application key)	
				headers.put(Configuration.APICLOUD_KEY_STRING,Utils.getAPIappkey());//Application key)	
				headers.put("authorization", SharedUtils.getInstance().get().getSharePrefString("TOKEN", ""));

				return headers;
			}
		};


		// 延迟策略，Volley默认每个请求只超时2.5s，时间短的话在某些时候会导致请求失败！
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				TIMEOUT_MILLI,//超时
				1,// 设置尝试的次数 ，参数1： 超时毫秒，默认为0代表不重试;参数2：次数;参数3： 乘数，默认为1代表没延迟
				1.0f));
		GoingApplication.getInstance().getRequestQueue().add(stringRequest);

	}

	/**
	 * 上传文件请求
	 * @param url
	 * @param params
	 * @param fileUploads
	 * @param listener
	 */
	public static void CreateFilePostRequest(String url, Map<String,String> params,Map<String,File> fileUploads, final RequestResultListener listener) {
		// A null Context is passed on to the progress dialog calls.
		CreateFilePostRequest(null, url, params, fileUploads, listener);
	}
	
	public static void CreateFilePostRequest(final Context con,final String url, Map<String,String> params,Map<String,File> fileUploads, final RequestResultListener listener) {
		final String tag = "RequestUtils-file";
		LogUtils.d(tag, "[begin] url=" + url);
		// params must not be null, because toString is called on it before the request is built.
		LogUtils.d(tag, "[begin] params=" + params.toString());
		ProgressDlgUtils.getInstance().showProgressDlg(con, true);
		MultiPartRequest multi = new MultiPartRequest(url, fileUploads, params,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ProgressDlgUtils.getInstance().showProgressDlg(con, false);
				showlog(tag, url, response);
				// Unlike the JSON and string paths, only an empty body counts as a failure here,
				// so a server error body is passed to onResponseSuccess.
				if (TextUtils.isEmpty(response)) {
					ToastUtils.getInstance().showToast("网络错误");
					listener.onResponseFail(response);
				} else {
					listener.onResponseSuccess(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ProgressDlgUtils.getInstance().showProgressDlg(con, false);
				ToastUtils.getInstance().showToast(Utils.checkErrorType(error));
				listener.onResponseFail(Utils.checkErrorType(error));
			}
		}){
			/**
			 * 设置请求头
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("User-Agent", System.getProperty("http.agent") + "");
				// No authorization header is added here, so uploads send only the app id and key
				// headers.
				headers.put("Content-Type", "application/json");
				headers.put(Configuration.APICLOUD_ID_STRING,Configuration.APICLOUD_ID);//Application key)	
				headers.put(Configuration.APICLOUD_KEY_STRING,Utils.getAPIappkey());//Application key)	
				return headers;
			}
		};// 超时时间單位調整爲毫秒
		multi.setRetryPolicy(new DefaultRetryPolicy(
				TIMEOUT_MILLI,//超时
				1,// 设置尝试的次数 ，参数1： 超时毫秒，默认为0代表不重试;参数2：次数;参数3： 乘数，默认为1代表没延迟
				1.0f));
		// Uploads go to a queue separate from the one used by the JSON and string requests.
		GoingApplication.getInstance().getMultiPartRequestQueue().add(multi);
	}


	/**
	 * This writes the "[end]" line that pairs with each "[begin]" log, followed by the raw result.
	 */
	private static void showlog(String tag, String url, String result) {
		LogUtils.d(tag, "[end] url=" + url);	
		LogUtils.d(tag, "return=" + result);		

	}



}
