/*
 * Sends one file as a single-part multipart/form-data POST and reads the whole reply into memory.
 * The body is written by hand in three steps. First comes an opening boundary line with the part
 * headers, then the raw file bytes copied in 8 KB chunks, and last a closing boundary ending in
 * "--". Any exception or non-200 status yields "", so a failure and an empty reply look alike.
 */
package com.solvito.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 文件上传：以 multipart/form-data POST 到 requestUrl（其余参数在 URL 的查询串里），
 * 文件放在表单字段 "file" 中，文件名为调用方给的 fileName。
 * 同步执行，调用方在自己的子线程里调用；返回服务器应答正文（UTF-8），失败（非 200 或出错）返回 ""。
 */
public class FileUploadUtil {
	private static final String FILE_FIELD = "file";
	private static final int TIMEOUT = 30 * 1000;

	public static String uploadFile(String requestUrl, String filePath, String fileName) {
		// A new boundary is made per request: "----" plus the 32 hex digits of a UUID without
		// dashes.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// The part headers end with a blank line before the file bytes begin. The content type
			// is octet-stream whatever the file holds.
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + FILE_FIELD + "\"; filename=\"" + fileName + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(filePath);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// The leading CRLF ends the file data, and the boundary followed by "--" closes the
			// multipart body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();

			// The status is read only after the whole body has been written and the stream closed.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream body = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = body.read(buffer)) != -1) {
					result.write(buffer, 0, len);
				}
			} finally {
				body.close();
			}
			// The reply is decoded as UTF-8, whatever charset the server declares.
			return result.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 路径的最后一段，如 "/upload/a/b.jpg" 得 "b.jpg"；没有 "/" 时原样返回 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf("/") + 1);
	}
}
