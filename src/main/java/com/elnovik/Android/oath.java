/*
 * Computes HMAC-SHA1 with the library's own SHA1. A key longer than 64 bytes is hashed first. The
 * key is then zero-padded to 64 bytes and XORed into the inner and outer pads, and the outer hash
 * covers the 20-byte inner digest.
 */
package com.elnovik.Android;

public class oath {

	// HMAC-SHA1 (RFC 2104) of data[0..datalen) under key[0..keylen)
	public byte[] getHmacSHA1(byte[] data, int datalen, byte[] key, int keylen) {
		SHA1 sha1 = new SHA1();
		byte[] k = new byte[keylen];
		System.arraycopy(key, 0, k, 0, Math.min(keylen, key.length));
		if (keylen > 64)
			k = sha1.getDigestOfBytes(k);
		byte[] inner = new byte[64 + datalen];
		byte[] outer = new byte[64 + 20];
		for (int i = 0; i < 64; i++) {
			byte b = i < k.length ? k[i] : 0;
			inner[i] = (byte) (b ^ 0x36);
			outer[i] = (byte) (b ^ 0x5c);
		}
		System.arraycopy(data, 0, inner, 64, datalen);
		System.arraycopy(sha1.getDigestOfBytes(inner), 0, outer, 64, 20);
		return sha1.getDigestOfBytes(outer);
	}
}
