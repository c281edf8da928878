/*
 * Stand-in for the Alipay SDK's payment task (a BILLING client, not served by any registry): it
 * never takes a payment. pay() (called on a worker thread, as the real one blocks) returns the
 * result string of a payment the user cancelled: resultStatus 6001, which the app treats as not
 * paid. Only a test may make it answer "paid" (resultStatus 9000) with setPaidForTest(true);
 * nothing in the app calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paidForTest;

	/** For tests only: true makes later payments answer "paid" (9000). Never called by the app. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public PayTask(Activity activity) {
	}

	/** payInfo: the signed order string from the server; the answer is resultStatus={..};memo={..};result={..} */
	public String pay(String payInfo) {
		// Answers at once with no checkout screen, where the SDK's task blocks while Alipay's
		// checkout runs.
		if (paidForTest) {
			return "resultStatus={9000};memo={支付成功};result={}";
		}
		return "resultStatus={6001};memo={用户取消支付};result={}";
	}
}
