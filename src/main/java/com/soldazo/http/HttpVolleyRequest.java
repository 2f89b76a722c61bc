/*
 * Wraps form requests for the shared Volley queue. Each public method builds a FormRequest: POST
 * sends the non-null params in the body, GET first encodes them into the query string, and clazz
 * chooses between a raw String and a Gson-parsed result. add sets a 15 s timeout, allows one retry
 * for GET and none for POST, turns caching off and enqueues on App's queue, so App.onCreate must
 * already have run. Errors pass through a wrapper that may show a Toast before calling the
 * caller's listener.
 */
package com.soldazo.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bralanex.finance.ldc.R;
import com.google.gson.Gson;
import com.soldazo.app.App;
import com.soldazo.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：表单参数（POST放在请求体，GET拼在地址后），结果在主线程回调。
 * 所有请求走App里唯一的请求队列。
 * <p>
 * 系统属性 fundservice.url（例如 http://127.0.0.1:34567）设置后，后台接口地址中
 * /fundService 之前的协议和主机部分换成这个地址。
 */
public class HttpVolleyRequest<T> {

	private static final String TAG = "HttpVolleyRequest";
	/** 后台地址设置 */
	public static final String BACKEND_PROPERTY = "fundservice.url";
	private static final String BACKEND_PATH = "/fundService";
	/**
	 * Timeout in milliseconds for each attempt, passed to DefaultRetryPolicy.
	 */
	private static final int TIMEOUT_MS = 15000;

	private Context context;
	/** 请求失败时是否提示错误 */
	private boolean showError;

	public HttpVolleyRequest(Context context) {
		// Errors are shown by default.
		this(context, true);
	}

	public HttpVolleyRequest(Context context, boolean showError) {
		this.context = context;
		this.showError = showError;
	}

	/**
	 * POST请求，返回字符串
	 */
	public void HttpVolleyRequestString(String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		add(new FormRequest<String>(Request.Method.POST, url, params, null, null, listener, error(errorListener)));
	}

	/**
	 * POST请求，返回字符串
	 */
	public void HttpVolleyRequestStringPost(String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		add(new FormRequest<String>(Request.Method.POST, url, params, null, null, listener, error(errorListener)));
	}

	/**
	 * GET请求，参数拼在地址后面，返回字符串
	 */
	public void HttpVolleyRequestStringGet(String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// The params go into the URL, so the request carries no body params.
		add(new FormRequest<String>(Request.Method.GET, withQuery(url, params), null, null, null, listener,
				error(errorListener)));
	}

	/**
	 * POST请求，返回的json用Gson解析成clazz
	 *
	 * @param headers 额外的请求头，可以为null
	 */
	public void HttpVolleyRequestPost(String url, Map<String, String> params, Class<T> clazz,
			Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// When headers are given they replace Volley's default headers entirely; null keeps the
		// defaults.
		add(new FormRequest<T>(Request.Method.POST, url, params, clazz, headers, listener, error(errorListener)));
	}

	private void add(Request<?> request) {
		// Logs the URL after backendUrl has rewritten it, because the request is already built at
		// this point.
		Logger.e(TAG, "url==" + request.getUrl());
		// POST不重试，避免重复提交
		int retries = request.getMethod() == Request.Method.GET ? 1 : 0;
		// A GET may be sent up to twice; a POST is sent only once.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, retries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Responses are never stored in or served from Volley's cache.
		request.setShouldCache(false);
		App.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 后台地址：设置了 fundservice.url 时替换 /fundService 之前的部分
	 */
	static String backendUrl(String url) {
		String base = System.getProperty(BACKEND_PROPERTY);
		// With no override set, or with no URL, the URL is used unchanged.
		if (TextUtils.isEmpty(base) || url == null) {
			return url;
		}
		int hostStart = url.indexOf("://");
		// pathStart is the first '/' after the scheme's "://", which is where the path begins.
		int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
		// Only URLs whose path starts with /fundService are redirected. Other URLs, and URLs
		// without a scheme or a path, pass through unchanged.
		if (pathStart < 0 || !url.startsWith(BACKEND_PATH, pathStart)) {
			return url;
		}
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + url.substring(pathStart);
	}

	private static String withQuery(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// Uses '&' when the URL already has a query string.
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Null values are left out, just as getParams does for POST.
				if (entry.getValue() == null) {
					continue;
				}
				// URLEncoder uses form encoding, so a space becomes '+'. For example, {name: "a
				// b"} on a URL with no query gives "?name=a+b".
				sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this is not reached in practice.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/**
	 * 失败时先提示（showError为true时），再交给调用者
	 */
	private Response.ErrorListener error(final Response.ErrorListener errorListener) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Logger.e(TAG, "error==" + volleyError);
				// The Toast uses the application context. It is skipped when showError is false or
				// when there is no context.
				if (showError && context != null) {
					Toast.makeText(context.getApplicationContext(), errorMessage(volleyError), Toast.LENGTH_SHORT)
							.show();
				}
				// The caller's listener runs after the Toast and may be null.
				if (errorListener != null) {
					errorListener.onErrorResponse(volleyError);
				}
			}
		};
	}

	/**
	 * Chooses the message by error type. Any other type, such as ParseError or AuthFailureError,
	 * gets the general message.
	 */
	private static int errorMessage(VolleyError error) {
		if (error instanceof NoConnectionError) {
			return R.string.general_no_internet;
		} else if (error instanceof TimeoutError) {
			return R.string.general_network_error;
		} else if (error instanceof ServerError) {
			return R.string.general_server_down;
		}
		return R.string.general_error;
	}

	/**
	 * 表单请求：clazz为null时返回字符串，否则用Gson解析
	 */
	private static class FormRequest<R> extends Request<R> {
		private final Map<String, String> params;
		private final Map<String, String> headers;
		private final Class<R> clazz;
		private final Response.Listener<R> listener;

		FormRequest(int method, String url, Map<String, String> params, Class<R> clazz,
				Map<String, String> headers, Response.Listener<R> listener, Response.ErrorListener errorListener) {
			// The URL is rewritten once here, so getUrl and any retry both use the rewritten
			// address.
			super(method, backendUrl(url), errorListener);
			this.params = params;
			this.clazz = clazz;
			this.headers = headers;
			this.listener = listener;
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			// Volley sends no form body when this returns null.
			if (params == null) {
				return null;
			}
			// 值为null的参数不发送
			Map<String, String> form = new HashMap<String, String>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					form.put(entry.getKey(), entry.getValue());
				}
			}
			return form;
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			return headers != null ? headers : super.getHeaders();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Response<R> parseNetworkResponse(NetworkResponse response) {
			try {
				// 服务器没有声明编码时按UTF-8
				String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				// When clazz is null, the body itself is the result. This relies on callers
				// passing null only for String requests, as the String methods above do.
				R result = clazz == null ? (R) body : new Gson().fromJson(body, clazz);
				return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
			} catch (Exception e) {
				// Any decoding or Gson failure reaches the error listener as a ParseError, which
				// shows the general error message.
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(R response) {
			if (listener != null) {
				listener.onResponse(response);
			}
		}
	}
}
