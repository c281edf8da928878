package com.solvito.carrental.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.carrental.activity.itinerary.ItineraryDetailActivity;
import com.solvito.carrental.activity.itinerary.OrderCarDamageListActivity;
import com.solvito.carrental.activity.itinerary.OrderCarDamageSolutionActivity;
import com.solvito.carrental.activity.itinerary.OrderCarDamageSolveFailureActivity;
import com.solvito.carrental.activity.itinerary.OrderCarDamageSolveSuccessActivity;
import com.solvito.carrental.activity.itinerary.OrderTrafficViolationActivity;
import com.solvito.model.Result;
import com.solvito.model.TrafficViolation;
import cn.jpush.android.api.JPushInterface;
import com.solvito.carrental.activity.other.InvoiceSelectActivity;
import com.solvito.carrental.activity.other.TipFreezeBindCardActivity;
import com.solvito.carrental.activity.vehiclecar.ResCheckIndexActivity;
import com.solvito.carrental.activity.vehiclecar.ResCostActivity;
import com.solvito.carrental.activity.vehiclecar.ResultCheckActivity;
import com.solvito.carrental.activity.vehiclecar.SendCheckIndexActivity;
import com.solvito.carrental.activity.vehiclecar.SendSurfaceIndexActitity;
import com.solvito.carrental.activity.searchcar.SearchCarCarDetailAgreeActivity;
import com.solvito.carrental.activity.searchcar.SearchcarOrderSubmitSuccessActivity;
import com.solvito.carrental.activity.vehiclecar.SendcarVehicleMoneyActivity;
import com.solvito.carrental.config.Config;
import com.solvito.model.OrderDetail;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.OrderApi;
import server.QuanApi;
import server.Store;
import server.TripApi;

/** Following a trip: the itinerary, an order's detail and cancellation, the car checks, damage, violations, rescue, pushes. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {
	private static final AtomicInteger USERS = new AtomicInteger();

	/** A registered user of this test alone, logged in on the device as the login stores them. */
	static Store.User user() throws Exception {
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

	static Map<String, Object> order(Store.User user, String taskState, int takeInHours) throws Exception {
		return OrderApi.addOrder(TestApp.backend().store, user, "1", taskState, takeInHours, 2);
	}

	static TripApi trip() throws Exception {
		return TripApi.of(TestApp.backend().store);
	}

	static ItineraryDetailActivity detail(Map<String, Object> order) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItineraryDetailActivity.class);
		intent.putExtra("orderNo", (String) order.get("orderNo"));
		ItineraryDetailActivity detail = (ItineraryDetailActivity) TestApp.start(intent);
		final TextView state = (TextView) detail.findViewById(R.id.tv_task_state_name);
		TestApp.await(() -> state.getText().length() > 0);
		return detail;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The car picture's overlay of a surface code, as the car picture shows it. */
	private static Drawable overlay(Activity car, String code) {
		ArrayList<View> found = new ArrayList<View>();
		car.getWindow().getDecorView().findViewsWithText(found, code, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		for (View view : found) {
			if (code.equals(view.getContentDescription())) {
				return ((ImageView) view).getDrawable();
			}
		}
		return null;
	}

	@Test
	public void aBookedOrderGoesFromBookingThroughItsChecksToItsReturnCost() throws Exception {
		BookingTest.login();
		BookingTest.savedPlace("110100", "北京", "朝阳区", "110105", "39.9215", "116.4431");
		SearchCarCarDetailAgreeActivity agree = BookingTest.submit(BookingTest.detail(BookingTest.searchCars(), "大众帕萨特"));
		TestApp.await(() -> agree.isFinishing());
		assertEquals(SearchcarOrderSubmitSuccessActivity.class.getName(), shadowOf(agree).getNextStartedActivity().getComponent().getClassName());
		Map<String, Object> order = BookingTest.lastOrder();

		// 行程：订单一行，点开详情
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
		View shown = list.getAdapter().getView(row, null, list);
		assertEquals("大众帕萨特 1.8升", ((TextView) shown.findViewById(R.id.adapter_itinerary_content_left_relative_cardetail)).getText().toString());
		list.performItemClick(shown, row, list.getItemIdAtPosition(row));
		ItineraryDetailActivity booked = (ItineraryDetailActivity) TestApp.start(shadowOf(index).getNextStartedActivity());
		TestApp.await(() -> text(booked, R.id.tv_task_state_name).length() > 0);
		assertEquals(booked.getString(R.string.reserve_success), text(booked, R.id.tv_task_state_name));
		assertEquals("大众帕萨特 自动挡 5座 1.8L", text(booked, R.id.tv_car_name));

		// 送车：车务人员交车并记下左前门划痕；车图上标出左侧车门
		trip().handOver(order, "京N58231");
		trip().addFinding(order, false, "surface", 2, 3, "左前门划痕", TripChecksTest.PICTURE, TripChecksTest.RECORDING);
		ItineraryDetailActivity handedOver = detail(order);
		handedOver.findViewById(R.id.iv_edit_send_car_form).performClick();
		SendCheckIndexActivity check = (SendCheckIndexActivity) TestApp.start(shadowOf(handedOver).getNextStartedActivity());
		TestApp.await(() -> text(check, R.id.license_plate).length() > 0);
		assertEquals("京N58231", text(check, R.id.license_plate));
		((View) check.findViewById(R.id.lin_apperr).getParent()).performClick();
		SendSurfaceIndexActitity car = (SendSurfaceIndexActitity) TestApp.start(shadowOf(check).getNextStartedActivity());
		assertTrue(overlay(car, "4_1") != null && overlay(car, "4_2") != null);
		assertNull(overlay(car, "2"));

		// 同意：车辆押金待付
		check.findViewById(R.id.sendCheckIndex_agree_btn).performClick();
		confirm();
		TestApp.await(() -> check.isFinishing());
		assertEquals(SendcarVehicleMoneyActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
		String deposit = "PD" + order.get("carcheckFormId");
		assertEquals(Double.valueOf(3000), trip().due(deposit));
		assertEquals(check.getString(R.string.itinerary_detail_wait_freeze_car_deposit), text(detail(order), R.id.tv_task_state_name));

		// 押金付清后用车；车务人员收车：少 6 升油、晚 3 小时、行驶 800 公里，前保险杠划伤、方向盘损坏
		trip().setPaidForTest(deposit);
		trip().setReturn(order, 6, 3, 800);
		String scratch = trip().addFinding(order, true, "surface", 1, 3, "前保险杠划伤", TripChecksTest.PICTURE, TripChecksTest.RECORDING);
		String wheel = trip().addFinding(order, true, "parts", 1, 2, "方向盘松动", TripChecksTest.PICTURE, TripChecksTest.RECORDING);
		ResCheckIndexActivity returnCheck = returnCheck(order);
		assertEquals("有2处新车损", text(returnCheck, R.id.chekuang_msg_tv));
		ResCostActivity cost = agreedReturnCost(returnCheck);
		// 租金 238×2 + 保险 40×2 + 油 6×8 + 超时 3×30 + 超出 2 天限 600 公里的 200 公里×1，尚未付过
		assertEquals("894元", text(cost, R.id.res_cost_total_pay_tv));
		cost.findViewById(R.id.res_cost_agree_pay_btn).performClick();
		TestApp.await(() -> shadowOf(cost).peekNextStartedActivity() != null);
		assertEquals(Double.valueOf(894), trip().due("PR" + order.get("carcheckFormId")));
		assertEquals("RETRIEVE_USER_CHECK", order.get("taskState"));

		// 车损方案：详情的车损一行打开它，其车损列表只列出收车时发现的两处车损及其照片
		TripChecksTest.playable(scratch.replace(".jpg", ".amr"));
		TripChecksTest.playable(wheel.replace(".jpg", ".amr"));
		trip().addDamageSolution(order, 500.0, "前保险杠划伤");
		ItineraryDetailActivity damaged = detail(order);
		assertEquals(View.VISIBLE, damaged.findViewById(R.id.rl_car_damage).getVisibility());
		damaged.findViewById(R.id.rl_car_damage).performClick();
		OrderCarDamageSolutionActivity solution = (OrderCarDamageSolutionActivity) TestApp.start(shadowOf(damaged).getNextStartedActivity());
		solution.findViewById(R.id.iv_car_damage_list).performClick();
		OrderCarDamageListActivity damages = (OrderCarDamageListActivity) TestApp.start(shadowOf(solution).getNextStartedActivity());
		ListView damageList = (ListView) damages.findViewById(R.id.list_sendcarapp_see);
		View wheelRow = TripChecksTest.shownRow(damageList, 0, R.id.img_engine_editphoto1, wheel);
		View scratchRow = TripChecksTest.shownRow(damageList, 1, R.id.img_engine_editphoto1, scratch);
		assertEquals(2, damageList.getAdapter().getCount());
		assertEquals("京N58231 - 行车控制 方向盘 损坏 方向盘松动", damage(wheelRow));
		assertEquals("京N58231 - 车身外观 前保险杠 划伤 前保险杠划伤", damage(scratchRow));
		assertArrayEquals(TripChecksTest.PICTURE, Files.readAllBytes(TripChecksTest.saved(Config.SDCARDIMG, scratch).toPath()));
		TestApp.assertOverHttps("findCarDamageFormInfo");
	}

	/** A row of the car-damage list: the plate and group, the item, the kind of damage, the description. */
	private static String damage(View row) {
		return ((TextView) row.findViewById(R.id.tv_plate_number)).getText() + " " + ((TextView) row.findViewById(R.id.text_surfacename)).getText()
				+ " " + ((TextView) row.findViewById(R.id.text_surfacetype)).getText() + " " + ((TextView) row.findViewById(R.id.text_engine_err)).getText();
	}

	/** An order's return check, opened from its detail. */
	static ResCheckIndexActivity returnCheck(Map<String, Object> order) throws Exception {
		ItineraryDetailActivity detail = detail(order);
		detail.findViewById(R.id.iv_edit_return_car_form).performClick();
		ResCheckIndexActivity check = (ResCheckIndexActivity) TestApp.start(shadowOf(detail).getNextStartedActivity());
		TestApp.settle();
		return check;
	}

	/** The return cost that agreeing to a return check leads to. */
	static ResCostActivity agreedReturnCost(ResCheckIndexActivity check) throws Exception {
		check.findViewById(R.id.returnCheckIndex_agree_btn).performClick();
		confirm();
		TestApp.await(() -> check.isFinishing());
		ResCostActivity cost = (ResCostActivity) TestApp.start(shadowOf(check).getNextStartedActivity());
		TestApp.settle();
		return cost;
	}

	/** Confirms the app's two-button dialog shown last. */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
	}

	static String dialogMessage() {
		Dialog shown = ShadowDialog.getLatestDialog();
		return ((TextView) shown.findViewById(R.id.msg)).getText().toString();
	}

	@Test
	public void cancellingAnOrderThatUsedAVoucherGivesTheVoucherBack() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "SCHEDULE_SUCCESS", 72);
		Map<String, Object> voucher = new java.util.HashMap<String, Object>();
		synchronized (TestApp.backend().store) {
			voucher.put("vouchersNo", "TC-" + user.userId);
			voucher.put("state", 1); // 已用于该订单
			voucher.put("orderNo", order.get("orderNo"));
			QuanApi.of(TestApp.backend().store).vouchersOf(user.userId).add(voucher);
			order.put("vouchersNo", voucher.get("vouchersNo"));
		}
		ItineraryDetailActivity detail = detail(order);
		detail.findViewById(R.id.rl_cancel_order).performClick();
		TestApp.await(() -> "CAN".equals(order.get("taskState")));
		assertEquals(0, voucher.get("state"));
		assertEquals(null, voucher.get("orderNo"));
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
		detail.findViewById(R.id.tomore).performClick();
		detail.findViewById(R.id.rl_cancel_order).performClick();
		TestApp.settle();
		assertEquals(detail.getString(R.string.itinerary_detail_cancle_itinerary_fail),
				org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals("SEND_CAR_IN", order.get("taskState"));
	}

	@Test
	public void handOverCheckAgreedStartsTheTripAndOneDisputedSaysSo() throws Exception {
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
		assertEquals(detail.getString(R.string.itinerary_detail_use_caring), text(detail(order), R.id.tv_task_state_name));

		Map<String, Object> disputed = order(user, "SEND_USER_CHECK", 0);
		SendCheckIndexActivity other = sendCheck(disputed);
		other.findViewById(R.id.sendCheckIndex_not_agree_btn).performClick();
		confirm();
		TestApp.await(() -> "SEND_USER_NO_CHECK".equals(disputed.get("taskState")));
		assertEquals(detail.getString(R.string.itinerary_detail_not_agree_send_check), text(detail(disputed), R.id.tv_task_state_name));
	}

	static OrderCarDamageSolutionActivity damageSolution(Map<String, Object> order) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCarDamageSolutionActivity.class);
		intent.putExtra("orderId", (Long) order.get("orderId"));
		intent.putExtra("orderNo", (String) order.get("orderNo"));
		OrderCarDamageSolutionActivity solution = (OrderCarDamageSolutionActivity) TestApp.start(intent);
		TestApp.await(() -> text(solution, R.id.tv_solution_price).length() > 0);
		return solution;
	}

	@Test
	public void rejectedCarDamageSolutionCannotBeAgreedAfterwards() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "UNDERWAY_SUCCESS", -72);
		trip().addDamageSolution(order, 200.0, "左前门凹陷");
		OrderCarDamageSolutionActivity solution = damageSolution(order);
		solution.findViewById(R.id.tv_disagree).performClick();
		TestApp.await(() -> solution.isFinishing());
		assertEquals("3", order.get("damageSolveState"));
		assertEquals(OrderCarDamageSolveFailureActivity.class.getName(),
				shadowOf(solution).getNextStartedActivity().getComponent().getClassName());

		// 再次打开：方案已被拒绝，同意被拒
		OrderCarDamageSolutionActivity again = damageSolution(order);
		assertEquals(again.getString(R.string.you_not_agree_this_solution_confer_again), text(again, R.id.tv_solution_state));
		again.findViewById(R.id.tv_agree).performClick();
		TestApp.settle();
		assertEquals("车损方案当前不能确认", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals("3", order.get("damageSolveState"));
	}

	@Test
	public void trafficViolationsOfTheOrderAreListed() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "UNDERWAY", -24);
		trip().addViolation(order, "超速行驶", "京藏高速", 200.0, 3);
		trip().addViolation(order, "违章停车", "建国路", 100.0, 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderTrafficViolationActivity.class);
		intent.putExtra("orderId", "" + order.get("orderId"));
		OrderTrafficViolationActivity violations = (OrderTrafficViolationActivity) TestApp.start(intent);
		final ListView list = (ListView) violations.findViewById(R.id.lv_traffic_violation);
		TestApp.await(() -> list.getAdapter().getCount() == 2);
		assertEquals("超速行驶", ((TrafficViolation) list.getAdapter().getItem(0)).getIllegalContent());
		// a row of the list drawn again for the violation without points shows none
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_violation_points)).getText().toString());
		assertTrue(text(violations, R.id.tv_traffic_violation_time_tv).contains("2"));
	}

	@Test
	public void rescueIsAskedForTheCarOnTheRoad() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "UNDERWAY", -24);
		System.setProperty("carrental.location.city", "北京");
		System.setProperty("carrental.location.lat", "39.9");
		System.setProperty("carrental.location.lng", "116.4");
		System.setProperty("carrental.location.address", "北京市朝阳区建国路88号");
		System.setProperty("carrental.location.citycode", "131");
		try {
			IndexActivity index = TestApp.index();
			TestApp.tab(index, IndexActivity.TAB_RESCUE_INDEX);
			index.findViewById(R.id.rescue_main_not_traffic_imageview).performClick();
			// the device's first fix
			TestApp.await(() -> index.findViewById(R.id.rescue_is_traffc_location_textview) != null
					&& "北京市朝阳区建国路88号".equals(text(index, R.id.rescue_is_traffc_location_textview)));
			index.findViewById(R.id.call_kf_imageview).performClick();
			confirm();
			Store store = TestApp.backend().store;
			TestApp.await(() -> store.seekHelps.get(user.userId) != null);
		} finally {
			for (String key : new String[] { "city", "lat", "lng", "address", "citycode" }) {
				System.clearProperty("carrental.location." + key);
			}
		}
		Map<String, Object> help = TestApp.backend().store.seekHelps.get(user.userId);
		assertEquals(1, help.get("accidentType"));
		assertEquals("北京市朝阳区建国路88号", help.get("accidentPosition"));
		assertEquals(order.get("plateNumber"), help.get("plateNumber"));
		assertEquals(true, order.get("isHelp"));
	}

	@Test
	public void openedPushOfAHandOverCheckOpensThatCheck() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "SEND_USER_CHECK", 0);
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		push.addCategory("com.solvito.carrental.activity");
		push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"accountSendForm\",\"orderNo\":\"" + order.get("orderNo")
				+ "\",\"carcheckFormId\":\"" + order.get("carcheckFormId") + "\"}");
		push.putExtra(JPushInterface.EXTRA_ALERT, "您的发车验车单已生成，请确认");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		TestApp.settle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SendCheckIndexActivity.class.getName(), intent.getComponent().getClassName());

		SendCheckIndexActivity check = (SendCheckIndexActivity) TestApp.start(intent);
		TestApp.await(() -> text(check, R.id.license_plate).length() > 0);
		assertEquals(order.get("plateNumber"), text(check, R.id.license_plate));
	}

	private static Map<String, Object> finished(Store.User user) throws Exception {
		Map<String, Object> order = order(user, "UNDERWAY_SUCCESS", -72);
		order.put("invoiceStatus", 1); // 可开票
		order.put("invoiceFee", 256.0);
		return order;
	}

	private static TipFreezeBindCardActivity askInvoice(Map<String, Object> order) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipFreezeBindCardActivity.class);
		intent.putExtra("fromActivity", "InvoiceAddActivity");
		intent.putExtra("sureBtn", "确定");
		intent.putExtra("cancleBtn", "取消");
		intent.putExtra("orderNo", (String) order.get("orderNo"));
		intent.putExtra("taitouString", "北京某某科技有限公司");
		intent.putExtra("nameString", "刘行");
		intent.putExtra("phoneString", "13900002222");
		intent.putExtra("addressString", "北京市海淀区中关村大街1号");
		intent.putExtra("youbianString", "100080");
		intent.putExtra("userInvoiceId", "");
		TipFreezeBindCardActivity tip = (TipFreezeBindCardActivity) TestApp.start(intent);
		tip.findViewById(R.id.bind_card_tip_sure_tv).performClick();
		TestApp.settle();
		return tip;
	}

	@Test
	public void invoiceOfAFinishedOrderIsAskedForOnceAndItsAddressKept() throws Exception {
		Store.User user = user();
		Map<String, Object> first = finished(user);
		TipFreezeBindCardActivity tip = askInvoice(first);
		assertEquals(tip.getString(R.string.invoice_demand_invoice_success), dialogMessage());
		assertEquals(2, first.get("invoiceStatus"));
		assertEquals("北京某某科技有限公司", first.get("receiptTitle"));

		askInvoice(first);
		assertEquals("该订单已申请过发票", dialogMessage());

		// 下一张订单：可选已存的发票信息
		ItineraryDetailActivity detail = detail(finished(user));
		detail.findViewById(R.id.iv_request_invoice).performClick();
		TestApp.await(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
		Intent select = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(InvoiceSelectActivity.class.getName(), select.getComponent().getClassName());
		assertEquals(256, select.getIntExtra("invoiceMoney", 0));
	}

	static SendCheckIndexActivity sendCheck(Map<String, Object> order) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendCheckIndexActivity.class);
		intent.putExtra("carcheckFormId", "" + order.get("carcheckFormId"));
		intent.putExtra("supplierId", (String) order.get("supplierId"));
		SendCheckIndexActivity check = (SendCheckIndexActivity) TestApp.start(intent);
		TestApp.await(() -> text(check, R.id.license_plate).length() > 0);
		return check;
	}

}
