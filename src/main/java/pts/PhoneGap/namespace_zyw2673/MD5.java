/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters, two per byte.
 */
package pts.PhoneGap.namespace_zyw2673;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 返回字符串(UTF-8)的MD5值,32位小写十六进制
	 */
	public static String getMD5(String str) {
		StringBuffer sb = new StringBuffer();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("utf-8"));
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff turns a negative byte such as -1 into 255, so %02x prints ff;
				// a byte of 5 is padded to 05.
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If MD5 or UTF-8 is unavailable, the stack trace is printed and an empty string comes
		// back.
		return sb.toString();
	}
}
