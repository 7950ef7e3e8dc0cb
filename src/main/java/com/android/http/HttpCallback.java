/*
 * Lets HttpRequest hand each reply back on the thread that ran it.
 */
package com.android.http;

/**
 * Receives a request's reply body, or "NO" when the request failed, with the request's action.
 */
public interface HttpCallback {

	void onResponse(String response, int action);
}
