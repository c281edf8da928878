/*
 * Robolectric tests walk the account screens the way a user would: registration by SMS code with
 * an ID card or with passport and licence photos, password reset, profile editing, sign-out,
 * points, identity upload, the rental guides, sharing, and the level screens. Helpers put a user
 * into the backend's store and write that user's login into the "data" shared preferences before
 * the index starts. The tests then click views, start the intent each screen records, and use
 * TestApp.await for answers that arrive asynchronously. Every screen opened through start is kept
 * in the static screens list, which is emptied before each test, so that
 * finishActivityReceiversGetTheirScreen can re-register their receivers.
 */
package com.solvito.carrental.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvito.carrental.activity.searchcar.SearchCarCarDetailAgreeActivity;
import com.solvito.carrental.activity.searchcar.SearchCarCarDetailActivity;
import com.solvito.carrental.activity.account.ChangeUserInfoActivity;
import com.solvito.carrental.activity.account.IntegralActivity;
import com.solvito.carrental.activity.account.IntegralDetailActivity;
import com.solvito.carrental.activity.account.RegisterFailureActivity;
import com.solvito.carrental.activity.account.RegisterSuccessActivity;
import com.solvito.carrental.activity.account.RiskLevelActivity;
import com.solvito.carrental.activity.account.ShareMainActivity;
import com.solvito.carrental.activity.account.UploadForeignerPassportActivity;
import com.solvito.carrental.activity.account.UserVipLevelActivity;
import com.solvito.carrental.activity.account.register.RegisterUploadIdcardActivity;
import com.solvito.carrental.activity.miji.CarRentalCheatsActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;
import com.solvito.carrental.activity.miji.CheatsInsuranceActivity;
import com.solvito.carrental.broadcastreceiver.FinishActivityBroadcast;
import com.solvito.model.Quan;
import com.solvito.model.my.IntegralListBean;
import com.solvito.util.CommonUtil;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Static counter shared by every test in the run, so each call to newMobile yields a number
	 * that no earlier test in the same run has used.
	 */
	private static final AtomicInteger serial = new AtomicInteger();
	/** The screens this test started. */
	private static final List<Activity> screens = new ArrayList<Activity>();

	@Before
	public void noScreensYet() {
		// The list is static, so without this the receiver rewiring would also reach screens left
		// over from earlier tests.
		screens.clear();
	}

	/**
	 * Every screen a test opens should go through here; only screens opened this way have their
	 * finishActivity receivers rewired.
	 */
	private static Activity start(Intent intent) throws Exception {
		Activity screen = TestApp.start(intent);
		screens.add(screen);
		return screen;
	}

	/** A mobile number no other test uses. */
	private static String newMobile() {
		// Pads the counter to four digits: the third call gives "13700000003". Past 9999 the
		// number grows to twelve digits.
		return String.format("1370000%04d", serial.incrementAndGet());
	}

	/** A user of this test's own, in the stand-in's store, with identity review pending. */
	private static Store.User newUser() throws Exception {
		Store store = TestApp.backend().store;
		Store.User user = new Store.User();
		user.mobile = newMobile();
		// The user id is "3" followed by the mobile's last four digits, e.g. "13700000012" gives
		// "30012", so it is unique as long as the mobile is.
		user.userId = "3" + user.mobile.substring(7);
		user.password = "abc123";
		user.fullName = "李娜";
		user.sex = "female";
		user.birthDate = "1990-01-02";
		user.idCard = "110101199001020024";
		user.userClass = 1;
		user.riskLevel = 1;
		user.point = 0;
		// idCardPictureIsHandedInFromTheAccountTab waits for the verify row's tag to read "2",
		// which is the status set here.
		user.status = 2;
		// The store's user list is changed under the store's lock, as BookingTest does with its
		// card list.
		synchronized (store) {
			store.users.add(user);
		}
		return user;
	}

	/** The index, with the user logged in as the login screen leaves it, on the account tab. */
	private static IndexActivity accountTab(Store.User user) throws Exception {
		// commit writes synchronously, so the index created next already reads these three keys
		// and sees a logged-in user.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("userid", user.userId).putString("mobile", user.mobile)
				.putString("loginpassword", user.password).commit();
		IndexActivity index = TestApp.index();
		TestApp.tab(index, IndexActivity.TAB_ACCOUNTE_INDEX);
		return index;
	}

	private static Intent nextStarted(Activity activity) throws Exception {
		// A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
		// removes the intent it returns, so the poll and the fetch must be the same call.
		Intent[] next = new Intent[1];
		TestApp.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Android hands a receiver the activity that registered it; Robolectric hands it the sender's
	 * context. The screens' finishActivity receivers (each kept in a field of its screen) are
	 * registered anew to get their own screen.
	 */
	private static void finishActivityReceiversGetTheirScreen() throws Exception {
		for (Activity screen : screens) {
			for (Field field : screen.getClass().getDeclaredFields()) {
				// Only fields whose declared type is exactly FinishActivityBroadcast are matched;
				// a field declared as a supertype or subtype is skipped.
				if (field.getType() == FinishActivityBroadcast.class) {
					field.setAccessible(true);
					BroadcastReceiver original = (BroadcastReceiver) field.get(screen);
					// The original registration is removed first so that one broadcast is not
					// handled twice, once with the wrong context.
					screen.unregisterReceiver(original);
					screen.registerReceiver(new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							original.onReceive(screen, intent);
						}
					}, new IntentFilter("finishActivity"));
				}
			}
		}
	}

	/**
	 * Taps a picture of a screen and takes a photo in the picker it opens (the camera answers a
	 * small bitmap); then waits until the screen's upload of it ends (its progress button hides).
	 */
	private static void takePhoto(Activity screen, int pictureId, int progressId) throws Exception {
		TestApp.click(screen, pictureId);
		// The same request intent is started as the picker here and is used again below to route
		// the picker's result back to the screen.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		Activity picker = start(pick.intent);
		TestApp.click(picker, R.id.btn_take_photo);
		ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
		// The camera's answer carries a 40×30 bitmap in the "data" extra, which the picker takes
		// as the photo.
		shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		assertTrue(picker.isFinishing());
		shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		View progress = screen.findViewById(progressId);
		// Checking that the progress view is visible first proves the upload had started, so the
		// wait below cannot pass before the upload has run.
		assertEquals(View.VISIBLE, progress.getVisibility());
		TestApp.await(() -> progress.getVisibility() != View.VISIBLE);
		// the started activities are one list for all screens: drop the picker's and the camera's
		while (shadowOf(screen).getNextStartedActivity() != null) {
		}
	}

	/**
	 * Sets the text directly, without key events, so any listener that reacts only to key presses
	 * does not fire.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String latestDialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null when no dialog has been shown yet. This assumes the latest dialog has a
		// TextView with id msg.
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.msg)).getText().toString();
	}

	/** From the login screen's register link to the SMS code screen, the code sent to the mobile. */
	private static Activity codeScreen(String mobile) throws Exception {
		LoginActivity login = (LoginActivity) start(new Intent("com.solvito.carrental.activity.login"));
		TestApp.click(login, R.id.rl_register);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals("com.solvito.carrental.activity.getValidateCode", intent.getAction());
		Activity getCode = start(intent);
		type(getCode, R.id.ET_mobile, mobile);
		TestApp.click(getCode, R.id.rl_submin_btn);
		Intent next = nextStarted(getCode);
		assertEquals("com.solvito.carrental.activity.checkValidateCode", next.getAction());
		return start(next);
	}

	/** On through the SMS code screen, with the code and password "pass1234", to the ID card screen. */
	private static Activity idCardScreen(String mobile) throws Exception {
		TestApp.backend();
		Activity check = codeScreen(mobile);
		// The code is read from the backend's register API for this mobile, so it is the one the
		// previous screen asked for.
		type(check, R.id.et_valid_code, TestApp.backend().registerApi.registerCode(mobile));
		type(check, R.id.et_password, "pass1234");
		TestApp.click(check, R.id.rl_submin_btn);
		Intent next = nextStarted(check);
		assertEquals("com.solvito.carrental.activity.InputIdCard", next.getAction());
		return start(next);
	}

	@Test
	public void registrationFromTheLoginScreenLogsTheNewUserIn() throws Exception {
		String mobile = newMobile();
		Activity idCard = idCardScreen(mobile);
		type(idCard, R.id.edt_username, "王芳");
		type(idCard, R.id.edt_idcard, "440305199505060047");
		// The rewiring happens before the submit so that the finishActivity broadcast sent on
		// success reaches the registration screens themselves.
		finishActivityReceiversGetTheirScreen();
		TestApp.click(idCard, R.id.rl_submin_btn);
		assertEquals(RegisterSuccessActivity.class.getName(), nextStarted(idCard).getComponent().getClassName());
		// the registration screens close themselves
		TestApp.await(() -> idCard.isFinishing());

		Store.User user = TestApp.backend().store.userByMobile(mobile);
		assertEquals("王芳", user.fullName);
		assertEquals("pass1234", user.password);
		// The birth date comes from ID digits 7–14: "440305199505060047" holds "19950506", stored
		// as "1995-05-06".
		assertEquals("1995-05-06", user.birthDate);
		assertTrue(CommonUtil.isLogin(idCard));
		assertEquals(user.userId, idCard.getSharedPreferences("data", Context.MODE_PRIVATE).getString("userid", ""));

		// 我的：新用户的名字；身份审核通过后可预订
		IndexActivity index = TestApp.index();
		TestApp.tab(index, IndexActivity.TAB_ACCOUNTE_INDEX);
		TestApp.await(() -> "王芳".equals(((TextView) index.findViewById(R.id.tv_fullname)).getText().toString()));
		// Approving the review lets the booking below go on to the agreement screen instead of
		// being stopped.
		TestApp.backend().registerApi.review(user, true);
		BookingTest.savedPlace("110100", "北京", "朝阳区", "110105", "39.9215", "116.4431");
		SearchCarCarDetailActivity detail = BookingTest.detail(BookingTest.searchCars(), "大众朗逸");
		TestApp.click(detail, R.id.searchcar_car_detail_now_reserve_btn);
		assertEquals(SearchCarCarDetailAgreeActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
	}

	@Test
	public void idCardNumberAlreadyRegisteredShowsTheFailureScreen() throws Exception {
		String mobile = newMobile();
		Activity idCard = idCardScreen(mobile);
		type(idCard, R.id.edt_username, "张伟");
		// This ID number already belongs to a user in the store, so the registration fails and no
		// user is created for the new mobile.
		type(idCard, R.id.edt_idcard, "110105198806120011");
		TestApp.click(idCard, R.id.rl_submin_btn);
		Intent intent = nextStarted(idCard);
		assertEquals(RegisterFailureActivity.class.getName(), intent.getComponent().getClassName());
		Activity failure = start(intent);
		assertEquals("该身份证号已注册", ((TextView) failure.findViewById(R.id.register_fail_tip_tv)).getText().toString());
		assertNull(TestApp.backend().store.userByMobile(mobile));
		assertFalse(CommonUtil.isLogin(failure));
	}

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		TestApp.backend();
		String mobile = newMobile();
		Activity check = codeScreen(mobile);
		String code = TestApp.backend().registerApi.registerCode(mobile);
		// The typed code always differs from the real one: if the real code is "000000", "111111"
		// is typed instead.
		type(check, R.id.et_valid_code, code.equals("000000") ? "111111" : "000000");
		type(check, R.id.et_password, "pass1234");
		TestApp.click(check, R.id.rl_submin_btn);
		TestApp.await(() -> "验证码错误".equals(latestDialogMessage()));
		// A refused code starts no screen and leaves no user behind.
		assertNull(shadowOf(check).getNextStartedActivity());
		assertNull(TestApp.backend().store.userByMobile(mobile));
	}

	@Test
	public void backFromTheSmsCodeScreenKeepsTheVoucherBeingBought() throws Exception {
		TestApp.backend();
		// The voucher carries only assetName. The get-code screen receives it together with
		// fromActivity "QuanDetailActivity".
		Quan quan = new Gson().fromJson("{\"assetName\":\"大众朗逸\"}", Quan.class);
		Activity getCode = start(new Intent("com.solvito.carrental.activity.getValidateCode")
				.putExtra("fromActivity", "QuanDetailActivity").putExtra("quan", quan));
		type(getCode, R.id.ET_mobile, newMobile());
		TestApp.click(getCode, R.id.rl_submin_btn);
		Activity check = start(nextStarted(getCode));
		TestApp.click(check, R.id.rl_go_back);
		// Going back from the code screen starts a screen that is handed the same voucher, which
		// proves it travelled through both screens.
		assertEquals("大众朗逸", ((Quan) nextStarted(check).getSerializableExtra("quan")).getAssetName());
	}

	@Test
	public void registeredMobileGetsNoCodeButTheLoginChoices() throws Exception {
		TestApp.backend();
		LoginActivity login = (LoginActivity) start(new Intent("com.solvito.carrental.activity.login"));
		TestApp.click(login, R.id.rl_register);
		FragmentActivity getCode = (FragmentActivity) start(shadowOf(login).getNextStartedActivity());
		// This mobile is already registered in the store, so the screen shows a fragment tagged
		// "actionSheet" instead of sending a code.
		type(getCode, R.id.ET_mobile, "13800138000");
		TestApp.click(getCode, R.id.rl_submin_btn);
		TestApp.await(() -> getCode.getSupportFragmentManager().findFragmentByTag("actionSheet") != null);
		assertNull(shadowOf(getCode).getNextStartedActivity());
		// A null code for this mobile shows that the backend was never asked to send one.
		assertNull(TestApp.backend().registerApi.registerCode("13800138000"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		Store.User user = newUser();
		LoginActivity login = (LoginActivity) start(new Intent("com.solvito.carrental.activity.login"));
		TestApp.click(login, R.id.login_tv_forget_password);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals("com.solvito.carrental.activity.forgetPassword", intent.getAction());
		Activity forget = start(intent);
		type(forget, R.id.et_mobile, user.mobile);
		TestApp.click(forget, R.id.btn_count_down);
		// The reset code is created asynchronously after the countdown button is tapped, so the
		// test polls the backend until it exists.
		TestApp.await(() -> TestApp.backend().registerApi.resetCode(user.mobile) != null);

		type(forget, R.id.et_valid_code, TestApp.backend().registerApi.resetCode(user.mobile));
		type(forget, R.id.et_password, "newpass99");
		finishActivityReceiversGetTheirScreen();
		TestApp.click(forget, R.id.rl_submin_btn);
		TestApp.await(() -> forget.isFinishing());
		// The user object is the one held in the store, so the reset shows up on it directly.
		assertEquals("newpass99", user.password);
		SharedPreferences data = forget.getSharedPreferences("data", Context.MODE_PRIVATE);
		assertEquals(user.userId, data.getString("userid", ""));
		assertEquals("newpass99", data.getString("loginpassword", ""));
		TestApp.assertOverHttps("resetPassword", "affirmResetPassword");
	}

	@Test
	public void userInfoIsEditedFromTheAccountTab() throws Exception {
		Store.User user = newUser();
		IndexActivity index = accountTab(user);
		SharedPreferences data = index.getSharedPreferences("data", Context.MODE_PRIVATE);
		// The test waits until the account tab has stored canModified "Y" before it opens the user
		// info screen.
		TestApp.await(() -> "Y".equals(data.getString("canModified", "")));
		TestApp.click(index, R.id.rl_user_info);
		Activity info = start(nextStarted(index));
		TestApp.click(info, R.id.iv_change_img);
		Intent intent = nextStarted(info);
		assertEquals(ChangeUserInfoActivity.class.getName(), intent.getComponent().getClassName());

		Activity change = start(intent);
		// The store's sex value "female" is shown on the edit screen as 女, and the assertion at
		// the end shows that saving the new name leaves it unchanged.
		assertEquals("女", ((TextView) change.findViewById(R.id.change_user_info_sex_et)).getText().toString());
		type(change, R.id.change_user_info_name_et, "李娜娜");
		TestApp.click(change, R.id.change_user_info_sure_btn);
		TestApp.await(() -> change.isFinishing());
		assertEquals("李娜娜", user.fullName);
		assertEquals("female", user.sex);
		assertEquals("李娜娜", data.getString("name", ""));
		TestApp.assertOverHttps("editMyInformation");
	}

	@Test
	public void signOutClearsTheLoginAndGoesToTheIndex() throws Exception {
		Store.User user = newUser();
		IndexActivity index = accountTab(user);
		TestApp.click(index, R.id.rl_user_info);
		Activity info = start(nextStarted(index));
		TestApp.click(info, R.id.btn_logout);
		// Signing out asks for confirmation in a dialog; clicking its confirm view completes the
		// sign-out.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		assertEquals(IndexActivity.class.getName(), nextStarted(info).getComponent().getClassName());
		assertFalse(CommonUtil.isLogin(info));
		// The default "x" tells a removed key apart from an empty one: the sign-out leaves userid
		// as "".
		assertEquals("", info.getSharedPreferences("data", Context.MODE_PRIVATE).getString("userid", "x"));
		// Signing out also deletes this user's entry from the backend's equipment map.
		assertFalse(TestApp.backend().store.equipment.containsKey(user.userId));
	}

	@Test
	public void pointsAndTheirRecordsAreShown() throws Exception {
		Store.User user = newUser();
		// One record earns 120 points and a later one spends 20.
		TestApp.backend().userApi.addPoints(user.userId, "租车奖励", 120, "D20260101001", "2026-01-05");
		TestApp.backend().userApi.addPoints(user.userId, "积分兑换", -20, null, "2026-02-01");
		IndexActivity index = accountTab(user);
		TestApp.click(index, R.id.account_integral_layout);
		Intent intent = nextStarted(index);
		assertEquals(IntegralActivity.class.getName(), intent.getComponent().getClassName());
		Activity points = start(intent);
		TextView usable = (TextView) points.findViewById(R.id.integral_use_tv3);
		// The usable value is 120 − 20 = 100, while the total shows only what was earned, 120.
		TestApp.await(() -> "100".equals(usable.getText().toString()));
		assertEquals("120", ((TextView) points.findViewById(R.id.integral_total_tv)).getText().toString());

		TestApp.click(points, R.id.integral_detail_layout);
		Intent detailIntent = nextStarted(points);
		assertEquals(IntegralDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		Activity detail = start(detailIntent);
		ListView list = (ListView) detail.findViewById(R.id.integral_detail_listView);
		// The adapter is created when the records arrive, so the wait checks it for null before
		// counting rows.
		TestApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		// newest first
		assertEquals("-20", ((IntegralListBean) list.getAdapter().getItem(0)).getPoints());
		assertEquals("租车奖励", ((IntegralListBean) list.getAdapter().getItem(1)).getRewardPolicy());
	}

	@Test
	public void idCardPictureIsHandedInFromTheAccountTab() throws Exception {
		// External storage is reported as mounted before the photo is taken.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Store.User user = newUser();
		IndexActivity index = accountTab(user);
		View verify = index.findViewById(R.id.rl_account_verify);
		// The test waits for the verify row's tag to become "2", the status newUser set, before it
		// taps the row.
		TestApp.await(() -> "2".equals(verify.getTag()));
		verify.performClick();
		Intent intent = nextStarted(index);
		assertEquals(RegisterUploadIdcardActivity.class.getName(), intent.getComponent().getClassName());
		Activity upload = start(intent);
		takePhoto(upload, R.id.register_upload_idcard_img_idcard, R.id.register_upload_idcard_btn_upload_img);

		TestApp.click(upload, R.id.rl_submin_btn);
		TestApp.await(() -> "照片上传成功".equals(latestDialogMessage()));
		// The index is started only after the success dialog is dismissed.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(IndexActivity.class.getName(), nextStarted(upload).getComponent().getClassName());
		assertNotNull(user.identityImg);
		// The stored image reference resolves to a non-empty file in the register API, so the
		// photo bytes reached the backend.
		assertTrue(TestApp.backend().registerApi.file(user.identityImg).length > 0);
	}

	@Test
	public void registrationWithoutMainlandIdCardHandsInPassportAndLicence() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String mobile = newMobile();
		Activity idCard = idCardScreen(mobile);
		// This link takes the registration past the ID card fields to the upload screen for a
		// passport and a licence.
		TestApp.click(idCard, R.id.rl_foreginer);
		Intent intent = nextStarted(idCard);
		assertEquals(UploadForeignerPassportActivity.class.getName(), intent.getComponent().getClassName());

		Activity upload = start(intent);
		// Each picture has its own progress view, so each photo's upload is awaited separately.
		takePhoto(upload, R.id.img_card, R.id.btn_upload_img);
		takePhoto(upload, R.id.img_license_card, R.id.btn_upload_img2);
		finishActivityReceiversGetTheirScreen();
		TestApp.click(upload, R.id.rl_submin_btn);
		assertEquals(RegisterSuccessActivity.class.getName(), nextStarted(upload).getComponent().getClassName());

		Store.User user = TestApp.backend().store.userByMobile(mobile);
		// This registration path stores isChinese as 1, and uploads both images.
		assertEquals(Integer.valueOf(1), user.isChinese);
		assertTrue(TestApp.backend().registerApi.file(user.identityImg).length > 0);
		assertTrue(TestApp.backend().registerApi.file(user.drivingLicenseImg).length > 0);
		assertEquals(user.userId, upload.getSharedPreferences("data", Context.MODE_PRIVATE).getString("userid", ""));
	}

	/** Taps the entry of a guide list that carries the tag (the guide's file name). */
	private static Intent tapGuide(Activity list, String tag) throws Exception {
		// Searches the whole window for the tag; if no view carries it, findViewWithTag returns
		// null and the click throws.
		list.getWindow().getDecorView().findViewWithTag(tag).performClick();
		return nextStarted(list);
	}

	private static String guideText(String tag) throws Exception {
		// The path is relative to the working directory, so the test must run from the module
		// root. The shown text must match the file exactly.
		return new String(Files.readAllBytes(Paths.get("src/main/assets/miji/txt", tag + ".txt")), StandardCharsets.UTF_8);
	}

	@Test
	public void rentalManualListsItsGuidesAndATextGuideShowsItsText() throws Exception {
		IndexActivity index = TestApp.index();
		TestApp.tab(index, IndexActivity.TAB_ACCOUNTE_INDEX);
		TestApp.click(index, R.id.ll_rental_book);
		Intent intent = nextStarted(index);
		assertEquals(CarRentalCheatsActivity.class.getName(), intent.getComponent().getClassName());
		Activity manual = start(intent);

		Intent insurance = tapGuide(manual, "insurance");
		assertEquals(CheatsInsuranceActivity.class.getName(), insurance.getComponent().getClassName());
		Intent detailIntent = tapGuide(start(insurance), "insurance_basic");
		assertEquals(CheatsDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		Activity detail = start(detailIntent);
		// The detail screen's title is the guide's Chinese name, while the text comes from the
		// asset file named by the tag.
		assertEquals("基本保险", ((TextView) detail.findViewById(R.id.tx_title)).getText().toString());
		assertEquals(guideText("insurance_basic"), ((TextView) detail.findViewById(R.id.tx_detail)).getText().toString());
	}

	@Test
	public void webGuideLoadsItsAssetPage() throws Exception {
		Activity manual = start(new Intent(RuntimeEnvironment.getApplication(), CarRentalCheatsActivity.class));
		Activity detail = start(tapGuide(manual, "user_level"));
		WebView web = (WebView) detail.findViewById(R.id.web_detail);
		assertEquals(View.VISIBLE, web.getVisibility());
		// A web guide shows the WebView and hides the plain-text view.
		assertEquals(View.GONE, detail.findViewById(R.id.tx_detail).getVisibility());
		assertEquals("file:///android_asset/miji/html/user_level.html", shadowOf(web).getLastLoadedUrl());
		// the page is packaged
		detail.getAssets().open("miji/html/user_level.html").close();
	}

	@Test
	public void scoreRuleOfThePointsScreenIsShown() throws Exception {
		Store.User user = newUser();
		IndexActivity index = accountTab(user);
		TestApp.click(index, R.id.account_integral_layout);
		Activity points = start(nextStarted(index));
		TestApp.click(points, R.id.integral_state_textview);
		Activity rule = start(nextStarted(points));
		// The points screen's rule link opens the same detail screen, filled from score_rule.txt.
		assertEquals(guideText("score_rule"), ((TextView) rule.findViewById(R.id.tx_detail)).getText().toString());
	}

	@Test
	public void sharingOffersTheSystemChooser() throws Exception {
		IndexActivity index = accountTab(newUser());
		TestApp.click(index, R.id.ll_share_with_friends);
		Intent intent = nextStarted(index);
		assertEquals(ShareMainActivity.class.getName(), intent.getComponent().getClassName());
		Activity share = start(intent);
		TestApp.click(share, R.id.btn_share);
		Intent chooser = nextStarted(share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an ACTION_SEND intent whose text is the app's share string.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(share.getString(R.string.account_share_text), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sharingLoggedOutGoesToTheLoginFirst() throws Exception {
		// No login data is written here, so the share entry sends the user to the login screen
		// first.
		IndexActivity index = TestApp.index();
		TestApp.tab(index, IndexActivity.TAB_ACCOUNTE_INDEX);
		TestApp.click(index, R.id.ll_share_with_friends);
		assertEquals("com.solvito.carrental.activity.login", nextStarted(index).getAction());
	}

	@Test
	public void followingTheOfficialAccountOpensWeChat() throws Exception {
		IndexActivity index = TestApp.index();
		TestApp.tab(index, IndexActivity.TAB_ACCOUNTE_INDEX);
		TestApp.click(index, R.id.ll_follow_weixin);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(latestDialogMessage().contains("关注我们"));
		dialog.findViewById(R.id.tv_confirm).performClick();
		// Robolectric records the start; on a device without WeChat it throws ActivityNotFoundException
		Intent intent = nextStarted(index);
		assertEquals("com.tencent.mm.ui.LauncherUI", intent.getComponent().getClassName());
		// Confirming both closes the dialog and starts the component.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void levelScreensHighlightTheStoredLevels() throws Exception {
		Store.User user = newUser();
		user.userClass = 6;
		user.riskLevel = 2;
		IndexActivity index = accountTab(user);
		SharedPreferences data = index.getSharedPreferences("data", Context.MODE_PRIVATE);
		// The test waits until the account tab has stored the level "6" before the level screens
		// read it.
		TestApp.await(() -> "6".equals(data.getString("userLevel", "")));
		TestApp.click(index, R.id.rl_user_info);
		Activity info = start(nextStarted(index));
		TestApp.click(info, R.id.ll_user_level);
		Intent vipIntent = nextStarted(info);
		assertEquals(UserVipLevelActivity.class.getName(), vipIntent.getComponent().getClassName());
		Activity vip = start(vipIntent);
		int selected = vip.getResources().getColor(R.color.bg_vip_select);
		// 6 钻石贵宾: the fifth row
		assertEquals(selected, ((ColorDrawable) vip.findViewById(R.id.ll_user_vip_level_5).getBackground()).getColor());
		assertEquals(View.VISIBLE, vip.findViewById(R.id.user_vip_level_5_indicator).getVisibility());
		// Only the user's own row gets the highlight colour; row 1 keeps another colour.
		assertFalse(selected == ((ColorDrawable) vip.findViewById(R.id.ll_user_vip_level_1).getBackground()).getColor());

		TestApp.click(info, R.id.ll_user_lisk);
		Intent riskIntent = nextStarted(info);
		assertEquals(RiskLevelActivity.class.getName(), riskIntent.getComponent().getClassName());
		Activity risk = start(riskIntent);
		assertTrue(((TextView) risk.findViewById(R.id.risk_level_current)).getText().toString().contains("中低风险"));
		// Risk level 2 highlights the list's second child, index 1.
		View riskRow = ((ViewGroup) risk.findViewById(R.id.risk_level_list)).getChildAt(1);
		assertEquals(selected, ((ColorDrawable) riskRow.getBackground()).getColor());
	}

	@Test
	public void levelScreenFromThePointsHighlightsTheNextLevel() throws Exception {
		Store.User user = newUser();
		user.userClass = 2;
		IndexActivity index = accountTab(user);
		TestApp.click(index, R.id.account_integral_layout);
		Activity points = start(nextStarted(index));
		TextView total = (TextView) points.findViewById(R.id.integral_total_tv);
		// The wait for a total of "0" shows the points screen has loaded before the level row is
		// tapped.
		TestApp.await(() -> "0".equals(total.getText().toString()));
		TestApp.click(points, R.id.integral_vip_level_layout);
		Activity vip = start(nextStarted(points));
		// a 贵宾's next level is 3 (黄金贵宾): its row, without the current-level mark
		int selected = vip.getResources().getColor(R.color.bg_vip_select);
		assertEquals(selected, ((ColorDrawable) vip.findViewById(R.id.ll_user_vip_level_3).getBackground()).getColor());
		assertFalse(selected == ((ColorDrawable) vip.findViewById(R.id.ll_user_vip_level_2).getBackground()).getColor());
		assertTrue(vip.findViewById(R.id.user_vip_level_3_indicator).getVisibility() != View.VISIBLE);
	}
}
