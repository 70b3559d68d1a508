/*
 * Collects name/value pairs in the order added and renders them as an
 * application/x-www-form-urlencoded body for HttpAsyncRunner. Duplicate names are kept as separate
 * pairs.
 */
package com.fenvenor.sdk.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Request parameters in the order they were added, sent form-encoded.
 */
public class HttpParameters {
	private final List<String[]> _params = new ArrayList<String[]>();

	public void add(String name, String value) {
		// A null value is stored as "" so that encoding it later does not fail.
		_params.add(new String[] { name, value == null ? "" : value });
	}

	public void add(String name, int value) {
		add(name, String.valueOf(value));
	}

	public void add(String name, long value) {
		add(name, String.valueOf(value));
	}

	public String toFormEncoded() {
		StringBuilder body = new StringBuilder();
		try {
			for (String[] param : _params) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Example: add("a", "x y") then add("b", 3) gives "a=x+y&b=3".
				body.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this checked exception is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
		return body.toString();
	}
}
