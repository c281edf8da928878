/*
 * Stand-in for the afinal library's FinalBitmap (not served by any registry): shows an image from
 * a local path or an http(s) address on a view. Remote images are saved in the disk cache folder
 * first; images are decoded scaled down to the configured maximum size, on background threads, and
 * set on the main thread. It keeps no memory cache and does not trim the disk cache.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final Context context;
	private String diskCachePath;
	private int maxWidth = 0;
	private int maxHeight = 0;
	private int loadingImage = 0;
	private int threadSize = 3;
	private ExecutorService executor;

	private FinalBitmap(Context context) {
		this.context = context;
		this.diskCachePath = context.getCacheDir().getAbsolutePath();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context.getApplicationContext());
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configDiskCachePath(String path) {
		diskCachePath = path;
		return this;
	}

	public FinalBitmap configBitmapMaxWidth(int width) {
		maxWidth = width;
		return this;
	}

	public FinalBitmap configBitmapMaxHeight(int height) {
		maxHeight = height;
		return this;
	}

	public FinalBitmap configBitmapLoadThreadSize(int size) {
		threadSize = size;
		return this;
	}

	/** Kept for the callers; this stand-in has no memory cache. */
	public FinalBitmap configMemoryCacheSize(int size) {
		return this;
	}

	/** Kept for the callers; this stand-in does not trim the disk cache. */
	public FinalBitmap configDiskCacheSize(int size) {
		return this;
	}

	public void display(View view, String uri) {
		display(view, uri, loadingImage == 0 ? null : BitmapFactory.decodeResource(context.getResources(), loadingImage));
	}

	/** Shows loadingBitmap until the image is loaded. */
	public void display(final View view, final String uri, Bitmap loadingBitmap) {
		if (view == null || uri == null) {
			return;
		}
		if (loadingBitmap != null) {
			set(view, loadingBitmap);
		}
		// The caller's tag on the view is replaced by the address so that late results can be
		// matched, whereas afinal's FinalBitmap tracks a pending load through the drawable it sets
		// and leaves the tag alone.
		view.setTag(uri);
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadSize);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// A view reused for another image meanwhile keeps the newer one.
						if (bitmap != null && uri.equals(view.getTag())) {
							set(view, bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String uri) {
		try {
			String path = uri;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				File file = new File(diskCachePath, Integer.toHexString(uri.hashCode()));
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					InputStream in = new URL(uri).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
				}
				path = file.getAbsolutePath();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
					|| (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	private void set(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}
}
