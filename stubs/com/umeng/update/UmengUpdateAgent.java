/*
 * Stand-in for the Umeng update SDK (an update server, not served by any registry). The "server"
 * offers the version given by Java system properties:
 *   carrental.update.version  the newest version name, e.g. "1.2" (compared part by part as
 *                             numbers with the app's PackageInfo versionName)
 *   carrental.update.log      its update notes (UpdateResponse.updateLog)
 *   carrental.update.url      where its package is downloaded (UpdateResponse.path)
 * update() tells the listener, on the main thread, status 0 with an UpdateResponse only when the
 * setting is newer than the app; otherwise status 1 (no update). startDownload hands the package
 * address to the system (ACTION_VIEW). It shows no UI of its own and checks on any network, so
 * the popup, wifi-only and notification settings change nothing here.
 */
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int STATUS_YES = 0;
	private static final int STATUS_NO = 1;

	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setRichNotification(boolean rich) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		String appVersion;
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		final UmengUpdateListener target = listener;
		final UpdateResponse response;
		String newest = System.getProperty("carrental.update.version");
		if (newest != null && compareVersions(newest, appVersion) > 0) {
			response = new UpdateResponse();
			response.version = newest;
			response.updateLog = System.getProperty("carrental.update.log", "");
			response.path = System.getProperty("carrental.update.url");
		} else {
			response = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onUpdateReturned(response != null ? STATUS_YES : STATUS_NO, response);
				}
			}
		});
	}

	public static void startDownload(Context context, UpdateResponse updateInfo) {
		// A response without a download address does nothing here, unlike the Umeng SDK, which
		// downloads the package itself and shows its own notification.
		if (updateInfo.path != null) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.path)));
		}
	}

	/** "1.10" > "1.9"；缺的段按 0，非数字部分按 0 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = (b == null ? "" : b).trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? number(pa[i]) : 0;
			int y = i < pb.length ? number(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int number(String part) {
		String digits = part.replaceAll("\\D.*$", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}
}
