/*
 * Runs one form-encoded HTTP request per call on a new thread and hands the outcome to an
 * HttpRequestListener from that same thread. request starts the thread and send does the blocking
 * exchange. The listener then gets one of two calls: onComplete with the body, which is null for a
 * reply other than 200, or onIOException.
 */
package com.fenvenor.sdk.util.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a request on a worker thread and reports to the listener on that thread; the screens move
 * their view work to the UI thread themselves.
 */
public class HttpAsyncRunner {

	public static void request(final String url, final HttpParameters parameters, final String method,
			final HttpRequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response;
				try {
					response = send(url, parameters, method);
				} catch (IOException e) {
					listener.onIOException(e);
					return;
				}
				listener.onComplete(response);
			}
		}).start();
	}

	private static String send(String url, HttpParameters parameters, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			// Connect and read each give up after 15 s. The timeout surfaces as an IOException and
			// so reaches onIOException.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(parameters.toFormEncoded().getBytes(StandardCharsets.UTF_8));
			out.close();
			// Any status other than 200 yields null without reading the body, so callers cannot
			// tell one error status from another.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new String(body.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			// disconnect runs on every exit from the try, including the null return and a thrown
			// exception.
			conn.disconnect();
		}
	}
}
