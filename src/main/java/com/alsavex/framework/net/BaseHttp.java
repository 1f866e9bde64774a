package com.alsavex.framework.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

/**
 * Posts a form entity and returns the reply's body. Errors and timeouts throw, so callers can
 * show their timeout message. HttpURLConnection honours the JVM's proxy settings.
 */
public class BaseHttp {

	/**
	 * 20 000 ms, used for both connecting and reading, so a stalled server throws after 20 s.
	 */
	private static final int TIME_OUT = 20000;

	private String url;
	private HttpEntity entity;

	public BaseHttp(String url, HttpEntity entity) {
		this.url = url;
		this.entity = entity;
	}

	public String doPost() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Taken from the entity, so the header matches the body that writeTo sends.
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
			// getInputStream throws for an error status such as 404 or 500, so an error page never
			// comes back as a body.
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		while ((length = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, length);
		}
		in.close();
		// Decoded as UTF-8, whatever charset the server declares.
		return bytes.toString("UTF-8");
	}
}
