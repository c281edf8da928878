/*
 * Callback a dialog uses to hand back a selected button number and its text so the host can
 * refresh.
 */
package com.solvito.carrental.listener;

public interface DialogSexListener {
	void refreshActivity(int btnNumber, String str);
}
