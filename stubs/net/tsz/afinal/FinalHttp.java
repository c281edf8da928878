/*
 * Stand-in for the afinal library's FinalHttp (not served by any registry): posts a form, or
 * downloads a file, on a background thread over HttpURLConnection, and calls the AjaxCallBack on
 * the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private int timeout = 30 * 1000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open(url);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write((params == null ? "" : params.toString()).getBytes("UTF-8"));
					out.close();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(conn, body, null);
					succeed(callBack, body.toString("UTF-8"));
				} catch (Throwable e) {
					fail(callBack, e);
				}
			}
		});
	}

	/** Saves the file at url to target; callers pass isResume false, and each download starts over. */
	public void download(final String url, final String target, boolean isResume, final AjaxCallBack<File> callBack) {
		// Nothing is returned, so a download here cannot be stopped, whereas afinal's download
		// returns an HttpHandler whose stop() ends it.
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				try {
					HttpURLConnection conn = open(url);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					OutputStream out = new FileOutputStream(file);
					try {
						copy(conn, out, callBack);
					} finally {
						out.close();
					}
					succeed(callBack, file);
				} catch (Throwable e) {
					file.delete();
					fail(callBack, e);
				}
			}
		});
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	private static void copy(HttpURLConnection conn, OutputStream out, final AjaxCallBack<?> progress)
			throws IOException {
		int status = conn.getResponseCode();
		if (status >= 300) {
			throw new HttpStatusException(status, conn.getResponseMessage());
		}
		final long count = conn.getContentLengthLong();
		InputStream in = conn.getInputStream();
		try {
			byte[] buf = new byte[8192];
			long done = 0;
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				done += n;
				if (progress != null) {
					final long current = done;
					// This posts an onLoading call after every chunk read, whereas afinal sends
					// these at most once per the callback's rate and not at all when its progress
					// is turned off.
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							progress.onLoading(count, current);
						}
					});
				}
			}
		} finally {
			in.close();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> void succeed(final AjaxCallBack<T> callBack, final Object result) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess((T) result);
			}
		});
	}

	private static void fail(final AjaxCallBack<?> callBack, final Throwable e) {
		final int status = e instanceof HttpStatusException ? ((HttpStatusException) e).status : 0;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, status, String.valueOf(e.getMessage()));
			}
		});
	}

	private static class HttpStatusException extends IOException {
		final int status;

		HttpStatusException(int status, String message) {
			super(status + " " + message);
			this.status = status;
		}
	}
}
