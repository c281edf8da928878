/*
 * Asks the home screen to add a shortcut that reopens the calling activity. It does this by
 * broadcasting the launcher's install-shortcut action with a name, an icon and a launch intent.
 */
package com.solvito.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 桌面快捷方式
 */
public class ShortcutUtils {
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/** 请求桌面为本应用的启动界面建立快捷方式 */
	public static void createShortCut(Activity activity, int iconResId, int nameResId) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// The launch intent targets the caller's own class, so call this from the activity the
		// shortcut should open.
		launch.setClass(activity, activity.getClass());
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(nameResId));
		// Tells launchers that honour this extra not to add a second shortcut of the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, iconResId));
		activity.sendBroadcast(shortcut);
	}
}
