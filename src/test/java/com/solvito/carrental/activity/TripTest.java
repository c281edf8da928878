package com.solvito.carrental.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.carrental.activity.itinerary.ItineraryDetailActivity;
import com.solvito.carrental.activity.other.TipFreezeBindCardActivity;
import com.solvito.carrental.activity.vehiclecar.ResCheckIndexActivity;
import com.solvito.carrental.activity.vehiclecar.ResCostActivity;
import com.solvito.carrental.activity.vehiclecar.ResultCheckActivity;
import com.solvito.carrental.activity.vehiclecar.SendCheckIndexActivity;
import com.solvito.model.OrderDetail;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.OrderApi;
import server.Store;
import server.TripApi;

/** Following a trip: the itinerary, an order's detail and cancellation, the car checks, damage, violations, rescue, pushes. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {
	private static final AtomicInteger USERS = new AtomicInteger();

	/** A registered user of this test alone, logged in on the device as the login stores them. */
	private static Store.User user() throws Exception {
		Store store = TestApp.backend().store;
		Store.User user = new Store.User();
		user.userId = "3" + (1000 + USERS.incrementAndGet()) + System.nanoTime() % 1000;
		user.mobile = "139" + user.userId.substring(0, Math.min(8, user.userId.length()));
		user.password = "trip123";
		user.fullName = "刘行";
		synchronized (store) {
			store.users.add(user);
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("userid", user.userId).putString("mobile", user.mobile)
				.putString("loginpassword", user.password).commit();
		return user;
	}

	private static Map<String, Object> order(Store.User user, String taskState, int takeInHours) throws Exception {
		return OrderApi.addOrder(TestApp.backend().store, user, "1", taskState, takeInHours, 2);
	}

	private static TripApi trip() throws Exception {
		return TripApi.of(TestApp.backend().store);
	}

	private static ItineraryDetailActivity detail(Map<String, Object> order) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItineraryDetailActivity.class);
		intent.putExtra("orderNo", (String) order.get("orderNo"));
		ItineraryDetailActivity detail = (ItineraryDetailActivity) TestApp.start(intent);
		final TextView state = (TextView) detail.findViewById(R.id.tv_task_state_name);
		TestApp.await(() -> state.getText().length() > 0);
		return detail;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void itineraryListsTheUsersOrderAndOpensItsDetail() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "SCHEDULE_SUCCESS", 72);
		IndexActivity index = TestApp.index();
		TestApp.tab(index, IndexActivity.TAB_ITINERARY_INDEX);
		final ListView list = (ListView) index.findViewById(R.id.itinerary_history_listview);
		TestApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof OrderDetail) {
				row = i;
			}
		}
		assertEquals(order.get("orderNo"), ((OrderDetail) list.getAdapter().getItem(row)).getOrderNo());
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertEquals(ItineraryDetailActivity.class.getName(), intent.getComponent().getClassName());

		ItineraryDetailActivity detail = (ItineraryDetailActivity) TestApp.start(intent);
		TestApp.await(() -> text(detail, R.id.tv_task_state_name).length() > 0);
		assertEquals(detail.getString(R.string.reserve_success), text(detail, R.id.tv_task_state_name));
		assertEquals("大众朗逸 自动挡 5座 1.6L", text(detail, R.id.tv_car_name));
	}

	/** Confirms the app's two-button dialog shown last. */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
	}

	private static String dialogMessage() {
		Dialog shown = ShadowDialog.getLatestDialog();
		return ((TextView) shown.findViewById(R.id.msg)).getText().toString();
	}

	@Test
	public void orderFarFromTakingTheCarIsCancelledFreely() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "SCHEDULE_SUCCESS", 72);
		ItineraryDetailActivity detail = detail(order);
		detail.findViewById(R.id.rl_cancel_order).performClick();
		TestApp.await(() -> "CAN".equals(order.get("taskState")));
		TestApp.settle();
		assertEquals(detail.getString(R.string.itinerary_detail_cancle_itinerary_success), dialogMessage());
		assertEquals(0.0, order.get("cancelFee"));
	}

	@Test
	public void cancellingCloseToTakingTheCarShowsTheFeeFirst() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "SCHEDULE_SUCCESS", 5);
		ItineraryDetailActivity detail = detail(order);
		detail.findViewById(R.id.rl_cancel_order).performClick();
		TestApp.await(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(TipFreezeBindCardActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("tipContent").contains("128元"));
		assertEquals("SCHEDULE_SUCCESS", order.get("taskState"));

		TipFreezeBindCardActivity tip = (TipFreezeBindCardActivity) TestApp.start(intent);
		tip.findViewById(R.id.bind_card_tip_sure_tv).performClick();
		TestApp.await(() -> tip.isFinishing());
		assertEquals("CAN", order.get("taskState"));
		assertEquals(128.0, order.get("cancelFee"));
		assertEquals("success", shadowOf(tip).getResultIntent().getStringExtra("successOrFail"));
	}

	@Test
	public void orderOnTheRoadCannotBeCancelled() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "SEND_CAR_IN", 1);
		ItineraryDetailActivity detail = detail(order);
		detail.findViewById(R.id.rl_cancel_order).performClick();
		TestApp.settle();
		assertEquals(detail.getString(R.string.itinerary_detail_cancle_itinerary_fail),
				org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals("SEND_CAR_IN", order.get("taskState"));
	}

	@Test
	public void handOverCheckConfirmedStartsTheTrip() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "SEND_USER_CHECK", 0);
		ItineraryDetailActivity detail = detail(order);
		assertEquals(detail.getString(R.string.itinerary_detail_send_validate_wait_you_sure), text(detail, R.id.tv_task_state_name));
		detail.findViewById(R.id.iv_edit_send_car_form).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(SendCheckIndexActivity.class.getName(), intent.getComponent().getClassName());

		SendCheckIndexActivity check = (SendCheckIndexActivity) TestApp.start(intent);
		TestApp.await(() -> text(check, R.id.license_plate).length() > 0);
		assertEquals(order.get("plateNumber"), text(check, R.id.license_plate));
		check.findViewById(R.id.sendCheckIndex_agree_btn).performClick();
		confirm();
		TestApp.await(() -> check.isFinishing());
		assertEquals("UNDERWAY", order.get("taskState"));
		assertEquals(Integer.valueOf(1), trip().opinion(order, true));
		Intent result = shadowOf(check).getNextStartedActivity();
		assertEquals(ResultCheckActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("送车成功", result.getStringExtra("tipString"));
	}

	@Test
	public void returnCheckConfirmedLeadsToItsCostWhichIsLeftToPay() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "RETRIEVE_USER_CHECK", -48);
		trip().setReturn(order, 10, 2); // 10 升油、晚 2 小时
		ItineraryDetailActivity detail = detail(order);
		detail.findViewById(R.id.iv_edit_return_car_form).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ResCheckIndexActivity.class.getName(), intent.getComponent().getClassName());

		ResCheckIndexActivity check = (ResCheckIndexActivity) TestApp.start(intent);
		TestApp.settle();
		check.findViewById(R.id.returnCheckIndex_agree_btn).performClick();
		confirm();
		TestApp.await(() -> check.isFinishing());
		Intent costIntent = shadowOf(check).getNextStartedActivity();
		assertEquals(ResCostActivity.class.getName(), costIntent.getComponent().getClassName());

		ResCostActivity cost = (ResCostActivity) TestApp.start(costIntent);
		TestApp.settle();
		// 10 升 × 8 元 + 2 小时 × 30 元，租金已预付
		assertEquals("140元", text(cost, R.id.res_cost_total_pay_tv));
		cost.findViewById(R.id.res_cost_agree_pay_btn).performClick();
		TestApp.await(() -> shadowOf(cost).peekNextStartedActivity() != null);
		Intent pay = shadowOf(cost).getNextStartedActivity();
		assertEquals("com.solvito.carrental.activity.other.ChoicePayModeActivity", pay.getComponent().getClassName());
		assertEquals("RETRIEVE_USER_CHECK", order.get("taskState"));
	}
}
