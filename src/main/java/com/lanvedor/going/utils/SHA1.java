/*
 * Hashes the text's UTF-8 bytes with SHA-1 into 40 hex digits, two per byte. If either lookup
 * fails, the stack trace is printed and an empty string is returned.
 */
package com.lanvedor.going.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

	/**
	 * SHA-1 of the UTF-8 bytes, as lower-case hex.
	 */
	public static String encryptToSHA(String info) {
		StringBuilder sb = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(
					info.getBytes("UTF-8"));
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
