/*
 * Sends Volley requests through the shared VolleyRequestQueue, plugging in the listeners built by
 * a VolleyStrRequestManager or VolleyJsonRequestManager. Every request is tagged and skips the
 * response cache, so each call goes to the server and can be cancelled by tag.
 */
package com.ds.daisi.net.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONObject;

public class VolleyManager {

	/**
	 * Per-attempt timeout in milliseconds for GET and JSON POST; with Volley's default single
	 * retry and backoff multiplier of one, a timed-out 3000 ms attempt is retried once with a 6000
	 * ms timeout.
	 */
	private static final int DEFAULT_REQUEST_TIMEOUT = 3000;

	private static final String TAG = VolleyManager.class.getCanonicalName();

	/**
	 * Each holds only the most recently built request and is overwritten on every call.
	 */
	private static StringRequest mStringRequest;
	private static JsonObjectRequest mJsonRequest;

	public static void requestStringGet(String url, String tag, VolleyStrRequestManager volleyRequest) {
		mStringRequest = new StringRequest(Request.Method.GET, url,
				volleyRequest.mVolleySuccessListener, volleyRequest.mVolleyErrorListener);
		mStringRequest.setTag(tag);
		RetryPolicy retryPolicy = new DefaultRetryPolicy(DEFAULT_REQUEST_TIMEOUT,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		mStringRequest.setRetryPolicy(retryPolicy);
		mStringRequest.setShouldCache(false);
		VolleyRequestQueue.getRequestQueue().add(mStringRequest);
	}

	public static void cancelAllReq() {
		// The filter accepts every request, so everything in the shared queue is cancelled
		// whatever its tag.
		VolleyRequestQueue.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	public static void requestStringPost(String url, String tag, final Map<String, String> params,
			VolleyStrRequestManager volleyRequest) {
		// Cancelling earlier requests under the same tag first means only the newest POST for that
		// tag delivers a response; no retry policy is set here, so Volley's default applies.
		VolleyRequestQueue.getRequestQueue().cancelAll(tag);
		mStringRequest = new StringRequest(Request.Method.POST, url,
				volleyRequest.mVolleySuccessListener, volleyRequest.mVolleyErrorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// A null map falls back to the base Request implementation instead of sending
				// these parameters.
				return params != null ? params : super.getParams();
			}
		};
		mStringRequest.setTag(tag);
		mStringRequest.setShouldCache(false);
		VolleyRequestQueue.getRequestQueue().add(mStringRequest);
	}

	public static void requestJsonObjectPost(String url, String tag, JSONObject jsonObject,
			VolleyJsonRequestManager volleyJsonManager) {
		mJsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
				volleyJsonManager.mJsonSuccessListener, volleyJsonManager.mVolleyErrorListener);
		mJsonRequest.setTag(tag);
		RetryPolicy retryPolicy = new DefaultRetryPolicy(DEFAULT_REQUEST_TIMEOUT,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		mJsonRequest.setRetryPolicy(retryPolicy);
		mJsonRequest.setShouldCache(false);
		VolleyRequestQueue.getRequestQueue().add(mJsonRequest);
	}

}
