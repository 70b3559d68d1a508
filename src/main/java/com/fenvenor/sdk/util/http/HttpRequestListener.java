package com.fenvenor.sdk.util.http;

import java.io.IOException;

/**
 * Called on HttpAsyncRunner's worker thread: onComplete with the reply's body, or null when the
 * reply is not HTTP OK; onIOException when the server cannot be reached.
 */
public interface HttpRequestListener {
	public void onComplete(String response);

	public void onIOException(IOException e);
}
