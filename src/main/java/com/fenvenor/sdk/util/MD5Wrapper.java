package com.fenvenor.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Wrapper {

	/**
	 * The MD5 digest of the UTF-8 bytes of val, as 32 lower-case hex digits.
	 */
	public static String getHash(String val) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(val.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
