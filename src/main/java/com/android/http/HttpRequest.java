/*
 * Performs one form POST per instance. run builds an Apache HTTP client with ten-second connect
 * and read timeouts and encodes params as UTF-8 form fields. It then hands either the reply body
 * or "NO" to the callback, together with the action number the caller chose, so one callback can
 * tell its requests apart.
 */
package com.android.http;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Posts params as a form to the URL and reports the reply body through cb, tagged with action,
 * or "NO" on any failure. It runs on whichever thread calls run(); null params post no body.
 */
public class HttpRequest implements Runnable {

	private String urlstring;
	private HashMap<String, String> params;
	private int action;
	private HttpCallback cb;

	public HttpRequest(String url, HashMap<String, String> params, int action, HttpCallback cb) {
		this.urlstring = url;
		this.params = params;
		this.action = action;
		this.cb = cb;
	}

	@Override
	public void run() {
		// Stays null unless the server answers 200 and the body is read; the last line turns null
		// into "NO".
		String response = null;
		Log.e("URL", urlstring);
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		try {
			HttpPost httppost = new HttpPost(urlstring);
			if (params != null) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> param : params.entrySet()) {
					pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
				}
				httppost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			}
			HttpResponse httpResponse = httpclient.execute(httppost);
			// Any status other than 200, such as 404 or 500, is treated like a network failure,
			// and its body is never read.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			// Timeouts and connection failures land here as IOExceptions, and the callback below
			// still runs.
			e.printStackTrace();
		}
		cb.onResponse(response != null ? response : "NO", action);
	}
}
