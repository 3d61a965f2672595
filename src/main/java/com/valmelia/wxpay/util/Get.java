/*
 * Fetches a URL by HTTP GET and returns the whole response body as bytes.
 */
package com.valmelia.wxpay.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Get {

	/* GET 请求，返回全部内容 */
	public static byte[] getPictureData(URL url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Connecting and reading each give up after 15 seconds with an exception instead of
		// waiting forever.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies the body in chunks of up to 4096 bytes until read returns -1 at the end of the
		// stream.
		for (int n; (n = in.read(buf)) != -1; ) {
			out.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return out.toByteArray();
	}
}
