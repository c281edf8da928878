/*
 * Tests that each debt a trip can owe reaches ChoicePayModeActivity from the screen that raises
 * it, and is still unpaid afterwards, except for one return cost that is paid. payScreen builds
 * that screen from the intent the earlier screen started and lets its requests settle. It then
 * registers the given payment client as an installed package. Each test checks the amount label,
 * attempts payment, and then reads the backend's due amount, keyed by a letter prefix plus an
 * order or form id. It also reads the order map, whose fields the backend's answers are expected
 * to have changed or left alone.
 */
package com.solvito.carrental.activity;

import static com.solvito.carrental.activity.TripTest.agreedReturnCost;
import static com.solvito.carrental.activity.TripTest.confirm;
import static com.solvito.carrental.activity.TripTest.damageSolution;
import static com.solvito.carrental.activity.TripTest.detail;
import static com.solvito.carrental.activity.TripTest.order;
import static com.solvito.carrental.activity.TripTest.returnCheck;
import static com.solvito.carrental.activity.TripTest.sendCheck;
import static com.solvito.carrental.activity.TripTest.text;
import static com.solvito.carrental.activity.TripTest.trip;
import static com.solvito.carrental.activity.TripTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.carrental.activity.account.BindCreditCardSMSActivity;
import com.solvito.carrental.activity.itinerary.ItineraryDetailActivity;
import com.solvito.carrental.activity.itinerary.OrderCarDamageSolutionActivity;
import com.solvito.carrental.activity.itinerary.OrderCarDamageSolveSuccessActivity;
import com.solvito.carrental.activity.other.ChoicePayModeActivity;
import com.solvito.carrental.activity.vehiclecar.ResCostActivity;
import com.solvito.carrental.activity.vehiclecar.ResultCheckActivity;
import com.solvito.carrental.activity.vehiclecar.SendCheckIndexActivity;
import com.solvito.carrental.activity.vehiclecar.SendcarVehicleMoneyActivity;
import com.solvito.model.Result;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Paying what a trip owes on the pay-mode screen: the hand-over deposit, the return cost, a car-damage payment, a debt. */
@RunWith(RobolectricTestRunner.class)
public class TripPaymentsTest {
	/** The pay-mode screen its caller started, its card lookup answered, the payment client (package) there. */
	private static ActivityController<ChoicePayModeActivity> payScreen(Intent intent, String client) throws Exception {
		// Checks the target first, so a wrong screen fails with its class name instead of a later
		// cast or setup error.
		assertEquals(ChoicePayModeActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ChoicePayModeActivity> pay = Robolectric.buildActivity(ChoicePayModeActivity.class, intent).setup();
		// The card lookup answers before the client package is installed, so only lookups made
		// after this, such as at pay time, see that client.
		TestApp.settle();
		PackageInfo installed = new PackageInfo();
		installed.packageName = client;
		shadowOf(pay.get().getPackageManager()).installPackage(installed);
		return pay;
	}

	/** The message of the dialog shown last, or "" (the loading dialog has none). */
	private static String dialogMessage() {
		// No dialog yet gives "", and so does a dialog without R.id.msg. Polling through
		// TestApp.await therefore keeps getting false rather than throwing.
		Dialog shown = ShadowDialog.getLatestDialog();
		TextView msg = shown == null ? null : (TextView) shown.findViewById(R.id.msg);
		return msg == null ? "" : msg.getText().toString();
	}

	/** Pays with Alipay, which the user leaves without paying: the screen says so and stays. */
	private static void payWithAlipayUnpaid(ChoicePayModeActivity pay) throws Exception {
		pay.findViewById(R.id.choice_pay_mode_alipay_layout).performClick();
		pay.findViewById(R.id.choice_pay_mode_now_pay_btn).performClick();
		// Polls the main looper every 20 ms, 500 times at most, until the dialog carries the
		// unpaid message.
		TestApp.await(() -> dialogMessage().contains("还未完成支付"));
		assertTrue(!pay.isFinishing());
		// getNextStartedActivity consumes the intent, so null here means no screen was started at
		// all.
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void theHandOverDepositIsLeftToPayAndTheTripWaits() throws Exception {
		Map<String, Object> order = order(user(), "SEND_USER_CHECK", 0);
		order.put("carDeposit", 3000.0);
		ItineraryDetailActivity detail = detail(order);
		detail.findViewById(R.id.iv_edit_send_car_form).performClick();
		SendCheckIndexActivity check = (SendCheckIndexActivity) TestApp.start(shadowOf(detail).getNextStartedActivity());
		TestApp.await(() -> text(check, R.id.license_plate).length() > 0);
		check.findViewById(R.id.sendCheckIndex_agree_btn).performClick();
		confirm();
		TestApp.await(() -> check.isFinishing());
		SendcarVehicleMoneyActivity money = (SendcarVehicleMoneyActivity) TestApp.start(shadowOf(check).getNextStartedActivity());
		money.findViewById(R.id.send_cehiclecar_money_agree_btn).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
		// line still returns it.
		TestApp.await(() -> shadowOf(money).peekNextStartedActivity() != null);

		ChoicePayModeActivity pay = payScreen(shadowOf(money).getNextStartedActivity(), "com.eg.android.AlipayGphone").get();
		assertEquals("3000元", text(pay, R.id.choice_pay_neee_tv));
		payWithAlipayUnpaid(pay);
		// The deposit due is keyed by "PD" plus the check form id, read from the same map the
		// backend serves.
		assertEquals(Double.valueOf(3000), trip().due("PD" + order.get("carcheckFormId")));
		// Leaving the deposit unpaid does not move the task state on.
		assertEquals("SEND_USER_CHECK", order.get("taskState"));

		// 再看验车单：已同意，押金待付
		SendCheckIndexActivity again = sendCheck(order);
		// isShown also needs every ancestor visible, so this checks the button really appears on
		// the reopened check.
		assertTrue(again.findViewById(R.id.sendCheckIndex_pay_btn).isShown());
		assertTrue(!again.findViewById(R.id.sendCheckIndex_agree_btn).isShown());
	}

	@Test
	public void theReturnCostIsLeftToPayUntilPaidThenTheStatusCheckEndsTheOrder() throws Exception {
		Map<String, Object> order = order(user(), "RETRIEVE_USER_CHECK", -48);
		trip().setReturn(order, 10, 2, 500); // 应付 140 元
		ResCostActivity cost = agreedReturnCost(returnCheck(order));
		cost.findViewById(R.id.res_cost_agree_pay_btn).performClick();
		TestApp.await(() -> shadowOf(cost).peekNextStartedActivity() != null);

		// The controller is kept, not just the activity, so the test can pause and resume the
		// screen later.
		ActivityController<ChoicePayModeActivity> controller = payScreen(shadowOf(cost).getNextStartedActivity(), "com.tencent.mm");
		ChoicePayModeActivity pay = controller.get();
		assertEquals("140元", text(pay, R.id.choice_pay_neee_tv));
		String paymentNo = "PR" + order.get("carcheckFormId");
		// The flag is static, so the finally block resets it to keep later tests from paying by
		// default.
		WXAPIFactory.setPaidForTest(true);
		try {
			pay.findViewById(R.id.choice_pay_mode_wechat_layout).performClick();
			pay.findViewById(R.id.choice_pay_mode_now_pay_btn).performClick();
			TestApp.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
			// 待支付：订单未结束
			assertEquals("RETRIEVE_USER_CHECK", order.get("taskState"));
			assertEquals(Double.valueOf(140), trip().due(paymentNo));
			// 微信收款，服务器得知，回到应用查询支付结果
			trip().setPaidForTest(paymentNo);
			// The payment is marked paid before the screen comes back, so the check it makes on
			// resume finds it paid.
			TestApp.start(shadowOf(pay).getNextStartedActivity());
			// Pausing and resuming the pay screen is what brings it back to query the payment
			// result.
			controller.pause().resume();
		} finally {
			WXAPIFactory.setPaidForTest(false);
		}
		TestApp.await(() -> pay.isFinishing());
		Intent done = shadowOf(pay).getNextStartedActivity();
		assertEquals(ResultCheckActivity.class.getName(), done.getComponent().getClassName());
		ResultCheckActivity result = (ResultCheckActivity) TestApp.start(done);
		assertEquals("还车成功", text(result, R.id.vehiclecar_result_tip_tv));
		// Only the paid return moves the task to UNDERWAY_SUCCESS, and the order's invoice status
		// is set to 1 as well.
		assertEquals("UNDERWAY_SUCCESS", order.get("taskState"));
		assertEquals(1, order.get("invoiceStatus"));
	}

	@Test
	public void anAgreedCarDamagePaymentIsLeftToPay() throws Exception {
		Map<String, Object> order = order(user(), "UNDERWAY_SUCCESS", -72);
		trip().addDamageSolution(order, 350.0, "前保险杠刮擦");
		OrderCarDamageSolutionActivity solution = damageSolution(order);
		assertEquals("350", text(solution, R.id.tv_solution_price));
		assertEquals("前保险杠刮擦", text(solution, R.id.tv_reason));
		solution.findViewById(R.id.tv_agree).performClick();
		TestApp.await(() -> solution.isFinishing());
		// The agreed state arrives as the string "2", not an integer.
		assertEquals("2", order.get("damageSolveState"));
		Intent agreed = shadowOf(solution).getNextStartedActivity();
		Result result = (Result) agreed.getSerializableExtra("payResult");
		// The agreement result is passed in the intent: retCode "NPA" with the 350 debt, which the
		// success screen's pay button goes on to charge.
		assertEquals("NPA", result.getRetCode());
		assertEquals(350.0, result.getDamageDebtMoney(), 0);
		OrderCarDamageSolveSuccessActivity success = (OrderCarDamageSolveSuccessActivity) TestApp.start(agreed);
		success.findViewById(R.id.need_pay_pay_btn).performClick();

		ChoicePayModeActivity pay = payScreen(shadowOf(success).getNextStartedActivity(), "com.eg.android.AlipayGphone").get();
		assertEquals("350元", text(pay, R.id.choice_pay_neee_tv));
		payWithAlipayUnpaid(pay);
		// The damage payment is keyed by "PS" plus the damage solve id, and damagePayState stays
		// unset.
		assertEquals(Double.valueOf(350), trip().due("PS" + order.get("damageSolveId")));
		assertEquals(null, order.get("damagePayState"));
	}

	@Test
	public void aRiskyUsersReturnCostAsksForAnSmsCodeWhichLeavesItUnpaid() throws Exception {
		Store.User user = user();
		// Risk level 3 is the setting under which paying the return cost brings up the SMS-check
		// dialog.
		user.riskLevel = 3;
		Map<String, Object> order = order(user, "RETRIEVE_USER_CHECK", -48);
		trip().setReturn(order, 4, 1, 500);
		ResCostActivity cost = agreedReturnCost(returnCheck(order));
		cost.findViewById(R.id.res_cost_agree_pay_btn).performClick();
		TestApp.await(() -> dialogMessage().equals("您当前支付有风险，需要进行短信验证"));
		// Cancelling the risk dialog is what leads the cost screen to start the SMS screen.
		ShadowDialog.getLatestDialog().cancel();
		TestApp.await(() -> shadowOf(cost).peekNextStartedActivity() != null);
		Intent sms = shadowOf(cost).getNextStartedActivity();
		assertEquals(BindCreditCardSMSActivity.class.getName(), sms.getComponent().getClassName());
		String paymentNo = "PR" + order.get("carcheckFormId");

		// a wrong code is refused and the payment still waits for its code
		BindCreditCardSMSActivity wrong = (BindCreditCardSMSActivity) TestApp.start(sms);
		assertEquals("验证码已发送至手机" + user.mobile + "，请注意查收", text(wrong, R.id.tv_sms_tip));
		String sent = trip().smsCode(paymentNo);
		((EditText) wrong.findViewById(R.id.et_mobile_num)).setText(sent.equals("000000") ? "111111" : "000000");
		wrong.findViewById(R.id.btn_submit_pay).performClick();
		TestApp.await(() -> wrong.isFinishing());
		// A refused code leaves the stored code as it was.
		assertEquals(sent, trip().smsCode(paymentNo));

		// a new code asked for, and the right one: billing leaves it unpaid
		BindCreditCardSMSActivity right = (BindCreditCardSMSActivity) TestApp.start(sms);
		right.findViewById(R.id.btn_pay_count_down).performClick();
		// The count-down button asks for a new code. The test waits until the stored code differs
		// from the first one.
		TestApp.await(() -> !sent.equals(trip().smsCode(paymentNo)));
		((EditText) right.findViewById(R.id.et_mobile_num)).setText(trip().smsCode(paymentNo));
		right.findViewById(R.id.btn_submit_pay).performClick();
		TestApp.await(() -> right.isFinishing());
		assertEquals(right.getString(R.string.bind_cread_card_pay_fail), ShadowToast.getTextOfLatestToast());
		// After the right code is submitted, the stored code is gone, yet the payment stays unpaid
		// and the task state is unchanged.
		assertNull(trip().smsCode(paymentNo));
		// Boolean.FALSE is expected, not null, so the backend must know the payment and hold it as
		// unpaid.
		assertEquals(Boolean.FALSE, TestApp.backend().store.paid(paymentNo));
		assertEquals("RETRIEVE_USER_CHECK", order.get("taskState"));
		// Both SMS actions must have been requested, and each over https.
		TestApp.assertOverHttps("sendOrderVerifyCode", "payByVerifyCode");
	}

	@Test
	public void aDebtOnTheOrderIsLeftToPay() throws Exception {
		Map<String, Object> order = order(user(), "UNDERWAY_SUCCESS", -72);
		order.put("debtMoney", 120.0);
		ItineraryDetailActivity detail = detail(order);
		// The owe-price button appears once the order carries a debt.
		assertTrue(detail.findViewById(R.id.iv_pay_owe_price).isShown());
		detail.findViewById(R.id.iv_pay_owe_price).performClick();

		ChoicePayModeActivity pay = payScreen(shadowOf(detail).getNextStartedActivity(), "com.eg.android.AlipayGphone").get();
		assertEquals("120.0元", text(pay, R.id.choice_pay_neee_tv));
		payWithAlipayUnpaid(pay);
		// The debt due is keyed by "PQ" plus the order id. The order's debtMoney is not reduced.
		assertEquals(Double.valueOf(120), trip().due("PQ" + order.get("orderId")));
		assertEquals(120.0, order.get("debtMoney"));
	}
}
