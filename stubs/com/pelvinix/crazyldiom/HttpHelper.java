/*
 * Stand-in for the ad network SDK's HTTP helper: plain POSTs to the ad server.
 */
package com.pelvinix.crazyldiom;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpHelper {

	/**
	 * POSTs and gives the reply body, or null when no server answers.
	 */
	String request(String url, String post) {
		try {
			return upload(url, post);
		} catch (IOException e) {
			return null;
		}
	}

	String upload(String url, String data) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(data.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			reply.write(buffer, 0, len);
		}
		in.close();
		return reply.toString("UTF-8");
	}
}
