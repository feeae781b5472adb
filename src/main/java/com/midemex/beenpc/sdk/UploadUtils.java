package com.midemex.beenpc.sdk;

/**
 * The address the upload loop posts to. Countly.init sets it.
 */
class UploadUtils {
	static String UPLOAD_URL;
}
