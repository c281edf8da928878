/*
 * Callback that passes a date string back to the host so it can refresh.
 */
package com.solvito.carrental.listener;

public interface ValidDateListener {
	void refreshActivity(String date);
}
