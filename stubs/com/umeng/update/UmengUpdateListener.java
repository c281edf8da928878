/*
 * Stand-in for the Umeng update SDK's listener (an update service, not served by any registry):
 * told the result of UmengUpdateAgent.update on the main thread; updateStatus 0 means a newer
 * version exists (updateInfo describes it), 1 means none (updateInfo is null).
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
