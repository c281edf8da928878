/*
 * Drives the app's change of return time for an order under way, end to end under Robolectric. An
 * order is written into the test backend, and its itinerary detail opens the time picker. A day is
 * then tapped in the picker's calendar and the times are confirmed. An earlier return is applied
 * at once; a later one first goes through the pay-mode screen and is applied only once the backend
 * records the payment; an order ended meanwhile is refused. The helpers run in order: underway
 * builds the order, picker opens the screen for it, and chooseReturn taps and waits for the
 * answering dialog. Assertions read the same order map the app's changes land in.
 */
package com.solvito.carrental.activity;

import static com.solvito.carrental.activity.TripTest.confirm;
import static com.solvito.carrental.activity.TripTest.detail;
import static com.solvito.carrental.activity.TripTest.order;
import static com.solvito.carrental.activity.TripTest.text;
import static com.solvito.carrental.activity.TripTest.trip;
import static com.solvito.carrental.activity.TripTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.calendar.CalendarCellView;
import com.solvito.carrental.activity.calendar.CalendarPickerView;
import com.solvito.carrental.activity.itinerary.ChangeReturnTimeSuccessActivity;
import com.solvito.carrental.activity.itinerary.ItineraryDetailActivity;
import com.solvito.carrental.activity.other.ChoicePayModeActivity;
import com.solvito.carrental.activity.other.MTimePickerActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Changing the return time of an order under way, from its itinerary detail through the time picker. */
@RunWith(RobolectricTestRunner.class)
public class TripTimeTest {
	/**
	 * Format of the order's date fields, used both to write them and to build expected values.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Keeps the current time of day; Calendar.add rolls the month and year over, so -1 on the
	 * first of a month gives the last day of the previous one.
	 */
	private static Calendar daysFromNow(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return day;
	}

	/** An order under way, taken yesterday at 10:00 and due back at 10:00 the given days from now. */
	private static Map<String, Object> underway(int returnInDays) throws Exception {
		// Rewrites the dates so the day count is exact: underway(3) gives take day yesterday,
		// return three days ahead, day = 4 (yesterday through three days ahead) and totalFee = 4 ×
		// 128 = 512.
		Map<String, Object> order = order(user(), "UNDERWAY", -24);
		// The edits hold the backend store's monitor, so they do not interleave with other code
		// that locks the store, as the last test also does.
		synchronized (TestApp.backend().store) {
			order.put("takeCarDate", DAY.format(daysFromNow(-1).getTime()));
			order.put("takeCarTime", "10:00");
			order.put("returnCarDate", DAY.format(daysFromNow(returnInDays).getTime()));
			order.put("returnCarTime", "10:00");
			order.put("day", returnInDays + 1);
			order.put("totalFee", 128.0 * (returnInDays + 1));
		}
		return order;
	}

	/** The message of the dialog shown last, or "" (the loading dialog has none). */
	private static String dialogMessage() {
		Dialog shown = ShadowDialog.getLatestDialog();
		TextView msg = shown == null ? null : (TextView) shown.findViewById(R.id.msg);
		return msg == null ? "" : msg.getText().toString();
	}

	/** Taps a day of the picker's calendar. */
	private static void tapDay(CalendarPickerView calendar, Calendar day) {
		Calendar now = Calendar.getInstance();
		// Counts months from the current one, the picker's first page: now in November and a day
		// in January of next year gives 12 + 0 - 10 = 2.
		int month = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
		View view = calendar.getAdapter().getView(month, null, calendar);
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Weeks start on Sunday, so the first's weekday minus SUNDAY is the number of leading
		// blanks: a month starting on Wednesday (DAY_OF_WEEK 4) has 3, and its 10th is cell 3 + 9
		// = 12, row 12 / 7 = 1, column 12 % 7 = 5.
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
		LinearLayout grid = (LinearLayout) view.findViewById(R.id.calendar_month_grid);
		((CalendarCellView) ((ViewGroup) grid.getChildAt(cell / 7)).getChildAt(cell % 7)).performClick();
	}

	/** The time picker as the order's detail opens it for the order under way. */
	private static MTimePickerActivity picker(Map<String, Object> order) throws Exception {
		ItineraryDetailActivity detail = detail(order);
		detail.findViewById(R.id.iv_edit_order).performClick();
		// Robolectric records startActivityForResult without launching anything, so the picker is
		// started by hand from the recorded intent after checking it targets MTimePickerActivity.
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MTimePickerActivity.class.getName(), intent.getComponent().getClassName());
		MTimePickerActivity picker = (MTimePickerActivity) TestApp.start(intent);
		TestApp.settle();
		return picker;
	}

	/** Chooses the return day in the picker's calendar and confirms the times. */
	private static void chooseReturn(MTimePickerActivity picker, int days) throws Exception {
		tapDay((CalendarPickerView) picker.findViewById(R.id.calendar_view), daysFromNow(days));
		picker.findViewById(R.id.done_button).performClick();
		// Waits past the loading dialog, whose message is "", until a dialog with text shows: the
		// confirmation or the refusal.
		TestApp.await(() -> dialogMessage().length() > 0);
	}

	@Test
	public void anEarlierReturnIsChangedFreely() throws Exception {
		Map<String, Object> order = underway(3);
		MTimePickerActivity picker = picker(order);
		chooseReturn(picker, 1);
		// Two days earlier: the chosen day is one day ahead against the original three.
		assertEquals("您选择了提前2天还车,您确定需要继续吗？", dialogMessage());
		confirm();
		TestApp.await(() -> "恭喜您，用车时间更新成功！".equals(dialogMessage()));
		assertEquals(DAY.format(daysFromNow(1).getTime()), order.get("returnCarDate"));
		assertEquals("10:00", order.get("returnCarTime"));
		// Two days now: from yesterday's take to tomorrow's return.
		assertEquals(2, order.get("day"));
		ShadowDialog.getLatestDialog().dismiss();
		TestApp.await(() -> picker.isFinishing());
		assertEquals(16, shadowOf(picker).getResultCode()); // 用车时间已改
	}

	@Test
	public void aLaterReturnIsLeftToPayAndChangedOnlyOncePaid() throws Exception {
		Map<String, Object> order = underway(1);
		String returnDay = (String) order.get("returnCarDate");
		MTimePickerActivity picker = picker(order);
		chooseReturn(picker, 3);
		// Two extra days (one to three days ahead) at 128 a day, the rate underway sets in
		// totalFee, make 256.
		assertEquals("您选择了续租2天，您需要支付续租期间费用共计256元,您确定需要继续吗？", dialogMessage());
		confirm();
		Intent intent = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(ChoicePayModeActivity.class.getName(), intent.getComponent().getClassName());

		ChoicePayModeActivity pay = (ChoicePayModeActivity) TestApp.start(intent);
		TestApp.settle();
		assertEquals("256元", text(pay, R.id.choice_pay_neee_tv));
		// Registers the Alipay package with Robolectric's package manager so the device appears to
		// have the client installed before Alipay is chosen.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(pay.getPackageManager()).installPackage(alipay);
		pay.findViewById(R.id.choice_pay_mode_alipay_layout).performClick();
		pay.findViewById(R.id.choice_pay_mode_now_pay_btn).performClick();
		// PayTask answers resultStatus 6001 (cancelled) here, so the app reports the payment as
		// unfinished; the backend still owes 256 and the return day is unchanged.
		TestApp.await(() -> dialogMessage().contains("还未完成支付"));
		// Built from the order id and the requested return day without dashes, so it differs per
		// order and per requested day.
		String paymentNo = "PX" + order.get("orderId") + "-" + DAY.format(daysFromNow(3).getTime()).replace("-", "") + "100000";
		assertEquals(Double.valueOf(256), trip().due(paymentNo));
		assertEquals(returnDay, order.get("returnCarDate"));

		// 付清后再付：改期完成
		trip().setPaidForTest(paymentNo);
		// Only the backend's payment has been marked paid; the test does not touch PayTask, whose
		// pay() keeps answering 6001, yet this press completes the change.
		pay.findViewById(R.id.choice_pay_mode_now_pay_btn).performClick();
		TestApp.await(() -> pay.isFinishing());
		Intent done = shadowOf(pay).getNextStartedActivity();
		assertEquals(ChangeReturnTimeSuccessActivity.class.getName(), done.getComponent().getClassName());
		assertEquals(DAY.format(daysFromNow(3).getTime()), order.get("returnCarDate"));
		// startsWith leaves room for whatever the extra carries after the minutes.
		assertTrue(done.getStringExtra("changeOverTime").startsWith(DAY.format(daysFromNow(3).getTime()) + " 10:00"));
	}

	@Test
	public void theReturnTimeOfAnOrderEndedMeanwhileIsNotChanged() throws Exception {
		Map<String, Object> order = underway(1);
		String returnDay = (String) order.get("returnCarDate");
		MTimePickerActivity picker = picker(order);
		// Ends the order after the picker has opened, so the state is checked only when the times
		// are confirmed.
		synchronized (TestApp.backend().store) {
			order.put("taskState", "UNDERWAY_SUCCESS"); // 还车师傅已结束订单
		}
		chooseReturn(picker, 3);
		assertEquals("订单当前不能修改用车时间", dialogMessage());
		assertEquals(returnDay, order.get("returnCarDate"));
		// On refusal the picker stays open, unlike the successful change, which finishes it with a
		// result.
		assertTrue(!picker.isFinishing());
	}
}
