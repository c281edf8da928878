/*
 * Exercises the car-check screens against orders seeded in the in-process server's store. Each
 * test makes a user and an order with TripTest's helpers and adds findings, accidents, coupons or
 * return costs through trip(). It then opens screens by the intents they start and asserts what
 * they show and what the server recorded. Uploaded pictures and recordings come back through the
 * app's downloads, so shownRow() and await() poll for saved files and loaded images. Coupons are
 * objects shared with the store and are changed under its lock.
 */
package com.solvito.carrental.activity;

import static com.solvito.carrental.activity.TripTest.agreedReturnCost;
import static com.solvito.carrental.activity.TripTest.confirm;
import static com.solvito.carrental.activity.TripTest.damageSolution;
import static com.solvito.carrental.activity.TripTest.order;
import static com.solvito.carrental.activity.TripTest.returnCheck;
import static com.solvito.carrental.activity.TripTest.sendCheck;
import static com.solvito.carrental.activity.TripTest.text;
import static com.solvito.carrental.activity.TripTest.trip;
import static com.solvito.carrental.activity.TripTest.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.carrental.activity.itinerary.OrderAccidentActivity;
import com.solvito.carrental.activity.itinerary.OrderCarDamageSolutionActivity;
import com.solvito.carrental.activity.other.ChoicePayModeActivity;
import com.solvito.carrental.activity.vehiclecar.CarStateActivity;
import com.solvito.carrental.activity.vehiclecar.ResCheckIndexActivity;
import com.solvito.carrental.activity.vehiclecar.ResCostActivity;
import com.solvito.carrental.activity.vehiclecar.ResPartsListActivity;
import com.solvito.carrental.activity.vehiclecar.ResultCheckActivity;
import com.solvito.carrental.activity.vehiclecar.SelectMoneyQuanActivity;
import com.solvito.carrental.activity.vehiclecar.SendCheckIndexActivity;
import com.solvito.carrental.activity.vehiclecar.SendPartsListActicity;
import com.solvito.carrental.activity.vehiclecar.SendSurfaceIndexActitity;
import com.solvito.carrental.activity.vehiclecar.SendSurfaceListActivity;
import com.solvito.carrental.config.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.Store;

/** The car checks' screens of each part: what the staff found, with its pictures and recordings from the file server. */
@RunWith(RobolectricTestRunner.class)
public class TripChecksTest {
	/** A picture (1×1 PNG) and a recording as the staff took them. */
	static final byte[] PICTURE = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	/**
	 * A download counts as complete when the saved recording's size equals this array's length.
	 */
	static final byte[] RECORDING = "#!AMR\n recording".getBytes();

	/** The name a file of the file server is saved under on the device. */
	static File saved(String dir, String path) {
		// Keeps only the last path segment, so "a/b/c.jpg" under dir "/x/" gives "/x/c.jpg"; a
		// path with no slash is kept whole (lastIndexOf -1 plus 1 is 0). The dir is joined as is,
		// so it must end with its own separator.
		return new File(dir + path.substring(path.lastIndexOf('/') + 1));
	}

	/** The device plays a recording saved in the sound folder of 3 seconds. */
	static void playable(String path) {
		playable(Config.SDCARDSOUND, path);
	}

	private static void playable(String dir, String path) {
		// Registers a 3000 ms duration with no preparation delay for the file's Uri, so a player
		// given that file reports 3 s, shown as 00:00:03; this must precede the screen's prepare
		// call.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.fromFile(saved(dir, path))), new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** The row of a list as the list shows it, once the picture (path) and its recording have been downloaded and shown. */
	static View shownRow(ListView list, int position, int photo, String picture) throws Exception {
		// The recording shares the picture's name with .amr for .jpg, e.g. x.jpg becomes x.amr in
		// the sound folder.
		File sound = saved(Config.SDCARDSOUND, picture.replace(".jpg", ".amr"));
		// Waits until the recording is fully downloaded, then settles so the replies that fill the
		// list are handled.
		TestApp.await(() -> sound.length() == RECORDING.length);
		TestApp.settle();
		TestApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		// Builds a fresh row with no recycled view instead of reading an on-screen child, so the
		// row does not depend on the list's layout.
		View row = list.getAdapter().getView(position, null, list);
		ImageView image = (ImageView) row.findViewById(photo);
		// The drawable present when the row is built is the placeholder; the wait ends once the
		// downloaded picture replaces it.
		Drawable placeholder = image.getDrawable();
		TestApp.await(() -> image.getDrawable() != placeholder);
		return row;
	}

	@Test
	public void aPartFoundDamagedAtTheHandOverShowsItsPictureOnThePartScreen() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "SEND_USER_CHECK", 0);
		// addFinding returns the uploaded picture's path, from which the recording's saved name is
		// derived.
		String picture = trip().addFinding(order, false, "parts", 3, 2, "千斤顶缺失", PICTURE, RECORDING);
		// Registered before the screen opens so its player reports the 3 s duration.
		playable(picture.replace(".jpg", ".amr"));
		SendCheckIndexActivity check = sendCheck(order);
		((View) check.findViewById(R.id.lin_cartoolserr).getParent()).performClick();
		// Tapping the parent of the tools' error row started the parts list through an explicit
		// component.
		Intent intent = shadowOf(check).getNextStartedActivity();
		assertEquals(SendPartsListActicity.class.getName(), intent.getComponent().getClassName());

		SendPartsListActicity parts = (SendPartsListActicity) TestApp.start(intent);
		View row = shownRow((ListView) parts.findViewById(R.id.list_parts), 0, R.id.img_engine_editphoto1, picture);
		assertEquals("千斤顶", ((TextView) row.findViewById(R.id.text_partsname)).getText().toString());
		assertEquals("千斤顶缺失", ((TextView) row.findViewById(R.id.edit_engine_err)).getText().toString());
		// The downloaded picture is saved under the image folder with the uploaded bytes
		// unchanged.
		assertArrayEquals(PICTURE, Files.readAllBytes(saved(Config.SDCARDIMG, picture).toPath()));
		assertEquals("00:00:03", ((TextView) row.findViewById(R.id.text_sound_time)).getText().toString());
	}

	@Test
	public void aPartNewlyDamagedOnReturnShowsItsPictureThroughTheCarState() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "RETRIEVE_USER_CHECK", -48);
		trip().addFinding(order, false, "parts", 3, 2, "千斤顶缺失", PICTURE, RECORDING);
		// Only this second finding (flag true) is expected in the return parts list; the first
		// appears in the tools column checked below.
		String picture = trip().addFinding(order, true, "parts", 1, 2, "方向盘划伤", PICTURE, RECORDING);
		playable(picture.replace(".jpg", ".amr"));
		// Opened with an explicit intent; "" + turns the form id into a String whatever its stored
		// type.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResCheckIndexActivity.class);
		intent.putExtra("carcheckFormId", "" + order.get("carcheckFormId"));
		intent.putExtra("supplierId", (String) order.get("supplierId"));
		ResCheckIndexActivity check = (ResCheckIndexActivity) TestApp.start(intent);
		// Settles so the check's data arrives before its car-state row is tapped.
		TestApp.settle();
		check.findViewById(R.id.res_check_chekuang_layout).performClick();
		Intent stateIntent = shadowOf(check).getNextStartedActivity();
		assertEquals(CarStateActivity.class.getName(), stateIntent.getComponent().getClassName());

		CarStateActivity state = (CarStateActivity) TestApp.start(stateIntent);
		// The single damage added with the true flag is counted as one new damage in this message.
		assertEquals("您当前有1处新车损，属于一般车损，需支付\n车损保证金：0元", text(state, R.id.carstate_chesun_message_tv));
		assertEquals(View.VISIBLE, state.findViewById(R.id.lay_carcontrol_err2).getVisibility());
		// the tools' hand-over column: the jack found missing at the hand-over
		ViewGroup tools = (ViewGroup) state.findViewById(R.id.lin_cartools_start);
		// The other finding is the last entry of that column.
		assertEquals("千斤顶损坏了", ((TextView) tools.getChildAt(tools.getChildCount() - 1)).getText().toString());
		state.findViewById(R.id.lay_carcontrol2).performClick();
		Intent partsIntent = shadowOf(state).getNextStartedActivity();
		assertEquals(ResPartsListActivity.class.getName(), partsIntent.getComponent().getClassName());

		ResPartsListActivity parts = (ResPartsListActivity) TestApp.start(partsIntent);
		// Row 0 of the return list is that finding, in the end-of-trip picture slot.
		View row = shownRow((ListView) parts.findViewById(R.id.list_carcontrol), 0, R.id.img_engine_end_editphoto1, picture);
		assertEquals("方向盘", ((TextView) row.findViewById(R.id.text_partsname)).getText().toString());
		assertEquals("方向盘划伤", ((TextView) row.findViewById(R.id.text_engine_end_err)).getText().toString());
		assertArrayEquals(PICTURE, Files.readAllBytes(saved(Config.SDCARDIMG, picture).toPath()));
		assertEquals("00:00:03", ((TextView) row.findViewById(R.id.text_sound_end_time)).getText().toString());
	}

	@Test
	public void anAccidentOfTheDamageSolutionShowsItsPictureAndRecording() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "UNDERWAY_SUCCESS", -72);
		trip().addDamageSolution(order, 300.0, "追尾致后保险杠损坏");
		String picture = trip().addAccident(order, "0", "追尾", "北京市朝阳区建国路", PICTURE, RECORDING);
		// The accident's duration is registered for its copy in the cache folder rather than the
		// sound folder.
		playable(Config.FILE_CACHE_DIR, picture.replace(".jpg", ".amr"));
		OrderCarDamageSolutionActivity solution = damageSolution(order);
		ListView accidents = (ListView) solution.findViewById(R.id.lv_accident);
		assertEquals(1, accidents.getAdapter().getCount());
		// Clicks the first laid-out child, so the list must already have laid out its single row.
		accidents.performItemClick(accidents.getChildAt(0), 0, 0);
		Intent intent = shadowOf(solution).getNextStartedActivity();
		assertEquals("com.solvito.carrental.activity.OrderAccident", intent.getAction());

		OrderAccidentActivity accident = (OrderAccidentActivity) TestApp.start(intent);
		assertEquals("追尾", text(accident, R.id.tv_accident_content));
		assertEquals(order.get("plateNumber"), text(accident, R.id.tv_plate_number));
		ImageView photo = (ImageView) accident.findViewById(R.id.iv_accident_pic1);
		// The picture and the recording's duration load asynchronously, so both are awaited before
		// asserting.
		TestApp.await(() -> photo.getDrawable() != null && text(accident, R.id.tv_vedio_length).length() > 0);
		assertEquals("00:00:03", text(accident, R.id.tv_vedio_length));
		assertEquals(View.VISIBLE, accident.findViewById(R.id.rl_accident_vedio).getVisibility());
	}

	/** A coupon of 30 yuan that the user holds. */
	private static Store.UserCoupon coupon(Store.User user) throws Exception {
		Store.UserCoupon coupon = new Store.UserCoupon();
		// Numbering by user id keeps different users' coupons apart; callers adding several for
		// one user append to it.
		coupon.couponNo = "69" + user.userId;
		coupon.userId = user.userId;
		coupon.couponTitle = "还车立减券";
		coupon.price = "30";
		coupon.availStartDate = "2026-01-01";
		coupon.availEndDate = "2099-12-31";
		coupon.status = "active";
		// Added under the store's lock since server threads read the list; the same object is
		// returned, so later field changes reach the server's copy.
		Store store = TestApp.backend().store;
		synchronized (store) {
			store.userCoupons.add(coupon);
		}
		return coupon;
	}

	/** The return cost of an order whose return check the user agreed to, with the coupon chosen. */
	private static ResCostActivity costWithCoupon(Map<String, Object> order, Store.UserCoupon coupon) throws Exception {
		// Starts from an agreed return cost with exactly one coupon on offer.
		ResCostActivity cost = agreedReturnCost(returnCheck(order));
		assertEquals("有1张可选择", text(cost, R.id.res_cost_money_quan_num_tv));

		cost.findViewById(R.id.res_cost_money_quan_click_layout).performClick();
		// Robolectric records a launch for result in both the for-result and the plain started
		// lists; the next line drains the plain one so a later peek sees only the payment screen.
		Intent select = shadowOf(cost).getNextStartedActivityForResult().intent;
		shadowOf(cost).getNextStartedActivity();
		SelectMoneyQuanActivity quans = (SelectMoneyQuanActivity) TestApp.start(select);
		ListView list = (ListView) quans.findViewById(R.id.select_money_quan_listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(coupon.couponNo, shadowOf(quans).getResultIntent().getStringExtra("QuanMoneyBean_no"));
		// Hands the chooser's result back to the cost screen against the request intent it
		// launched with.
		shadowOf(cost).receiveResult(select, shadowOf(quans).getResultCode(), shadowOf(quans).getResultIntent());
		// The order owes 140, so the chosen coupon of 30 leaves 110.
		TestApp.await(() -> "110元".equals(text(cost, R.id.res_cost_total_pay_tv)));
		assertEquals("-30元", text(cost, R.id.res_cost_money_quan_pay_tv));
		return cost;
	}

	@Test
	public void aCouponOfTheUserTakesItsPriceOffTheReturnCostLeftToPay() throws Exception {
		Store.User user = user();
		Store.UserCoupon coupon = coupon(user);
		Map<String, Object> order = order(user, "RETRIEVE_USER_CHECK", -48);
		trip().setReturn(order, 10, 2, 500); // 应付 140 元
		ResCostActivity cost = costWithCoupon(order, coupon);

		// 付款：代金券抵扣后的 110 元待支付
		cost.findViewById(R.id.res_cost_agree_pay_btn).performClick();
		// Paying waits for the server's reply before the payment-mode screen starts.
		TestApp.await(() -> shadowOf(cost).peekNextStartedActivity() != null);
		Intent pay = shadowOf(cost).getNextStartedActivity();
		assertEquals(ChoicePayModeActivity.class.getName(), pay.getComponent().getClassName());
		ChoicePayModeActivity choice = (ChoicePayModeActivity) TestApp.start(pay);
		assertEquals("110元", text(choice, R.id.choice_pay_neee_tv));
		// The server records 110, not 140, as due under "PR" plus the form id.
		assertEquals(Double.valueOf(110), trip().due("PR" + order.get("carcheckFormId")));
		// No pay mode has been chosen yet, so the coupon stays active and the task state is
		// unchanged.
		assertEquals("active", coupon.status);
		assertEquals("RETRIEVE_USER_CHECK", order.get("taskState"));
	}

	@Test
	public void sixCouponsOfTheUserAreOfferedOnTheReturnCost() throws Exception {
		Store.User user = user();
		for (int i = 0; i < 6; i++) {
			// Appending the loop index gives six distinct numbers, 69<id>0 to 69<id>5; the store
			// sees them because the stored objects are modified.
			coupon(user).couponNo += i;
		}
		Map<String, Object> order = order(user, "RETRIEVE_USER_CHECK", -48);
		trip().setReturn(order, 10, 2, 500);
		ResCostActivity cost = agreedReturnCost(returnCheck(order));
		assertEquals("有6张可选择", text(cost, R.id.res_cost_money_quan_num_tv));
	}

	@Test
	public void aCouponNoLongerUsableWhenPayingRefusesThePaymentAndLeadsBackToTheCheck() throws Exception {
		Store.User user = user();
		Store.UserCoupon coupon = coupon(user);
		Map<String, Object> order = order(user, "RETRIEVE_USER_CHECK", -48);
		trip().setReturn(order, 10, 2, 500);
		ResCostActivity cost = costWithCoupon(order, coupon);
		// The coupon is used up after it was chosen but before paying; the lock keeps the change
		// from racing server threads.
		synchronized (TestApp.backend().store) {
			coupon.status = "used"; // 其间已用于别的订单
		}
		cost.findViewById(R.id.res_cost_agree_pay_btn).performClick();
		// Waits for a dialog with an R.id.msg view, which carries the server's refusal.
		TestApp.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("该代金券不可用", ((TextView) shown.findViewById(R.id.msg)).getText().toString());
		// No amount was recorded as due, since the payment was refused.
		assertEquals(null, trip().due("PR" + order.get("carcheckFormId")));
		// Dismissing the dialog sends the user back to the return check index.
		shown.dismiss();
		TestApp.await(() -> shadowOf(cost).peekNextStartedActivity() != null);
		assertEquals(ResCheckIndexActivity.class.getName(), shadowOf(cost).getNextStartedActivity().getComponent().getClassName());
		assertEquals("RETRIEVE_USER_CHECK", order.get("taskState"));
	}

	@Test
	public void aRefusedReturnCheckWaitsForTheStaffAndCannotBeAnsweredAgain() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "RETRIEVE_USER_CHECK", -48);
		ResCheckIndexActivity check = returnCheck(order);
		check.findViewById(R.id.returnCheckIndex_not_agree_btn).performClick();
		confirm();
		TestApp.await(() -> shadowOf(check).peekNextStartedActivity() != null);
		// The refusal moved the task to RETRIEVE_USER_NO_CHECK and stored opinion 2.
		assertEquals("RETRIEVE_USER_NO_CHECK", order.get("taskState"));
		assertEquals(Integer.valueOf(2), trip().opinion(order, false));
		// getNextStartedActivity pops the result screen, leaving the queue empty for the check at
		// the end.
		ResultCheckActivity result = (ResultCheckActivity) TestApp.start(shadowOf(check).getNextStartedActivity());
		assertEquals("未同意还车验车单", text(result, R.id.vehiclecar_result_tip_tv));

		// 再同意：已答复过，被拒
		check.findViewById(R.id.returnCheckIndex_agree_btn).performClick();
		confirm();
		TestApp.settle();
		// Agreeing after the refusal starts nothing, and state and opinion stay as the refusal
		// left them.
		assertNull(shadowOf(check).getNextStartedActivity());
		assertEquals("RETRIEVE_USER_NO_CHECK", order.get("taskState"));
		assertEquals(Integer.valueOf(2), trip().opinion(order, false));
	}

	@Test
	public void aSurfaceFoundDamagedAtTheHandOverShowsItsPictureThroughTheCarPicture() throws Exception {
		Store.User user = user();
		Map<String, Object> order = order(user, "SEND_USER_CHECK", 0);
		String picture = trip().addFinding(order, false, "surface", 2, 3, "左前门划痕", PICTURE, RECORDING);
		playable(picture.replace(".jpg", ".amr"));
		SendCheckIndexActivity check = sendCheck(order);
		((View) check.findViewById(R.id.lin_apperr).getParent()).performClick();
		// The surface error row leads to the surface index, whose error button opens the list.
		Intent intent = shadowOf(check).getNextStartedActivity();
		assertEquals(SendSurfaceIndexActitity.class.getName(), intent.getComponent().getClassName());

		SendSurfaceIndexActitity car = (SendSurfaceIndexActitity) TestApp.start(intent);
		car.findViewById(R.id.btn_app_err).performClick();
		Intent listIntent = shadowOf(car).getNextStartedActivity();
		assertEquals(SendSurfaceListActivity.class.getName(), listIntent.getComponent().getClassName());
		SendSurfaceListActivity surfaces = (SendSurfaceListActivity) TestApp.start(listIntent);
		View row = shownRow((ListView) surfaces.findViewById(R.id.list_sendcarapp_see), 0, R.id.img_engine_editphoto1, picture);
		assertEquals("左前门划痕", ((TextView) row.findViewById(R.id.text_engine_err)).getText().toString());
		assertArrayEquals(PICTURE, Files.readAllBytes(saved(Config.SDCARDIMG, picture).toPath()));
	}
}
