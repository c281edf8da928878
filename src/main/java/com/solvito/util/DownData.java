/*
 * Fetches one URL over HttpURLConnection and streams the body into a file in 8 KB chunks, with
 * 30-second connect and read timeouts. Every failure, including a non-200 status, goes to the
 * single catch, which prints it and removes the target file. The connection is disconnected in
 * finally on every path.
 */
package com.solvito.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到本地目录（车辆检查的图片、录音）。
 * 同步执行，调用方在自己的子线程里逐个调用，下载完再通知界面显示或播放；
 * 失败只打印，不留下残缺文件。
 */
public class DownData {
	private static final int TIMEOUT = 30 * 1000;

	/** 把 url 的内容存为 dir + fileName，目录不存在时先建 */
	public static void download(String url, String fileName, String dir) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, fileName);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Throwing here sends a non-200 reply through the same cleanup as network errors, so
			// an error page is never saved as the file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			// Opening the output truncates an existing file of the same name. Because the catch
			// deletes the file, a failed download also removes an earlier copy.
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (file.isFile()) {
				file.delete();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
