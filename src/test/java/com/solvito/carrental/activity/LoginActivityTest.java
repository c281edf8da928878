/*
 * Drives the login flow under Robolectric. A helper goes from the index activity's account tab to
 * the login screen, types a mobile number and password, and submits. Each test then checks what
 * that submission left behind. On success the test waits for the login screen to close, reads the
 * stored user id, relaunches the index and waits for the account tab to show the user's name. The
 * failure cases check the server's toast or the refusal dialog shown on the device, and that the
 * app still reports no login.
 */
package com.solvito.carrental.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** From the account tab, logged out, to the login screen, with the given mobile and password typed in. */
	private static LoginActivity loginScreen(IndexActivity index, String mobile, String password) throws Exception {
		TestApp.tab(index, IndexActivity.TAB_ACCOUNTE_INDEX);
		TestApp.click(index, R.id.rl_login_btn);
		// Robolectric only records started activities, so the helper takes the recorded intent,
		// checks its implicit action and launches it by hand.
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertEquals("com.solvito.carrental.activity.login", intent.getAction());
		LoginActivity login = (LoginActivity) TestApp.start(intent);
		((EditText) login.findViewById(R.id.login_accountno)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		// Submitting happens inside the helper, so each test starts from an already sent or
		// refused login.
		TestApp.click(login, R.id.rl_submin_btn);
		return login;
	}

	@Test
	public void registeredUserIsLoggedInAndTheAccountTabShowsThem() throws Exception {
		final IndexActivity index = TestApp.index();
		final LoginActivity login = loginScreen(index, "13800138000", "123456");
		// The login reply arrives asynchronously, so the test waits for the screen to finish
		// before it reads preferences or the started intents.
		TestApp.await(() -> login.isFinishing());

		final SharedPreferences data = login.getSharedPreferences("data", Context.MODE_PRIVATE);
		assertTrue(CommonUtil.isLogin(login));
		// The id saved under "userid" must be the one the backend holds for this mobile number.
		assertEquals("10001", data.getString("userid", ""));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());

		IndexActivity again = (IndexActivity) TestApp.start(next);
		// Lets the relaunched index finish its queued start-up work before the tab is switched.
		TestApp.settle();
		TestApp.tab(again, IndexActivity.TAB_ACCOUNTE_INDEX);
		TextView name = (TextView) again.findViewById(R.id.tv_fullname);
		// The name is filled in from a later request, so the test polls the view instead of
		// reading it at once.
		TestApp.await(() -> "张伟".equals(name.getText().toString()));
		// Both named calls, the login and the one made after it, must have gone over HTTPS.
		TestApp.assertOverHttps("loginIn", "addEquipment");
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		final LoginActivity login = loginScreen(TestApp.index(), "13800138000", "654321");
		// The toast only appears once the server has answered, so the test waits for it.
		TestApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(CommonUtil.isLogin(login));
		// A rejected login keeps the screen open for another try.
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
		LoginActivity login = loginScreen(TestApp.index(), "13800138000", "");
		// the message, not the loading dialog that a request opens first, is the last dialog shown
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("请输入手机号或密码", ((TextView) shown.findViewById(R.id.msg)).getText().toString());
		assertFalse(CommonUtil.isLogin(login));
	}
}
