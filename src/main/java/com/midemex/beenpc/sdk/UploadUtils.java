/*
 * Holds the upload address used by the SDK's static code and form-encodes values as UTF-8, so '&'
 * becomes %26 and a space becomes '+'.
 */
package com.midemex.beenpc.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The address the upload loop posts to, which Countly.init sets, and the encoding of a form value.
 */
class UploadUtils {
	static String UPLOAD_URL;

	/** The value, or "null" for none, URL-encoded for a form body. */
	static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
