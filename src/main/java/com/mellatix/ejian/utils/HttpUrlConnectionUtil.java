/*
 * Posts multipart/form-data bodies with HttpURLConnection. Both request overloads follow the same
 * sequence: a fresh random boundary, then open to configure the POST, then parts written straight
 * to the connection's output stream, then finish to write the closing boundary and read the reply.
 * The connection is disconnected in finally on every path. Any IOException, including one from
 * reading a local file, is printed and turned into the empty string. Callers therefore get the
 * same result for a network error as for a non-200 status.
 */
package com.mellatix.ejian.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 上传。成功（HTTP 200）返回响应正文（UTF-8），否则返回 ""
 */
public class HttpUrlConnectionUtil {

	/**
	 * Multipart framing requires CRLF line endings between boundaries, part headers and part
	 * bodies.
	 */
	private static final String LINE = "\r\n";

	/**
	 * 普通字段 params 加文件 files（字段名即 map 的 key）
	 */
	public static String request(String url, Map<String, File> files, Map<String, String> params) {
		// A random UUID makes it very unlikely that the boundary text appears inside a part's
		// content, which would end that part early.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = open(url, boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					out.write(("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"" + LINE + "Content-Type: text/plain; charset=UTF-8" + LINE + LINE).getBytes("UTF-8"));
					// A null value becomes an empty part body; calling getBytes on null would
					// throw instead.
					out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
					out.write(LINE.getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					// Each file is read fully into a byte array before it is written, so a file
					// costs its whole size in memory during the upload.
					writePart(out, boundary, entry.getKey(), entry.getValue().getName(), "application/octet-stream",
							readFile(entry.getValue()));
				}
			}
			return finish(conn, out, boundary);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 上传 PNG 图片，每张一个 "file" 字段（文件名 image0.png、image1.png ...），响应按顺序给出地址
	 */
	public static String request(String url, List<byte[]> images) {
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = open(url, boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// images must be non-null; an empty list sends only the closing boundary.
			for (int i = 0; i < images.size(); i++) {
				writePart(out, boundary, "file", "image" + i + ".png", "image/png", images.get(i));
			}
			return finish(conn, out, boundary);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url, String boundary) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setDoInput(true);
		// Output must be enabled before getOutputStream can be used for the request body.
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		return conn;
	}

	private static void writePart(DataOutputStream out, String boundary, String name, String fileName,
			String type, byte[] data) throws IOException {
		out.write(("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
				+ fileName + "\"" + LINE + "Content-Type: " + type + LINE + LINE).getBytes("UTF-8"));
		out.write(data);
		out.write(LINE.getBytes("UTF-8"));
	}

	private static String finish(HttpURLConnection conn, DataOutputStream out, String boundary) throws IOException {
		// The closing delimiter is the boundary followed by two dashes; without it the server
		// cannot tell that the last part has ended.
		out.write(("--" + boundary + "--" + LINE).getBytes("UTF-8"));
		out.flush();
		out.close();
		// Reading the status waits for the server's reply; any code other than 200 returns "" and
		// the error body is not read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return "";
		}
		InputStream in = conn.getInputStream();
		try {
			return new String(readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		int len;
		// read returns -1 only at end of stream, and each chunk copies just the len bytes actually
		// read.
		while ((len = in.read(bytes)) != -1) {
			buffer.write(bytes, 0, len);
		}
		return buffer.toByteArray();
	}
}
