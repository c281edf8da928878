/*
 * Runs the voucher, coupon, cash-withdrawal, credit-card and invoice screens end to end under
 * Robolectric. Each test writes a session into the "data" shared preferences and reads or changes
 * the backend's Store directly, to set up cases and to check results. Robolectric only records
 * started activities, so helpers pull the recorded intents, launch them, and deliver activity
 * results by hand with receiveResult. Server replies arrive asynchronously, so checks poll through
 * TestApp.await. Direct changes to the Store are made while holding the Store's monitor.
 */
package com.solvito.carrental.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solvito.carrental.activity.account.AccountCreditCardActivity;
import com.solvito.carrental.activity.account.BindCreditCardActivity;
import com.solvito.carrental.activity.account.BindCreditCardCheckValidateCodeActivity;
import com.solvito.carrental.activity.account.BindCreditCardFailureActivity;
import com.solvito.carrental.activity.account.BindCreditCardInputNoActivity;
import com.solvito.carrental.activity.account.BindCreditCardSuccessActivity;
import com.solvito.carrental.activity.other.ChoicePayModeActivity;
import com.solvito.carrental.activity.other.InvoiceAddActivity;
import com.solvito.carrental.activity.other.InvoiceSelectActivity;
import com.solvito.carrental.activity.other.SelectBankActivity;
import com.solvito.carrental.activity.other.TipFreezeBindCardActivity;
import com.solvito.carrental.activity.quan.QuanDetailActivity;
import com.solvito.carrental.activity.quan.QuanIndexActivity;
import com.solvito.carrental.activity.quan.QuanListDetailActivity;
import com.solvito.carrental.activity.quan.QuanMineActivity;
import com.solvito.carrental.activity.quan.QuanMineLingquanActivity;
import com.solvito.carrental.activity.quan.QuanPayActivity;
import com.solvito.carrental.activity.quan.QuanRentalCarActivity;
import com.solvito.carrental.activity.quan.myquan.MyQuanNumberActivity;
import com.solvito.carrental.activity.quan.myquan.MyQuanUseActivity;
import com.solvito.carrental.activity.quan.myquan.MyQuanWithDrawApplicationApply;
import com.solvito.carrental.activity.quan.myquan.MyQuanWithDrawBankApply;
import com.solvito.carrental.activity.quan.myquan.MyQuanWithDrawCashDetail;
import com.solvito.carrental.activity.quan.myquan.MyQuanWithDrawCashShow;
import com.solvito.carrental.activity.quan.myquan.PickUpLocationOfBank;
import com.solvito.carrental.activity.searchcar.SearchCarCarDetailAgreeActivity;
import com.solvito.carrental.activity.searchcar.SearchcarOrderSubmitSuccessActivity;
import com.solvito.model.Bank;
import com.solvito.model.CashDetail;
import com.solvito.model.MyQuan;
import com.solvito.model.Quan;
import com.solvito.model.Result;
import com.solvito.util.ACache;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.CardApi;
import server.QuanApi;
import server.TripApi;
import server.Store;

/** The voucher (buying, paying, renting a car with one), coupon, cash account, credit card and invoice jobs, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuanJobsTest {
	/** The seeded user of these tests (balance 300.00, coupons of their own). */
	private static final String USER = "10009";

	/** Logged in as USER, as the login screen stores it. */
	private static Application loggedIn() throws Exception {
		TestApp.backend();
		Application app = RuntimeEnvironment.getApplication();
		// Writes the same keys the login screen stores, so every screen opened afterwards treats
		// USER as logged in without going through login. commit is used instead of apply so the
		// write is done before any screen reads it.
		app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("userid", USER)
				.putString("mobile", "13900139009").putString("loginpassword", "123456").putString("name", "李娜").commit();
		return app;
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() runs the activity through create, start, resume and visible, so its views and
		// first requests are live when it is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <T extends Activity> T open(Class<T> type) {
		// Used when a test opens a screen directly, with no caller's intent to pass on.
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Whether a message dialog showing the text is open. */
	private static boolean showing(String text) {
		// Every dialog shown so far is searched, not only the latest, because a later dialog may
		// sit on top of the message. Only dialogs still showing that have a msg view count as a
		// match.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView msg = (TextView) dialog.findViewById(R.id.msg);
			if (dialog.isShowing() && msg != null && text.equals(msg.getText().toString())) {
				return true;
			}
		}
		return false;
	}

	private static void awaitDialog(String text) throws Exception {
		TestApp.await(() -> showing(text));
	}

	/** The activity a caller starts for a result (also taken off its list of started activities). */
	private static org.robolectric.shadows.ShadowActivity.IntentForResult startedForResult(Activity caller) {
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		// The launch sits in both the for-result queue and the plain started queue. Draining the
		// plain one too keeps a later getNextStartedActivity from returning this same intent.
		shadowOf(caller).getNextStartedActivity();
		return started;
	}

	/** The position of the first list item that the test picks, or -1. */
	private static int position(ListView list, java.util.function.Predicate<Object> item) {
		ListAdapter adapter = list.getAdapter();
		// A missing adapter gives -1 instead of throwing, so callers can poll before the list is
		// filled.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Null items are skipped, so the predicates can cast each item without a null check.
			if (adapter.getItem(i) != null && item.test(adapter.getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the item of a list that the test picks, once the list shows it. */
	private static void tapItem(ListView list, java.util.function.Predicate<Object> item) throws Exception {
		TestApp.await(() -> position(list, item) >= 0);
		// await only reports true or false, so the position is worked out again once the item is
		// there.
		int position = position(list, item);
		// A null view with the position as the id is enough to fire the list's item-click
		// listener.
		list.performItemClick(null, position, position);
	}

	/** Starts the picker that a tap on the caller starts, confirms it and hands its answer back. */
	private static void pick(Activity caller, int tap, int confirm) throws Exception {
		TestApp.click(caller, tap);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = startedForResult(caller);
		// The picker is launched from the recorded intent. Its result code and data are read after
		// the confirm tap and handed back to the caller, and settle then lets the caller act on
		// them.
		Activity picker = TestApp.start(started.intent);
		TestApp.click(picker, confirm);
		shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TestApp.settle();
	}

	private static Store store() throws Exception {
		return TestApp.backend().store;
	}

	private static QuanIndexActivity beijingVouchers() throws Exception {
		// Sets the voucher city's id and name before the index opens, so its first load lists that
		// city's vouchers.
		loggedIn().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("QUAN_CITYID", "110100")
				.putString("QUAN_CITYNAME", "北京").commit();
		return open(QuanIndexActivity.class);
	}

	/** The detail of a voucher tapped in the list of Beijing's vouchers. */
	private static QuanDetailActivity voucherDetail(String assetName) throws Exception {
		QuanIndexActivity index = beijingVouchers();
		// Items of this list are Quan objects, so the predicate matches on the asset name.
		tapItem((ListView) index.findViewById(R.id.lv_search_car_list), o -> assetName.equals(((Quan) o).getAssetName()));
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertEquals("com.solvito.carrental.activity.QuanDetail", intent.getAction());
		return (QuanDetailActivity) TestApp.start(intent);
	}

	@Test
	public void aCitysVoucherIsBoughtAndLeftUnpaid() throws Exception {
		QuanDetailActivity detail = voucherDetail("朗逸周末团车券");
		assertEquals("北京", ((TextView) detail.findViewById(R.id.tv_quan_city)).getText().toString());
		// The day count starts at 1. One tap on plus makes it 2, and 2 days × 99 per day gives the
		// total "198" checked next.
		assertEquals("1", ((EditText) detail.findViewById(R.id.et_quan_days)).getText().toString());
		assertEquals("还剩38天", ((TextView) detail.findViewById(R.id.tv_quan_remain_qty)).getText().toString());
		TestApp.click(detail, R.id.iv_quan_plus);
		assertEquals("198", ((TextView) detail.findViewById(R.id.tv_quan_total_price)).getText().toString());
		TestApp.click(detail, R.id.ll_buy_quan);
		// Buying waits for a server reply, so the test waits until the detail has started its next
		// screen.
		TestApp.await(() -> shadowOf(detail).peekNextStartedActivity() != null);

		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChoicePayModeActivity.class.getName(), pay.getComponent().getClassName());
		Result payResult = (Result) pay.getSerializableExtra("payResult");
		assertEquals("198", payResult.getPrePayFeeNum());
		// The voucher record is looked up in the Store by the number carried in the pay screen's
		// Result.
		Map<String, Object> voucher = voucher(payResult.getVouchersNo());
		assertEquals("0", voucher.get("payState"));
		// The Store keeps the minimum days as an Integer, so the boxed 2 compares equal.
		assertEquals(2, voucher.get("minDayBuy"));
	}

	private static Map<String, Object> voucher(String vouchersNo) throws Exception {
		for (Map<String, Object> voucher : QuanApi.of(store()).vouchersOf(USER)) {
			// The stored "vouchersNo" is the receiver of equals, so every record is expected to
			// have one.
			if (voucher.get("vouchersNo").equals(vouchersNo)) {
				return voucher;
			}
		}
		return null;
	}

	@Test
	public void theVoucherCityChosenListsItsVouchersAndLeavesTheSearchCity() throws Exception {
		QuanIndexActivity index = beijingVouchers();
		SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
		// The search city is set on its own so the test can show that choosing a voucher city
		// leaves it alone.
		data.edit().putString("save_address_cityId", "110100").commit();
		ListView list = (ListView) index.findViewById(R.id.lv_search_car_list);
		// Waits for the first city's list, so the later check sees a reload and not the first
		// load.
		TestApp.await(() -> position(list, o -> "朗逸周末团车券".equals(((Quan) o).getAssetName())) >= 0);

		TestApp.click(index, R.id.ll_take_car_city);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = startedForResult(index);
		Activity cities = TestApp.start(started.intent);
		GridView hot = (GridView) cities.findViewById(R.id.searchcar_city_header_hot_gv);
		TestApp.await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			// Item views are built from the adapter with no recycled view, and the click goes to
			// the button inside each item. The loop does not stop, so every matching item is
			// clicked.
			View item = hot.getAdapter().getView(i, null, hot).findViewById(R.id.gridview_item_btn);
			if ("深圳".equals(((TextView) item).getText().toString())) {
				item.performClick();
			}
		}
		TestApp.await(() -> cities.isFinishing());
		// The city picker's result is delivered by hand, as Robolectric does not return it itself.
		shadowOf(index).receiveResult(started.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());

		assertEquals("深圳", ((TextView) index.findViewById(R.id.tv_take_car_city)).getText().toString());
		TestApp.await(() -> position(list, o -> "CR-V 自驾团车券".equals(((Quan) o).getAssetName())) >= 0);
		// Exactly one entry shows that the new city's list replaced the old one instead of being
		// appended to it.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("440300", data.getString("QUAN_CITYID", ""));
		assertEquals("110100", data.getString("save_address_cityId", ""));
	}

	/** The payment screen of a Beijing voucher just bought, its card lookup answered, the payment client there. */
	private static ActivityController<ChoicePayModeActivity> payingABoughtVoucher(String client) throws Exception {
		QuanDetailActivity detail = voucherDetail("朗逸周末团车券");
		TestApp.click(detail, R.id.ll_buy_quan);
		TestApp.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
		// A controller is kept instead of a bare activity, so the WeChat test can pause and resume
		// the screen later.
		ActivityController<ChoicePayModeActivity> pay = Robolectric.buildActivity(ChoicePayModeActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		TestApp.settle();
		PackageInfo installed = new PackageInfo();
		installed.packageName = client;
		// Registers a package under the client's name with the shadow package manager, so the pay
		// screen finds that payment app installed.
		shadowOf(pay.get().getPackageManager()).installPackage(installed);
		return pay;
	}

	private static String vouchersNo(ChoicePayModeActivity pay) {
		return ((Result) pay.getIntent().getSerializableExtra("payResult")).getVouchersNo();
	}

	@Test
	public void aVoucherPaidWithAlipayStaysUnpaid() throws Exception {
		ChoicePayModeActivity pay = payingABoughtVoucher("com.eg.android.AlipayGphone").get();
		// No plus tap happened on the way here, so one day's price is due.
		assertEquals("99元", ((TextView) pay.findViewById(R.id.choice_pay_neee_tv)).getText().toString());
		TestApp.click(pay, R.id.choice_pay_mode_alipay_layout);
		TestApp.click(pay, R.id.choice_pay_mode_now_pay_btn);
		// PayTask is not marked as paid, so the screen reports that payment is unfinished and
		// starts nothing.
		awaitDialog("您还未完成支付，请选择适合的支付方式完成支付。");
		assertEquals("0", voucher(vouchersNo(pay)).get("payState"));
		assertFalse(pay.isFinishing());
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void anAlipayPaymentTheServerHasNotHeardOfLeavesTheVoucherUnpaid() throws Exception {
		ChoicePayModeActivity pay = payingABoughtVoucher("com.eg.android.AlipayGphone").get();
		// This static switch outlives the test, so it is reset in finally to keep later tests from
		// seeing a paid client.
		PayTask.setPaidForTest(true);
		try {
			TestApp.click(pay, R.id.choice_pay_mode_alipay_layout);
			TestApp.click(pay, R.id.choice_pay_mode_now_pay_btn);
			awaitDialog("如您还未成功支付，请点击继续支付按钮。如您已完成支付，请点击支付已完成按钮，回到您的行程列表。");
		} finally {
			PayTask.setPaidForTest(false);
		}
		// The client reported payment but the server never recorded it, so the voucher's payState
		// stays "0".
		assertEquals("0", voucher(vouchersNo(pay)).get("payState"));
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void aVoucherPaidWithWechatReachesItsSuccessScreen() throws Exception {
		ActivityController<ChoicePayModeActivity> controller = payingABoughtVoucher("com.tencent.mm");
		ChoicePayModeActivity pay = controller.get();
		String vouchersNo = vouchersNo(pay);
		WXAPIFactory.setPaidForTest(true);
		try {
			TestApp.click(pay, R.id.choice_pay_mode_wechat_layout);
			TestApp.click(pay, R.id.choice_pay_mode_now_pay_btn);
			// Waits until the WeChat client has been started before marking the voucher paid on
			// the server.
			TestApp.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
			// WeChat takes the payment, the server hears of it, and WeChat returns to the app
			QuanApi.of(store()).setPaidForTest(vouchersNo);
			TestApp.start(shadowOf(pay).getNextStartedActivity());
			// Pausing and resuming the screen stands for the user returning from WeChat. This
			// resume is the point where the screen checks again and moves on.
			controller.pause().resume();
		} finally {
			WXAPIFactory.setPaidForTest(false);
		}
		TestApp.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
		QuanPayActivity done = open(QuanPayActivity.class, shadowOf(pay).getNextStartedActivity());
		assertEquals(vouchersNo, ((TextView) done.findViewById(R.id.tv_quan_no)).getText().toString());
		// Once the success screen is started, the pay screen closes itself.
		assertTrue(pay.isFinishing());
	}

	/** The booking user of the seed, who may rent (status 0). */
	private static final String RENTER = "20001";

	/**
	 * The renter gets the new-user voucher (a day of 大众朗逸 in Beijing) by its invitation code, opens it among
	 * their vouchers, rents with it from the airport and reaches the order's agreement screen.
	 */
	private static SearchCarCarDetailAgreeActivity rentingWithAVoucher() throws Exception {
		TestApp.backend();
		// Logs in the renter in place of USER, with the same keys the login screen writes.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("userid", RENTER)
				.putString("mobile", "13900139001").putString("loginpassword", "654321").commit();
		QuanMineLingquanActivity lingquan = open(QuanMineLingquanActivity.class);
		type(lingquan, R.id.ET_quan, "LANGYI2026");
		TestApp.click(lingquan, R.id.lingquan_btn);
		// The expected text comes from the app's string resources, so the check follows the
		// resource and not a copied literal.
		awaitDialog(lingquan.getString(R.string.quan_enter_quan_num_lingqu_success));
		QuanMineActivity mine = open(QuanMineActivity.class);
		tapItem((ListView) mine.findViewById(R.id.lv_search_car_list), o -> "朗逸新人体验券".equals(((Quan) o).getAssetName()));
		QuanListDetailActivity detail = (QuanListDetailActivity) TestApp.start(shadowOf(mine).getNextStartedActivity());
		TestApp.click(detail, R.id.new_use_layout);
		QuanRentalCarActivity rental = (QuanRentalCarActivity) TestApp.start(shadowOf(detail).getNextStartedActivity());
		TestApp.settle();

		TestApp.click(rental, R.id.tv_take_car_address);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = startedForResult(rental);
		Activity place = TestApp.start(started.intent);
		TestApp.settle();
		GridView places = (GridView) place.findViewById(R.id.location_gridview);
		// Picks the first location in the grid by clicking the layout inside its built view.
		places.getAdapter().getView(0, null, places).findViewById(R.id.location_gridview_item_layout).performClick();
		TestApp.await(() -> place.isFinishing());
		shadowOf(rental).receiveResult(started.intent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		// The return address is checked because picking the pick-up place also fills it in.
		assertEquals("北京首都国际机场", ((TextView) rental.findViewById(R.id.tv_return_car_address)).getText().toString());

		TestApp.click(rental, R.id.login_btn_submit);
		TestApp.await(() -> shadowOf(rental).peekNextStartedActivity() != null);
		SearchCarCarDetailAgreeActivity agree = (SearchCarCarDetailAgreeActivity) TestApp.start(shadowOf(rental).getNextStartedActivity());
		TestApp.settle();
		return agree;
	}

	private static Map<String, Object> rentersVoucher() throws Exception {
		// Only the voucher claimed during setup is expected, so the first entry is that one.
		return QuanApi.of(store()).vouchersOf(RENTER).get(0);
	}

	private static List<Map<String, Object>> rentersOrders() throws Exception {
		return store().ordersOf(store().userById(RENTER));
	}

	@Test
	public void aCarIsRentedWithAVoucherWhichTheOrderUses() throws Exception {
		SearchCarCarDetailAgreeActivity agree = rentingWithAVoucher();
		String vouchersNo = (String) rentersVoucher().get("vouchersNo");
		assertEquals("(" + vouchersNo + ")", ((TextView) agree.findViewById(R.id.detail_agree_quan_num_tv)).getText().toString());
		// The agreement screen shows the voucher's value as a deduction from the total.
		assertEquals("-128元", ((TextView) agree.findViewById(R.id.searchcar_detail_quan_totalPay_tv)).getText().toString());
		// Stock is read before booking, so the order can be shown to take exactly one car.
		int stock = store().cars.get(0).stock;
		TestApp.click(agree, R.id.searchcar_car_detail_agree_now_reserve_btn);
		TestApp.await(() -> agree.isFinishing());

		assertEquals(SearchcarOrderSubmitSuccessActivity.class.getName(), shadowOf(agree).getNextStartedActivity().getComponent().getClassName());
		Map<String, Object> order = rentersOrders().get(0);
		assertEquals("1", order.get("vcarBrandId"));
		assertEquals(vouchersNo, order.get("vouchersNo"));
		// After booking the voucher's state is 1 and it carries the order's number, linking
		// voucher and order both ways.
		assertEquals(1, rentersVoucher().get("state"));
		assertEquals(order.get("orderNo"), rentersVoucher().get("orderNo"));
		assertEquals(stock - 1, store().cars.get(0).stock);
		TestApp.assertOverHttps("cardetail", "myInformation", "createV2");
	}

	@Test
	public void aVoucherUsedMeanwhileIsRefusedForTheRental() throws Exception {
		SearchCarCarDetailAgreeActivity agree = rentingWithAVoucher();
		// the voucher pays another order meanwhile
		synchronized (store()) {
			// Marks the voucher used just before booking, as if another order had taken it.
			rentersVoucher().put("state", 1);
		}
		int stock = store().cars.get(0).stock;
		TestApp.click(agree, R.id.searchcar_car_detail_agree_now_reserve_btn);
		awaitDialog("该团车券已使用");
		assertFalse(agree.isFinishing());
		// The refused booking leaves no order behind and does not change the stock.
		assertTrue(rentersOrders().isEmpty());
		assertEquals(stock, store().cars.get(0).stock);
	}

	@Test
	public void aSoldOutVoucherIsRefused() throws Exception {
		QuanDetailActivity detail = voucherDetail("GL8 家庭团车券");
		// meanwhile the last days are sold
		synchronized (store()) {
			for (Store.Coupon coupon : store().coupons) {
				if (coupon.id == 5) {
					// Setting sales equal to the total leaves no days to sell for coupon 5, the
					// one behind the voucher opened above.
					coupon.salesVolume = coupon.totalNum;
				}
			}
		}
		TestApp.click(detail, R.id.ll_buy_quan);
		awaitDialog("团车券已售罄");
		// A sold-out refusal starts no pay screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void aVoucherGotByInvitationCodeIsAmongMyVouchersAndCanBeGivenUp() throws Exception {
		loggedIn();
		QuanMineActivity mine = open(QuanMineActivity.class);
		TestApp.click(mine, R.id.quan_mine_lingquan_tv);
		QuanMineLingquanActivity lingquan = (QuanMineLingquanActivity) TestApp.start(shadowOf(mine).getNextStartedActivity());
		type(lingquan, R.id.ET_quan, "LANGYI2026");
		TestApp.click(lingquan, R.id.lingquan_btn);
		awaitDialog(lingquan.getString(R.string.quan_enter_quan_num_lingqu_success));

		mine = open(QuanMineActivity.class);
		tapItem((ListView) mine.findViewById(R.id.lv_search_car_list), o -> "朗逸新人体验券".equals(((Quan) o).getAssetName()));
		QuanListDetailActivity detail = (QuanListDetailActivity) TestApp.start(shadowOf(mine).getNextStartedActivity());
		String vouchersNo = ((TextView) detail.findViewById(R.id.quan_id_tv)).getText().toString();
		TestApp.click(detail, R.id.fade_quan_layout);
		// Giving a voucher up asks for confirmation first, and the latest dialog is that
		// confirmation.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		awaitDialog("已放弃该团车券");
		// A voucher that has been given up is stored with state 3.
		assertEquals(3, voucher(vouchersNo).get("state"));
	}

	@Test
	public void myCouponsAreListedAndOneIsAddedByItsNumber() throws Exception {
		loggedIn();
		MyQuanUseActivity mine = open(MyQuanUseActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_myquan_canuse_list);
		TestApp.await(() -> position(list, o -> "周末租车券".equals(((MyQuan) o).getCouponTitle())) >= 0);
		// The second title must not be in the usable list, so the list is filtered and not just
		// showing every coupon.
		assertEquals(-1, position(list, o -> "春节券".equals(((MyQuan) o).getCouponTitle())));

		TestApp.click(mine, R.id.tv_to_receive);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = startedForResult(mine);
		MyQuanNumberActivity number = (MyQuanNumberActivity) TestApp.start(started.intent);
		type(number, R.id.et_myquan_number, "68000001");
		TestApp.click(number, R.id.bt_getNumber);
		TestApp.await(() -> number.isFinishing());
		// Redeeming the number gives the coupon to USER, and it is the first user coupon in the
		// Store.
		assertEquals(USER, store().userCoupons.get(0).userId);

		// A canceled result with no data is delivered, yet the list is still expected to reload
		// and show the added coupon.
		shadowOf(mine).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		TestApp.await(() -> position(list, o -> "租车立减券".equals(((MyQuan) o).getCouponTitle())) >= 0);
	}

	@Test
	public void anUnknownCouponNumberIsRefused() throws Exception {
		loggedIn();
		MyQuanNumberActivity number = open(MyQuanNumberActivity.class);
		type(number, R.id.et_myquan_number, "99999999");
		TestApp.click(number, R.id.bt_getNumber);
		awaitDialog("代金券号不存在");
		assertFalse(number.isFinishing());
	}

	/** From the card list, a card number typed in and the card's data filled in up to the SMS code screen. */
	private static BindCreditCardCheckValidateCodeActivity cardUpToSmsCode(String cardNo) throws Exception {
		loggedIn();
		// The card list is opened through its implicit action, the way the app opens it.
		AccountCreditCardActivity cards = (AccountCreditCardActivity) TestApp.start(new Intent("com.solvito.carrental.activity.AccountCreditCard"));
		TestApp.settle();
		TestApp.click(cards, R.id.ll_add_credit_card_btn);
		BindCreditCardInputNoActivity inputNo = (BindCreditCardInputNoActivity) TestApp.start(
				startedForResult(cards).intent);
		type(inputNo, R.id.et_idcard_no, cardNo);
		TestApp.click(inputNo, R.id.rl_submin_btn);
		TestApp.await(() -> shadowOf(inputNo).peekNextStartedActivity() != null);
		BindCreditCardActivity bind = (BindCreditCardActivity) TestApp.start(shadowOf(inputNo).getNextStartedActivity());
		// The bank is looked up from the card number, so no bank list is shown for this number.
		assertEquals("中国工商银行", ((TextView) bind.findViewById(R.id.tv_bank_name)).getText().toString());
		type(bind, R.id.et_cvv_code, "123");
		TestApp.click(bind, R.id.tv_valid_date);
		// Confirms the expiry dialog with its preselected date.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_valid_date_confirm).performClick();
		TestApp.click(bind, R.id.rl_submin_btn);
		TestApp.await(() -> shadowOf(bind).peekNextStartedActivity() != null);
		return (BindCreditCardCheckValidateCodeActivity) TestApp.start(shadowOf(bind).getNextStartedActivity());
	}

	@Test
	public void aCreditCardIsBoundThroughItsSmsCode() throws Exception {
		BindCreditCardCheckValidateCodeActivity check = cardUpToSmsCode("6222020000001111");
		String cardId = check.getIntent().getStringExtra("creidtCardId");
		// The code the backend sent for this card is read from CardApi, so the typed code is
		// correct.
		type(check, R.id.et_validate_code, CardApi.of(store()).smsCode(cardId));
		TestApp.click(check, R.id.rl_submin_btn);
		TestApp.await(() -> check.isFinishing());
		assertEquals(BindCreditCardSuccessActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
		Map<String, Object> card = card(cardId);
		assertEquals("6222020000001111", card.get("cardNo"));
		assertEquals("李娜", card.get("name"));
		assertEquals("ICBC", card.get("bankCode"));
	}

	@Test
	public void aWrongSmsCodeLeavesTheCardUnbound() throws Exception {
		BindCreditCardCheckValidateCodeActivity check = cardUpToSmsCode("6222020000002222");
		String cardId = check.getIntent().getStringExtra("creidtCardId");
		String code = CardApi.of(store()).smsCode(cardId);
		// A code that always differs from the real one is chosen: "111111" if the real code is
		// "000000", otherwise "000000".
		type(check, R.id.et_validate_code, code.equals("000000") ? "111111" : "000000");
		TestApp.click(check, R.id.rl_submin_btn);
		TestApp.await(() -> check.isFinishing());
		BindCreditCardFailureActivity failure = (BindCreditCardFailureActivity) TestApp.start(shadowOf(check).getNextStartedActivity());
		assertEquals("验证码错误", ((TextView) failure.findViewById(R.id.tv_register_tip)).getText().toString());
		// A failed check stores no card under this id.
		assertNull(card(cardId));
	}

	@Test
	public void aCardNumberOfNoKnownBankGoesThroughTheBankList() throws Exception {
		loggedIn();
		BindCreditCardInputNoActivity inputNo = open(BindCreditCardInputNoActivity.class);
		// No bank matches this number, so the input screen sends the user to the bank list before
		// the card form.
		type(inputNo, R.id.et_idcard_no, "4000000000004444");
		TestApp.click(inputNo, R.id.rl_submin_btn);
		TestApp.await(() -> shadowOf(inputNo).peekNextStartedActivity() != null);
		SelectBankActivity banks = open(SelectBankActivity.class, shadowOf(inputNo).getNextStartedActivity());
		tapItem((ListView) banks.findViewById(R.id.lv_select_bank), o -> "招商银行".equals(((Bank) o).getBankName()));
		BindCreditCardActivity bind = open(BindCreditCardActivity.class, shadowOf(banks).getNextStartedActivity());
		assertEquals("招商银行", ((TextView) bind.findViewById(R.id.tv_bank_name)).getText().toString());
		assertEquals("4000000000004444", ((TextView) bind.findViewById(R.id.tv_credit_card_no)).getText().toString());
	}

	private static Map<String, Object> card(String id) throws Exception {
		for (Map<String, Object> card : CardApi.of(store()).cardsOf(USER)) {
			if (card.get("id").equals(id)) {
				return card;
			}
		}
		return null;
	}

	@Test
	public void aCardIsUnbound() throws Exception {
		Map<String, Object> card = new HashMap<String, Object>();
		card.put("id", "T-delete");
		card.put("bankName", "招商银行");
		card.put("bankCode", "CMB");
		card.put("cardNo", "6225880000003333");
		List<Map<String, Object>> cards = CardApi.of(store()).cardsOf(USER);
		synchronized (store()) {
			// The card is added to the list cardsOf returns, holding the Store's lock, so the card
			// screen lists it.
			cards.add(card);
		}
		loggedIn();
		AccountCreditCardActivity screen = open(AccountCreditCardActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.user_credit_card_listview);
		TestApp.await(() -> position(list, o -> "T-delete".equals(((com.solvito.model.CreditCard) o).getId())) >= 0);
		int position = position(list, o -> "T-delete".equals(((com.solvito.model.CreditCard) o).getId()));
		// The delete control sits in the item's view, built here from the adapter and clicked
		// directly, and a confirmation dialog follows.
		list.getAdapter().getView(position, null, list).findViewById(R.id.item_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		awaitDialog("信用卡已解绑");
		assertNull(card("T-delete"));
		TestApp.assertOverHttps("deleteCreditCard");
	}

	@Test
	public void cashIsWithdrawnToANewBankAccount() throws Exception {
		Store.User user = store().userById(USER);
		loggedIn();
		MyQuanWithDrawCashShow cash = open(MyQuanWithDrawCashShow.class);
		TextView available = (TextView) cash.findViewById(R.id.tv_myquan_cashcount);
		// The balance shows as "300" once the account data has loaded.
		TestApp.await(() -> "300".equals(available.getText().toString()));
		TestApp.click(cash, R.id.bt_withdraw);
		MyQuanWithDrawBankApply bank = open(MyQuanWithDrawBankApply.class, shadowOf(cash).getNextStartedActivity());
		TestApp.settle();
		// the region picker reads its regions from the app's assets, which the build's resources lack: its answer is given here
		TestApp.click(bank, R.id.ll_cityofbank);
		org.robolectric.shadows.ShadowActivity.IntentForResult region = startedForResult(bank);
		// Checks which picker would open, then hands back a province and city without launching
		// it.
		assertEquals(PickUpLocationOfBank.class.getName(), region.intent.getComponent().getClassName());
		shadowOf(bank).receiveResult(region.intent, Activity.RESULT_OK,
				new Intent().putExtra("ProvinceName", "上海").putExtra("CityName", "上海市"));
		TestApp.settle();
		// Opens the bank picker and confirms its preselected bank, which the last check of this
		// test expects to be filled in.
		pick(bank, R.id.ll_nameofbank, R.id.tv_confirm_bank);
		type(bank, R.id.et_accountofbank, "徐汇支行");
		type(bank, R.id.et_numberofbank, "6222021000000000124");
		type(bank, R.id.et_accountnameofbank, "李娜");
		TestApp.click(bank, R.id.submitbtn);
		MyQuanWithDrawApplicationApply apply = open(MyQuanWithDrawApplicationApply.class, shadowOf(bank).getNextStartedActivity());
		// The amount starts at the whole balance. Asking for 200 of 300 leaves 300 − 200 = 100,
		// stored as "100.00".
		assertEquals("300", ((EditText) apply.findViewById(R.id.et_myquan_application_num)).getText().toString());
		type(apply, R.id.et_myquan_application_num, "200");
		TestApp.click(apply, R.id.btn_myquan_application_btn);
		awaitDialog(apply.getString(R.string.cashapply_success));

		assertEquals("100.00", user.accountBalance);
		assertEquals("中国工商银行", ((TextView) bank.findViewById(R.id.tv_nameofbank)).getText().toString());

		// the account now shows what is left, and its records the application
		MyQuanWithDrawCashShow again = open(MyQuanWithDrawCashShow.class);
		TestApp.await(() -> "100".equals(((TextView) again.findViewById(R.id.tv_myquan_cashcount)).getText().toString()));
		TestApp.click(again, R.id.ll_myquan_application_detail);
		Activity records = open(MyQuanWithDrawCashDetail.class, shadowOf(again).getNextStartedActivity());
		ListView list = (ListView) records.findViewById(R.id.xlv_cashaccountlistshow);
		// The records show the withdrawal as a negative amount of the sum asked for.
		TestApp.await(() -> position(list, o -> "-200".equals(((CashDetail) o).getAmount())) >= 0);
	}

	@Test
	public void anInvoiceIsAskedForAnOrderThenListedAndDeleted() throws Exception {
		Application app = loggedIn();
		Map<String, Object> order = new HashMap<String, Object>();
		order.put("orderNo", "SDQUAN0001");
		// The order is put into USER's orders in a state that allows an invoice, so the screens
		// can ask for one.
		order.put("taskState", "UNDERWAY_SUCCESS");
		order.put("invoiceStatus", 1);
		synchronized (store()) {
			store().ordersOf(store().userById(USER)).add(order);
		}
		// The invoice screens read the order number from ACache and not from an intent extra, so
		// it is set there first.
		ACache.get(app).put("orderNo", "SDQUAN0001");
		InvoiceSelectActivity select = open(InvoiceSelectActivity.class);
		TestApp.settle();
		TestApp.click(select, R.id.add_invoice_imageview);
		InvoiceAddActivity add = open(InvoiceAddActivity.class, shadowOf(select).getNextStartedActivity());
		type(add, R.id.add_invoice_taitou_et, "上海某某科技有限公司");
		type(add, R.id.add_invoice_name_et, "李娜");
		type(add, R.id.add_invoice_phone_et, "13900139009");
		type(add, R.id.add_invoice_address_et, "上海市徐汇区漕溪北路8号");
		TestApp.click(add, R.id.add_invoice_add_btn);
		TipFreezeBindCardActivity tip = open(TipFreezeBindCardActivity.class, shadowOf(add).getNextStartedActivity());
		TestApp.click(tip, R.id.bind_card_tip_sure_tv);
		awaitDialog(tip.getString(R.string.invoice_demand_invoice_success));
		// The order map placed in the Store itself gains the invoice title, which shows the
		// request changed that very order.
		assertEquals("上海某某科技有限公司", order.get("receiptTitle"));
		assertEquals(1, TripApi.of(store()).invoicesOf(USER).size());

		select = open(InvoiceSelectActivity.class);
		ListView list = (ListView) select.findViewById(R.id.select_invoice_lv);
		TestApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Deleting here needs no confirmation. After the success message the adapter is expected
		// to be empty and the Store to hold no invoice.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_right).performClick();
		awaitDialog(select.getString(R.string.invoice_select_delect_invoice_message_success));
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(TripApi.of(store()).invoicesOf(USER).isEmpty());
	}
}
