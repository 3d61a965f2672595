/*
 * Turns bytes into their MD5 digest, written as 32 uppercase hex digits.
 */
package com.valmelia.wxpay.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/* MD5 摘要的十六进制大写形式，微信支付签名用 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
				// Masking with 0xff keeps negative bytes positive, and %02X pads each byte to two
				// digits, so 0x0A becomes "0A".
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
