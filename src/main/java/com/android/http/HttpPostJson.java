/*
 * Posts a JSON object to a URL and hands the response body text to an HttpCallback, together with
 * the action code given at construction. run does the whole request and then calls the callback on
 * the thread running it; on any failure the callback gets the string "NO" instead.
 */
package com.android.http;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpPostJson implements Runnable {

	private String urlstring;
	private HttpCallback cb;
	private JSONObject params = null;
	/**
	 * Not used by the request; it is returned unchanged to the callback so one callback can tell
	 * requests apart.
	 */
	private int action;
	private static final int TIMEOUT = 5000000;
	public HttpPostJson(String url, JSONObject para, int action,final HttpCallback cb) {
		this.urlstring = url;
		this.cb = cb;
		this.action = action;
		this.params = para;
	}

	@Override
	public void run() {

		String response = null;
		Log.e("URL",urlstring);

		InputStream in = null;
		HttpParams httpParameters = new BasicHttpParams();
		// Connect and read timeouts are 10000 ms each; a stall past them ends in an IOException
		// and a "NO" result.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);

		try {
			Log.e("<<url>>", urlstring);
			HttpPost httppost = new HttpPost(urlstring);
			httppost.setHeader("Content-type", "application/json");
			// params must not be null: toString here would throw a NullPointerException, which
			// neither catch handles.
			Log.e("PARAM",params.toString());

			StringEntity se = new StringEntity(params.toString());
			se.setContentEncoding(new BasicHeader("Content-Type",
					"application/json"));
			httppost.setEntity(se);

			HttpResponse response_ = httpclient.execute(httppost);
			// The body is returned whatever the HTTP status, so an error page reaches the callback
			// as a normal response.
			response = EntityUtils.toString(response_.getEntity());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (response != null) {
			cb.onResponse(response, action);
		} else {
			cb.onResponse("NO", action);
		}

	}

}
