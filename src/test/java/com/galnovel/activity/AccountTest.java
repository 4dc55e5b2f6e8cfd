/*
 * Tests the account screens against the test server. The splash chooses between main, login and
 * closing, and login, QQ-linked login, registering, password reset and role choice each reach
 * their screens and data. Screens are built with Robolectric, and checks read toasts, the next
 * opened screen, `Apps.user` and the server's users list. Codes come from the newest `SMSSDK` log
 * line via `smsCode`. Each SMS screen is ended with `end` so it stops hearing codes sent in later
 * tests.
 */
package com.galnovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.galnovel.AppScreens;
import com.galnovel.application.Apps;
import com.galnovel.fragment.MainActivity;
import com.galnovel.myapplication.R;
import com.hyphenate.chat.EMClient;

/** The start, logging in, third-party login, registering, a forgotten password, the role. */
public class AccountTest extends AppScreens {

	static LoginActivity loginScreen() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// After 900 ms of looper time the splash must not have opened anything yet. `next()` then
		// takes the login screen it opens afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		return next(LoginActivity.class);
	}

	static void login(Activity screen, String name, String password) {
		type(screen, R.id.username, name);
		type(screen, R.id.password, password);
		click(screen, R.id.button_login);
	}

	/** Asks the SMS stand-in for a code and types it in. */
	static void smsCode(Activity screen, String phone) {
		type(screen, R.id.phone, phone);
		click(screen, R.id.sendCode);
		toast("验证码已经发送到手机");
		List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
		// The code sent is the last four characters of the newest log line under the `SMSSDK` tag.
		String line = sms.get(sms.size() - 1).msg;
		type(screen, R.id.verification, line.substring(line.length() - 4));
	}

	/** Ends an SMS screen as the system would, so its onDestroy stops it hearing later tests' codes. */
	static void end(Activity screen) {
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
	}

	@Test
	public void startWithASavedLoginOpensMainAfterChatLogin() {
		startLoggedIn("13800000001", "123456", MainActivity.class);
		assertEquals("1000.00", Apps.user.Balance);
		assertEquals("youbu_1001", EMClient.getInstance().getCurrentUser());
	}

	@Test
	public void startWithoutNetworkSaysSoAndCloses() {
		// A saved login makes the splash try to log in. With no active network it must stop with a
		// toast and close before any request.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
				.putString("username", "13800000001").putString("userpass", "e14fcd72fc01736928c70c08a0328de5").commit();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		toast("网络连接异常，请检查网络");
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startWithARefusedLoginOrNoServerOpensLogin() {
		// The server refuses this saved password hash, giving the error toast and the login
		// screen. After `server.stop()`, the failed connection still ends on the login screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
				.putString("username", "13800000001").putString("userpass", "c33367701511b4f6020ec61ded352059").commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		toast("用户名或密码错误");
		next(LoginActivity.class);
		server.stop();
		Robolectric.buildActivity(SplashActivity.class).setup();
		next(LoginActivity.class);
	}

	@Test
	public void loginWithPhoneAndPasswordSavesIt() {
		login(loginScreen(), "13800000002", "123456");
		next(MainActivity.class);
		// `MainActivity` opens before the customer info arrives, so the wait checks the id that
		// the reply sets.
		waitUntil("the customer info", () -> "1002".equals(Apps.user.getCustomerId()));
		assertEquals("e14fcd72fc01736928c70c08a0328de5", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("userpass", ""));
		assertEquals(2, Apps.user.Enterprise.CertificateStatus);
	}

	@Test
	public void loginMistakes() {
		LoginActivity login = loginScreen();
		login(login, "", "123456");
		toast("请输入用户名");
		// A single space counts as no password.
		login(login, "13800000001", " ");
		toast("请输入密码");
		login(login, "13800000001", "654321");
		toast("用户名或密码错误");
		assertNull(Apps.user);
	}

	@Test
	public void thirdPartyLoginLinksAPhoneAccount() throws Exception {
		// Not signed in to QQ yet (the sign-in stand-in keeps its platforms for the whole run).
		Field platforms = ShareSDK.class.getDeclaredField("platforms");
		platforms.setAccessible(true);
		((Map<?, ?>) platforms.get(null)).clear();
		LoginActivity login = loginScreen();
		click(login, R.id.linearlayout_qq);
		// A QQ sign-in with no linked account goes to `LoginOfThird` to link a phone account. That
		// screen checks the user name, then the password, then the server's answer.
		toast("绑定成功");
		LoginOfThird third = next(LoginOfThird.class);
		click(third, R.id.submit);
		toast("请输入用户名");
		type(third, R.id.phone, "13800000001");
		click(third, R.id.submit);
		toast("请输入密码");
		type(third, R.id.password, "000000");
		click(third, R.id.submit);
		toast("用户名或密码错误");
		type(third, R.id.password, "123456");
		click(third, R.id.submit);
		next(MainActivity.class);
		waitUntil("the customer info", () -> "1001".equals(Apps.user.getCustomerId()));
		assertEquals("e14fcd72fc01736928c70c08a0328de5", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("userpass", ""));

		// Once the link is saved, a later QQ sign-in from a fresh login screen goes straight to
		// `MainActivity` as the linked phone user.
		Apps.user = null;
		click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.linearlayout_qq);
		next(MainActivity.class);
		assertEquals("13800000001", Apps.user.LoginName);
	}

	@Test
	public void registerThenLogIn() {
		click(loginScreen(), R.id.right);
		RegisterActivity register = next(RegisterActivity.class);
		smsCode(register, "13912345678");
		type(register, R.id.password, "abc123");
		click(register, R.id.register);
		// Registering logs the new user in and closes the screen once the reply arrives, so the
		// wait watches `isFinishing`.
		waitUntil("registered", register::isFinishing);
		assertEquals("13912345678", Apps.user.LoginName);
		end(register);

		Apps.user = null;
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13912345678", "abc123");
		// A newly registered user has no role yet, so logging in opens `ShenFeng` and not
		// `MainActivity`.
		next(ShenFeng.class);
	}

	@Test
	public void registerMistakes() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A ten-digit number is refused before any code is sent.
		type(register, R.id.phone, "1391234567");
		click(register, R.id.sendCode);
		toast("请输入正确的手机号");
		click(register, R.id.register);
		toast("请输入手机号");
		smsCode(register, "13912345678");
		click(register, R.id.register);
		toast("请输入密码");
		type(register, R.id.password, "abc123");
		// A wrong code fails verification and leaves no user logged in.
		type(register, R.id.verification, "99999");
		click(register, R.id.register);
		toast("验证失败");
		assertNull(Apps.user);
		end(register);
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		LoginActivity login = loginScreen();
		click(login, R.id.wangjimima);
		ForgetPassword forget = next(ForgetPassword.class);
		smsCode(forget, "13800000001");
		type(forget, R.id.newpassword, "newpass");
		click(forget, R.id.submit);
		toast("密码已重置");
		assertTrue(forget.isFinishing());
		end(forget);
		// After the reset the old password is refused, and the new one logs in.
		login(login, "13800000001", "123456");
		toast("用户名或密码错误");
		login(login, "13800000001", "newpass");
		next(MainActivity.class);
	}

	@Test
	public void forgottenPasswordMistakes() throws Exception {
		ForgetPassword forget = Robolectric.buildActivity(ForgetPassword.class).setup().get();
		// A number that does not start with 1 is refused as not a phone number.
		type(forget, R.id.phone, "23800000001");
		click(forget, R.id.submit);
		toast("请输入正确的手机号");
		smsCode(forget, "13800000001");
		click(forget, R.id.submit);
		toast("请输入新密码");
		type(forget, R.id.newpassword, "newpass");
		type(forget, R.id.verification, "99999");
		click(forget, R.id.submit);
		toast("验证失败");
		// The server's first user keeps its original password hash after the failed reset.
		assertEquals("e14fcd72fc01736928c70c08a0328de5", server.services.users.getJSONObject(0).getString("Password"));
		end(forget);
	}

	@Test
	public void newUserChoosesARole() throws Exception {
		ShenFeng role = startLoggedIn("13800000003", "123456", ShenFeng.class);
		// Confirming with no role chosen draws a prompt. Choosing `gongchang` shows its mark
		// `gou2`, and confirming saves `CustomerType` 2 on the server's third user.
		click(role, R.id.button7);
		toast("请选择会员角色");
		click(role, R.id.gongchang);
		assertEquals(View.VISIBLE, role.findViewById(R.id.gou2).getVisibility());
		click(role, R.id.button7);
		next(MainActivity.class);
		assertEquals("2", server.services.users.getJSONObject(2).getString("CustomerType"));
	}
}
