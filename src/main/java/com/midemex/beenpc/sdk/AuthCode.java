/*
 * Encodes text with a key by deriving key material from MD5 hex digests, scrambling a 256-entry
 * permutation with it and XOR-ing a keystream over a padded payload. The result gets a time-based
 * 4-character prefix, is base64 encoded and is then URL-encoded, so callers receive a ready form
 * value.
 */
package com.midemex.beenpc.sdk;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The "authcode" encoding: an MD5-keyed stream cipher with a random 4-character key prefix, so the
 * same text encodes differently each time. Only ENCODE is used.
 */
class AuthCode {
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * No expiry; the output is the prefix and the base64 of the cipher text without '=', URL-encoded
	 * for a form body.
	 */
	static String authcodeEncode(String text, String key) {
		final String md5Key = md5(key);
		final String keya = md5(md5Key.substring(0, 16));
		final String keyb = md5(md5Key.substring(16, 32));
		// The last 4 of the 32 hex characters of an MD5 over the nanosecond clock; it salts the
		// cipher key and is sent in front, so the output differs between calls.
		final String keyc = md5(Long.toString(System.nanoTime())).substring(28);
		final byte[] cryptkey = (keya + md5(keya + keyc)).getBytes(UTF_8);
		// The payload is 10 literal characters, 16 hex characters computed from the text and keyb,
		// then the text. For a 12-byte text that is 38 bytes, and the cipher text has the same
		// length.
		final byte[] data = ("0000000000" + md5(text + keyb).substring(0, 16) + text).getBytes(UTF_8);

		final int[] box = new int[256];
		for (int i = 0; i < 256; i++) {
			box[i] = i;
		}
		// Key schedule. Every cryptkey byte is an ASCII hex character, so j never goes negative
		// and the modulo keeps it in 0..255.
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + box[i] + cryptkey[i % cryptkey.length]) % 256;
			final int tmp = box[i];
			box[i] = box[j];
			box[j] = tmp;
		}

		final byte[] result = new byte[data.length];
		// Each step swaps two permutation entries and XORs the data byte with the entry they
		// select. The state carries over from byte to byte, so the bytes must be processed in
		// order from index 0.
		for (int i = 0, a = 0, j = 0; i < data.length; i++) {
			a = (a + 1) % 256;
			j = (j + box[a]) % 256;
			final int tmp = box[a];
			box[a] = box[j];
			box[j] = tmp;
			result[i] = (byte) (data[i] ^ box[(box[a] + box[j]) % 256]);
		}
		return UploadUtils.encode(keyc + Base64.encodeToString(result, Base64.NO_WRAP | Base64.NO_PADDING));
	}

	private static String md5(String text) {
		try {
			final StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
