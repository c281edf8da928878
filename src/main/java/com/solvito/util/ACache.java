/*
 * Stores string values as files, one per key, in a folder under the app cache directory. get hands
 * out one shared instance per absolute folder path, kept in a static map. Every read, write and
 * delete on an instance is synchronized, so calls on the same instance run one at a time. All
 * three operations find their file through file(), so they always agree on where a key lives.
 */
package com.solvito.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 以文件保存的键值缓存，位于应用缓存目录的 ACache 下，一个键一个文件
 */
public class ACache {
	private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		ACache cache = INSTANCES.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			INSTANCES.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	public synchronized void put(String key, String value) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			try {
				// Opening the stream truncates any earlier file, so put replaces the old value. An
				// I/O error is only printed, and the caller gets no sign of it.
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 没有该键时为 null */
	public synchronized String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				// The buffer is sized from the file length. The loop reads until the buffer is
				// full or the stream ends early, and only the n bytes actually read are decoded.
				byte[] data = new byte[(int) file.length()];
				int n = 0;
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
				return new String(data, 0, n, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// To the caller, a read error looks the same as a missing key.
			return null;
		}
	}

	public synchronized boolean remove(String key) {
		// Returns false when no file exists for the key or when it cannot be deleted.
		return file(key).delete();
	}

	private File file(String key) {
		// The file name is the decimal hash code of the key: key "a" has hash code 97 and is
		// stored in file "97". Keys with equal hash codes use the same file.
		return new File(dir, String.valueOf(key.hashCode()));
	}
}
