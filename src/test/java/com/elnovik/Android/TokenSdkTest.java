/*
 * Checks both token SDK packages against values computed here with the JDK's Mac and
 * MessageDigest: codes, serials, offline records, HMAC, SHA-1, the TEA record form, URL text and
 * MD5. Most tests give both packages the same input and expect the same answer.
 */
package com.elnovik.Android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The two token SDKs against independent computations. */
public class TokenSdkTest {
	private final mobiletoken elnovik = new mobiletoken();
	private final zalrozo.Android.motp.mobiletoken motp = new zalrozo.Android.motp.mobiletoken();

	/**
	 * JDK HMAC-SHA1 of the counter written as 8 big-endian bytes, ByteBuffer's default order. For
	 * example, counter 1 becomes seven zero bytes followed by 01.
	 */
	static byte[] hmac(byte[] key, long counter) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		return mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
	}

	/** RFC 4226 dynamic truncation of the digest, as n digits. */
	static String truncate(byte[] h, int n) {
		// The low 4 bits of the last byte pick a start from 0 to 15, so the four bytes read end at
		// index 18 at most. For example, h[19] = 0x5a gives o = 10 and reads h[10..13].
		int o = h[19] & 0xf;
		// The top bit is masked off so the value is a non-negative 31-bit int. The remainder is
		// then left-padded with zeros to n digits.
		int bin = (h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | (h[o + 3] & 0xff);
		return String.format("%0" + n + "d", bin % (int) Math.pow(10, n));
	}

	static String timeCode(byte[] key) throws Exception {
		// The counter is whole minutes since the epoch; for example, 125000 ms gives 125 s and
		// counter 2.
		return truncate(hmac(key, System.currentTimeMillis() / 1000 / 60), 6);
	}

	/** A valid offline token code for the serial number: 16 digits and the 4-digit check. */
	private String tokencode(String sn, String digits) {
		// The first four characters of sn plus the 16 digits make a 20-character input. getTokenSN
		// returns 9 characters ('0' and 8 digits, as checked below), and substring(5) keeps the
		// last 4 as the check, so the code is 20 characters long.
		return digits + elnovik.getTokenSN(sn.substring(0, 4) + digits).substring(5);
	}

	@Test
	public void offlineTokenRecordGivesTheCodeOfItsKey() throws Exception {
		// System.out is swapped for a buffer to capture what test.main prints. It is restored in
		// finally, so a failing main cannot leave later output going into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(elnovik.GetOffLineMobileToken("10000001", "10000000000000000001"), printed.toString().trim());

		String code = tokencode("10000001", "1234567890123456");
		String record = elnovik.GetOffLineMobileToken("10000001", code);
		assertEquals(291, record.length());
		assertTrue(record.startsWith("SS000060010000001") && record.endsWith("=="));
		// The key is the serial's last four characters followed by the 16 digits:
		// "10000001".substring(4) is "0001", which gives the 20 bytes used here.
		String expected = timeCode("00011234567890123456".getBytes());
		assertEquals(expected, elnovik.GetOneTimePassWord(record));
		assertEquals(expected, motp.GetOneTimePassWord(record));

		// Adds 1 to the 4-digit check and re-pads it through +10000 and substring(1). For example,
		// "9999" becomes 0, then 10000, then "0000", so the result is always a different 4 digits.
		String wrong = code.substring(0, 16) + ((Integer.parseInt(code.substring(16)) + 1) % 10000 + 10000 + "").substring(1);
		assertEquals("-1", elnovik.GetOffLineMobileToken("10000001", wrong));
		assertEquals("-1", elnovik.GetOffLineMobileToken("1000001", code));
	}

	@Test
	public void codesAndSerialNumbersMatchAnIndependentHmac() throws Exception {
		String key = "12345678901234567890";
		assertEquals(timeCode(key.getBytes()), elnovik.GetOnetimePassWordforKey(key));
		assertEquals(timeCode(key.getBytes()), motp.GetOnetimePassWordforKey(key));
		assertEquals(timeCode(key.getBytes()), elnovik.GetOnetimePassWordforKey(key.getBytes(), 20));
		assertEquals(timeCode(key.getBytes()), motp.GetOnetimePassWordforKey(key.getBytes(), 20));

		assertEquals("0" + truncate(hmac("000000000123456seamo".getBytes(), 22222222), 8), elnovik.getTokenSN("123456"));
		assertEquals("0" + truncate(hmac("exampleabcdefg123456".getBytes(), 33333333), 8),
				motp.getTokenSN("123456"));

		// getTokenSN12 has 12 digits: 8 from the digest and 4 from the same digest with its bytes
		// reversed, whose truncation takes its offset from h[0].
		byte[] h = hmac("000000000123456".getBytes(), 33333333);
		byte[] reversed = new byte[20];
		for (int i = 0; i < 20; i++)
			reversed[i] = h[19 - i];
		assertEquals(truncate(h, 8) + truncate(reversed, 4), elnovik.getTokenSN12("123456"));
	}

	@Test
	public void oathIsHmacSha1OfRfc2202() throws Exception {
		// The 80-byte keys are longer than the 64-byte block, so they take oath's
		// hash-the-key-first path; the 20- and 25-byte keys are zero-padded instead.
		byte[][][] cases = {
				{ fill(20, 0x0b), "Hi There".getBytes() },
				{ "Jefe".getBytes(), "what do ya want for nothing?".getBytes() },
				{ fill(20, 0xaa), fill(50, 0xdd) },
				{ new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25 }, fill(50, 0xcd) },
				{ fill(20, 0x0c), "Test With Truncation".getBytes() },
				{ fill(80, 0xaa), "Test Using Larger Than Block-Size Key - Hash Key First".getBytes() },
				{ fill(80, 0xaa), "Test Using Larger Than Block-Size Key and Larger Than One Block-Size Data".getBytes() } };
		String[] digests = { "b617318655057264e28bc0b6fb378c8ef146be00", "effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
				"125d7342b9ac11cd91a39af48aa17b4f63f175d3", "4c9007f4026250c6bc8414f9bf50c86c2d7235da",
				"4c1a03424b55e07fe7f27be1d58bb9324a9a5a04", "aa4ae5e15272d00e95705637ce8a3b55ed402112",
				"e8e99d0f45237d786d6bbaa7965c7808bbff1a91" };
		for (int i = 0; i < cases.length; i++) {
			byte[] key = cases[i][0], data = cases[i][1];
			assertEquals(digests[i], SHA1.byteArrayToHexString(new oath().getHmacSHA1(data, data.length, key, key.length)));
			assertEquals(digests[i], SHA1.byteArrayToHexString(
					new zalrozo.Android.motp.oath().getHmacSHA1(data, data.length, key, key.length)));
		}
	}

	static byte[] fill(int n, int value) {
		byte[] b = new byte[n];
		Arrays.fill(b, (byte) value);
		return b;
	}

	@Test
	public void sha1MatchesMessageDigestAcrossPaddingBoundaries() throws Exception {
		// The lengths sit on SHA-1's padding edges. 55 bytes plus the marker byte and 8 length
		// bytes fill exactly one 64-byte block, while 56 pushes the length into a second block;
		// 119 and 120 do the same at two blocks.
		for (int n : new int[] { 0, 3, 55, 56, 63, 64, 119, 120, 200 }) {
			byte[] data = fill(n, 'a' + n % 26);
			String expected = SHA1.byteArrayToHexString(MessageDigest.getInstance("SHA-1").digest(data));
			assertEquals(expected, new SHA1().getDigestOfString(data));
			assertEquals(expected, new zalrozo.Android.motp.SHA1().getDigestOfString(data));
		}
	}

	@Test
	public void recordRoundTripsThroughTeaAndHexInBothPackages() {
		tokeninfoh info = new tokeninfoh();
		info.KeyLen = 20;
		// i*13-100 runs from -100 to 147 and wraps in the cast. For example, i = 19 gives 147,
		// stored as -109, so key bytes of both signs are checked.
		for (int i = 0; i < 20; i++)
			info.Key[i] = (byte) (i * 13 - 100);
		info.InitTimeYear = 2026;
		info.LastLoginTotalMovingValue = 0x12345678;
		info.TokenTimeOffsetMinute = -3;
		info.OTPType = 1;
		info.OTPChangeTime = 60;
		String hex = new stringchange().bytesToHexString(new tea().encryptByTea(info.gettokeninfo()));
		// 240 hex characters are 120 encrypted bytes.
		assertEquals(240, hex.length());

		tokeninfoh back = new tokeninfoh();
		back.settokeninfo(new tea().decryptByTea(new stringchange().hexStringToByte(hex)));
		zalrozo.Android.motp.tokeninfoh other = new zalrozo.Android.motp.tokeninfoh();
		other.settokeninfo(new zalrozo.Android.motp.tea().decryptByTea(new zalrozo.Android.motp.stringchange().hexStringToByte(hex)));
		assertArrayEquals(info.gettokeninfo(), back.gettokeninfo());
		assertArrayEquals(info.gettokeninfo(), other.gettokeninfo());
		assertEquals(0x12345678, other.LastLoginTotalMovingValue);
		assertEquals(-3, back.TokenTimeOffsetMinute);
		assertArrayEquals(new stringchange().hexStringToByte(hex), new stringchange().hexStringToByte(hex.toLowerCase()));
		assertArrayEquals(new stringchange().hexStringToByte(hex),
				new zalrozo.Android.motp.stringchange().hexStringToByte(hex.toLowerCase()));
	}

	@Test
	public void smPasswordTakesTheRequestedForm() {
		// Each buffer has room for 8 digits plus a ninth byte that must be 0 after the call.
		byte[] both = new byte[9], other = new byte[9];
		new SHA1().SMGetPsw("key".getBytes(), 3, 1234, (byte) 3, both);
		new zalrozo.Android.motp.SHA1().SMGetPsw("key".getBytes(), 3, 1234, (byte) 3, other);
		assertTrue(new String(both, 0, 8).matches("[0-9]{8}") && both[8] == 0);
		assertTrue(new String(other, 0, 8).matches("[0-9]{8}") && other[8] == 0);
	}

	@Test
	public void serverRepliesKeepCharactersThatCrossReadChunks() throws Exception {
		File reply = File.createTempFile("reply", ".txt");
		reply.deleteOnExit();
		// Each of these characters is 3 bytes in UTF-8, so the text only comes back equal if bytes
		// split mid-character by a read are still decoded together.
		String text = "请在五分钟内输入验证码";
		Files.write(reply.toPath(), text.getBytes("UTF-8"));
		String url = reply.toURI().toURL().toString();
		assertEquals(text, elnovik.GetMobilesmstxt(url));
		assertEquals(text, motp.GetTokenSninfo(url, "", ""));
	}

	@Test
	public void lengthChecks() {
		String record = elnovik.GetOffLineMobileToken("10000001", tokencode("10000001", "0000000000000000"));
		// Dropping the first character gives a record of the wrong length and so "". Surrounding
		// spaces are accepted and still give a 6-digit code.
		assertEquals("", elnovik.GetOneTimePassWord(record.substring(1)));
		assertEquals("", motp.GetOneTimePassWord(record.substring(1)));
		assertEquals(6, elnovik.GetOneTimePassWord(" " + record + " ").length());
		// Keys of 19 and 21 characters are refused, as is a byte length other than 20 or an array
		// shorter than its stated length.
		assertEquals("", elnovik.GetOnetimePassWordforKey("1234567890123456789"));
		assertEquals("", motp.GetOnetimePassWordforKey("123456789012345678901"));
		assertEquals("", elnovik.GetOnetimePassWordforKey(new byte[20], 19));
		assertEquals("", motp.GetOnetimePassWordforKey(new byte[19], 20));
		assertEquals(false, elnovik.CheckOffLineTokenSN("10000001", "1234"));
	}

	@Test
	public void md5SignatureIsTheHexDigest() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", new MD5().getMD5ofStr2("abc"));
		assertEquals("D41D8CD98F00B204E9800998ECF8427E", new MD5().getMD5ofStr(""));
	}
}
