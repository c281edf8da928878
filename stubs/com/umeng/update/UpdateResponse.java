/*
 * Stand-in for the Umeng update SDK's answer (an update service, not served by any registry): the
 * newer version the update server offers.
 */
package com.umeng.update;

public class UpdateResponse {
	/** 新版本号（versionName） */
	public String version;
	/** 更新说明 */
	public String updateLog;
	/** 安装包下载地址，可为 null */
	public String path;
}
