package com.normedex.android.appinstaller.ericsson;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * The server sends the download URL Base64 encoded.
 */
public class Decryptor {
	public static String decyptURL(String encodedUrl) throws UnsupportedEncodingException {
		// Surrounding whitespace is trimmed first. Input that is not valid Base64 makes decode
		// throw IllegalArgumentException.
		return new String(Base64.decode(encodedUrl.trim(), Base64.DEFAULT), "UTF-8");
	}
}
