package com.elnovik.Android;

import java.security.MessageDigest;

public class MD5 {

	// MD5 of the string as 32 upper-case hex characters
	public String getMD5ofStr(String inbuf) {
		return getMD5ofStr2(inbuf).toUpperCase();
	}

	// MD5 of the string as 32 lower-case hex characters
	public String getMD5ofStr2(String inbuf) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(inbuf.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
