/*
 * Callback a dialog uses to ask its host to refresh for a given group position.
 */
package com.solvito.carrental.listener;

public interface DialogMessageBottomListener {
	void refreshActivity(int groupPosition);
}
