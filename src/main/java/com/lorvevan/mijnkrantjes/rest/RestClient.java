package com.lorvevan.mijnkrantjes.rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Fetches feeds over HTTP; failures are thrown to the parser.
 */
public class RestClient {

	/**
	 * Opens the address with a GET, following redirects, and returns the body's stream.
	 */
	public static InputStream getFeedInputStream(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(true);
		// The caller closes the stream. An error status makes getInputStream throw an IOException
		// instead.
		return connection.getInputStream();
	}

	/**
	 * Returns the whole body as text in the given charset.
	 */
	public static String getFeedXml(String url, Charset charset) throws IOException {
		InputStream in = getFeedInputStream(url);
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int readCount;
			while ((readCount = in.read(buffer)) > -1) {
				body.write(buffer, 0, readCount);
			}
			// Decoding only after the whole body is read keeps intact a multi-byte character that
			// is split across two 4096-byte reads.
			return new String(body.toByteArray(), charset);
		} finally {
			in.close();
		}
	}
}
