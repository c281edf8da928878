/*
 * Stand-in for the afinal library's AjaxCallBack (not served by any registry): FinalHttp calls
 * these on the main thread, onStart before the request, onLoading as a download goes on, then
 * onSuccess with the answer or onFailure with the error, the HTTP status (0 when none came) and
 * a message.
 */
package net.tsz.afinal.http;

/**
 * Afinal's class also has progress(boolean, int) to switch off or pace onLoading, which this stub
 * lacks.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
