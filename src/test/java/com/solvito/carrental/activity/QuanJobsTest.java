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
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import com.solvito.carrental.activity.quan.myquan.MyQuanNumberActivity;
import com.solvito.carrental.activity.quan.myquan.MyQuanUseActivity;
import com.solvito.carrental.activity.quan.myquan.MyQuanWithDrawApplicationApply;
import com.solvito.carrental.activity.quan.myquan.MyQuanWithDrawBankApply;
import com.solvito.carrental.activity.quan.myquan.MyQuanWithDrawCashDetail;
import com.solvito.carrental.activity.quan.myquan.MyQuanWithDrawCashShow;
import com.solvito.carrental.activity.quan.myquan.PickUpLocationOfBank;
import com.solvito.model.Bank;
import com.solvito.model.CashDetail;
import com.solvito.model.MyQuan;
import com.solvito.model.Quan;
import com.solvito.model.Result;
import com.solvito.util.ACache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.CardApi;
import server.QuanApi;
import server.TripApi;
import server.Store;

/** The voucher, coupon, cash account, credit card and invoice jobs, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuanJobsTest {
	/** The seeded user of these tests (balance 300.00, coupons of their own). */
	private static final String USER = "10009";

	/** Logged in as USER, as the login screen stores it. */
	private static Application loggedIn() throws Exception {
		TestApp.backend();
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("userid", USER)
				.putString("mobile", "13900139009").putString("loginpassword", "123456").putString("name", "李娜").commit();
		return app;
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Whether a message dialog showing the text is open. */
	private static boolean showing(String text) {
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
		shadowOf(caller).getNextStartedActivity();
		return started;
	}

	/** The position of the first list item that the test picks, or -1. */
	private static int position(ListView list, java.util.function.Predicate<Object> item) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null && item.test(adapter.getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the item of a list that the test picks, once the list shows it. */
	private static void tapItem(ListView list, java.util.function.Predicate<Object> item) throws Exception {
		TestApp.await(() -> position(list, item) >= 0);
		int position = position(list, item);
		list.performItemClick(null, position, position);
	}

	/** Starts the picker that a tap on the caller starts, confirms it and hands its answer back. */
	private static void pick(Activity caller, int tap, int confirm) throws Exception {
		TestApp.click(caller, tap);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = startedForResult(caller);
		Activity picker = TestApp.start(started.intent);
		TestApp.click(picker, confirm);
		shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TestApp.settle();
	}

	private static Store store() throws Exception {
		return TestApp.backend().store;
	}

	private static QuanIndexActivity beijingVouchers() throws Exception {
		loggedIn().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("QUAN_CITYID", "110100")
				.putString("QUAN_CITYNAME", "北京").commit();
		return open(QuanIndexActivity.class);
	}

	/** The detail of a voucher tapped in the list of Beijing's vouchers. */
	private static QuanDetailActivity voucherDetail(String assetName) throws Exception {
		QuanIndexActivity index = beijingVouchers();
		tapItem((ListView) index.findViewById(R.id.lv_search_car_list), o -> assetName.equals(((Quan) o).getAssetName()));
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertEquals("com.solvito.carrental.activity.QuanDetail", intent.getAction());
		return (QuanDetailActivity) TestApp.start(intent);
	}

	@Test
	public void aCitysVoucherIsBoughtAndLeftUnpaid() throws Exception {
		QuanDetailActivity detail = voucherDetail("朗逸周末团车券");
		assertEquals("1", ((EditText) detail.findViewById(R.id.et_quan_days)).getText().toString());
		TestApp.click(detail, R.id.iv_quan_plus);
		TestApp.click(detail, R.id.ll_buy_quan);
		TestApp.await(() -> shadowOf(detail).peekNextStartedActivity() != null);

		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChoicePayModeActivity.class.getName(), pay.getComponent().getClassName());
		Result payResult = (Result) pay.getSerializableExtra("payResult");
		assertEquals("198", payResult.getPrePayFeeNum());
		Map<String, Object> voucher = voucher(payResult.getVouchersNo());
		assertEquals("0", voucher.get("payState"));
		assertEquals(2, voucher.get("minDayBuy"));
	}

	private static Map<String, Object> voucher(String vouchersNo) throws Exception {
		for (Map<String, Object> voucher : QuanApi.of(store()).vouchersOf(USER)) {
			if (voucher.get("vouchersNo").equals(vouchersNo)) {
				return voucher;
			}
		}
		return null;
	}

	@Test
	public void aSoldOutVoucherIsRefused() throws Exception {
		QuanDetailActivity detail = voucherDetail("GL8 家庭团车券");
		// meanwhile the last days are sold
		synchronized (store()) {
			for (Store.Coupon coupon : store().coupons) {
				if (coupon.id == 5) {
					coupon.salesVolume = coupon.totalNum;
				}
			}
		}
		TestApp.click(detail, R.id.ll_buy_quan);
		awaitDialog("团车券已售罄");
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
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		awaitDialog("已放弃该团车券");
		assertEquals(3, voucher(vouchersNo).get("state"));
	}

	@Test
	public void myCouponsAreListedAndOneIsAddedByItsNumber() throws Exception {
		loggedIn();
		MyQuanUseActivity mine = open(MyQuanUseActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_myquan_canuse_list);
		TestApp.await(() -> position(list, o -> "周末租车券".equals(((MyQuan) o).getCouponTitle())) >= 0);
		assertEquals(-1, position(list, o -> "春节券".equals(((MyQuan) o).getCouponTitle())));

		TestApp.click(mine, R.id.tv_to_receive);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = startedForResult(mine);
		MyQuanNumberActivity number = (MyQuanNumberActivity) TestApp.start(started.intent);
		type(number, R.id.et_myquan_number, "68000001");
		TestApp.click(number, R.id.bt_getNumber);
		TestApp.await(() -> number.isFinishing());
		assertEquals(USER, store().userCoupons.get(0).userId);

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
		AccountCreditCardActivity cards = (AccountCreditCardActivity) TestApp.start(new Intent("com.solvito.carrental.activity.AccountCreditCard"));
		TestApp.settle();
		TestApp.click(cards, R.id.ll_add_credit_card_btn);
		BindCreditCardInputNoActivity inputNo = (BindCreditCardInputNoActivity) TestApp.start(
				startedForResult(cards).intent);
		type(inputNo, R.id.et_idcard_no, cardNo);
		TestApp.click(inputNo, R.id.rl_submin_btn);
		TestApp.await(() -> shadowOf(inputNo).peekNextStartedActivity() != null);
		BindCreditCardActivity bind = (BindCreditCardActivity) TestApp.start(shadowOf(inputNo).getNextStartedActivity());
		assertEquals("中国工商银行", ((TextView) bind.findViewById(R.id.tv_bank_name)).getText().toString());
		type(bind, R.id.et_cvv_code, "123");
		TestApp.click(bind, R.id.tv_valid_date);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_valid_date_confirm).performClick();
		TestApp.click(bind, R.id.rl_submin_btn);
		TestApp.await(() -> shadowOf(bind).peekNextStartedActivity() != null);
		return (BindCreditCardCheckValidateCodeActivity) TestApp.start(shadowOf(bind).getNextStartedActivity());
	}

	@Test
	public void aCreditCardIsBoundThroughItsSmsCode() throws Exception {
		BindCreditCardCheckValidateCodeActivity check = cardUpToSmsCode("6222020000001111");
		String cardId = check.getIntent().getStringExtra("creidtCardId");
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
		type(check, R.id.et_validate_code, code.equals("000000") ? "111111" : "000000");
		TestApp.click(check, R.id.rl_submin_btn);
		TestApp.await(() -> check.isFinishing());
		BindCreditCardFailureActivity failure = (BindCreditCardFailureActivity) TestApp.start(shadowOf(check).getNextStartedActivity());
		assertEquals("验证码错误", ((TextView) failure.findViewById(R.id.tv_register_tip)).getText().toString());
		assertNull(card(cardId));
	}

	@Test
	public void aCardNumberOfNoKnownBankGoesThroughTheBankList() throws Exception {
		loggedIn();
		BindCreditCardInputNoActivity inputNo = open(BindCreditCardInputNoActivity.class);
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
			cards.add(card);
		}
		loggedIn();
		AccountCreditCardActivity screen = open(AccountCreditCardActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.user_credit_card_listview);
		TestApp.await(() -> position(list, o -> "T-delete".equals(((com.solvito.model.CreditCard) o).getId())) >= 0);
		int position = position(list, o -> "T-delete".equals(((com.solvito.model.CreditCard) o).getId()));
		list.getAdapter().getView(position, null, list).findViewById(R.id.item_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		awaitDialog("信用卡已解绑");
		assertNull(card("T-delete"));
	}

	@Test
	public void cashIsWithdrawnToANewBankAccount() throws Exception {
		Store.User user = store().userById(USER);
		loggedIn();
		MyQuanWithDrawCashShow cash = open(MyQuanWithDrawCashShow.class);
		TextView available = (TextView) cash.findViewById(R.id.tv_myquan_cashcount);
		TestApp.await(() -> "300".equals(available.getText().toString()));
		TestApp.click(cash, R.id.bt_withdraw);
		MyQuanWithDrawBankApply bank = open(MyQuanWithDrawBankApply.class, shadowOf(cash).getNextStartedActivity());
		TestApp.settle();
		// the region picker reads its regions from the app's assets, which the build's resources lack: its answer is given here
		TestApp.click(bank, R.id.ll_cityofbank);
		org.robolectric.shadows.ShadowActivity.IntentForResult region = startedForResult(bank);
		assertEquals(PickUpLocationOfBank.class.getName(), region.intent.getComponent().getClassName());
		shadowOf(bank).receiveResult(region.intent, Activity.RESULT_OK,
				new Intent().putExtra("ProvinceName", "上海").putExtra("CityName", "上海市"));
		TestApp.settle();
		pick(bank, R.id.ll_nameofbank, R.id.tv_confirm_bank);
		type(bank, R.id.et_accountofbank, "徐汇支行");
		type(bank, R.id.et_numberofbank, "6222021000000000124");
		type(bank, R.id.et_accountnameofbank, "李娜");
		TestApp.click(bank, R.id.submitbtn);
		MyQuanWithDrawApplicationApply apply = open(MyQuanWithDrawApplicationApply.class, shadowOf(bank).getNextStartedActivity());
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
		TestApp.await(() -> position(list, o -> "-200".equals(((CashDetail) o).getAmount())) >= 0);
	}

	@Test
	public void anInvoiceIsAskedForAnOrderThenListedAndDeleted() throws Exception {
		Application app = loggedIn();
		Map<String, Object> order = new HashMap<String, Object>();
		order.put("orderNo", "SDQUAN0001");
		order.put("taskState", "UNDERWAY_SUCCESS");
		order.put("invoiceStatus", 1);
		synchronized (store()) {
			store().ordersOf(store().userById(USER)).add(order);
		}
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
		assertEquals("上海某某科技有限公司", order.get("receiptTitle"));
		assertEquals(1, TripApi.of(store()).invoicesOf(USER).size());

		select = open(InvoiceSelectActivity.class);
		ListView list = (ListView) select.findViewById(R.id.select_invoice_lv);
		TestApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_right).performClick();
		awaitDialog(select.getString(R.string.invoice_select_delect_invoice_message_success));
		assertTrue(TripApi.of(store()).invoicesOf(USER).isEmpty());
	}
}
