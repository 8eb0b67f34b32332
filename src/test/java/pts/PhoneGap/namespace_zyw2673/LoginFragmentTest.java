/*
 * Robolectric tests of logging in and registering against the test server. Static helpers open the
 * login screen, fill forms by field order, read saved user data through SaveInfoService and count
 * server requests per script. Local checks must reject a bad form with a toast before any request
 * is sent, and server refusals must show the server's message. A success must save the user data,
 * keep the password out of the log and show the member screen with the company name.
 */
package pts.PhoneGap.namespace_zyw2673;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.namespace_zyw2673.control.GetDateFromHttp;
import pts.PhoneGap.namespace_zyw2673.control.SaveInfoService;
import pts.PhoneGap.namespace_zyw2673.data.InterfaceValues;
import pts.PhoneGap.namespace_zyw2673.treelist.Element;

public class LoginFragmentTest extends AppTestCase {

	/**
	 * Unlike MainActivityTest.shown, this gives the fragment itself, or null unless it is visible.
	 */
	static Fragment shown(MainActivity main, String tag) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isVisible() ? f : null;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Texts go to edit_1 onward in order. Fewer than eight leave the later fields unchanged, and
	 * more than eight throw ArrayIndexOutOfBoundsException. The screen must be an Activity or a
	 * View.
	 */
	static void fill(Object screen, String... texts) {
		int[] ids = { R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_5, R.id.edit_6, R.id.edit_7, R.id.edit_8 };
		for (int i = 0; i < texts.length; i++) {
			View v = screen instanceof Activity ? ((Activity) screen).findViewById(ids[i]) : ((View) screen).findViewById(ids[i]);
			((EditText) v).setText(texts[i]);
		}
	}

	static String pref(String key) {
		return new SaveInfoService(RuntimeEnvironment.getApplication()).getData(key);
	}

	/** The server's answer to a script (with its parameters), through the app's own GET. */
	static String get(String script, String params) {
		return new GetDateFromHttp(RuntimeEnvironment.getApplication()).obtainData(InterfaceValues.createURL(script) + params, 10000, false);
	}

	/**
	 * Copies the server's list first so the count works on a snapshot. A path counts when it ends
	 * with a slash and the script name.
	 */
	static long asked(AppTestCase test, String script) {
		return new ArrayList<String>(test.server.asked).stream().filter(p -> p.endsWith("/" + script)).count();
	}

	/** Opens the category dialog with btn_1 and taps the rows named, the last one a leaf. */
	static void chooseType(Activity a, String... rows) {
		a.findViewById(R.id.btn_1).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		for (String row : rows) {
			// A one-element array, because the lambda cannot assign a local; with duplicate names
			// the last match wins.
			int[] at = { -1 };
			// The rows may not be listed yet when the dialog opens or after a tap, so each name is
			// waited for.
			waitFor(() -> {
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					if (row.equals(((Element) list.getAdapter().getItem(i)).getContentText())) {
						at[0] = i;
					}
				}
				return at[0] >= 0;
			});
			list.performItemClick(null, at[0], at[0]);
		}
		assertEquals(rows[rows.length - 1], text(a.getWindow().getDecorView(), R.id.btn_1));
	}

	/** Starts the app and opens the login screen with the right menu's member row. */
	static MainActivity openLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.linear_content)).getChildAt(5).performClick();
		waitFor(() -> shown(main, MainActivity.TAG_LOGIN) != null);
		return main;
	}

	static void tryLogin(MainActivity main, String account, String password) {
		View login = shown(main, MainActivity.TAG_LOGIN).getView();
		fill(login, account, password);
		login.findViewById(R.id.btn_1).performClick();
	}

	/** Logs in on the login screen; gives MainActivity once its member screen shows the company. */
	static MainActivity login(String account, String company) {
		MainActivity main = openLogin();
		tryLogin(main, account, "123456");
		waitFor(() -> shown(main, MainActivity.TAG_MEMBER) != null
				&& company.equals(text(shown(main, MainActivity.TAG_MEMBER).getView(), R.id.tv_1)));
		return main;
	}

	@Test
	public void loginSavesTokenAndShowsMember() {
		login("hengli", "永康市恒力工具有限公司");
		// No log message may contain the password parameter.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("password=")));
		assertEquals("hengli", pref("name"));
		assertEquals("1", pref("user_id"));
		assertFalse(pref("token").isEmpty());
	}

	@Test
	public void emptyFieldsSendNothingAndWrongPasswordShowsServerMessage() {
		MainActivity main = openLogin();
		// The first two attempts fail the local empty-field check, so only the third reaches the
		// server, as the request count of one confirms. The token stays empty.
		tryLogin(main, "hengli", "");
		assertEquals("密码,不能为空!", ShadowToast.getTextOfLatestToast());
		tryLogin(main, "", "");
		assertEquals("账号,密码,不能为空!", ShadowToast.getTextOfLatestToast());
		tryLogin(main, "hengli", "654321");
		waitFor(() -> "账号或密码错误!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, asked(this, "indexlogin.php"));
		assertEquals("", pref("token"));
		assertNotNull(shown(main, MainActivity.TAG_LOGIN));
	}

	@Test
	public void registerLogsInAndShowsMember() {
		MainActivity main = openLogin();
		shown(main, MainActivity.TAG_LOGIN).getView().findViewById(R.id.btn_2).performClick();
		// Registration is started for a result with request code 105; receiveResult later hands
		// that result back to MainActivity.
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(105, started.requestCode);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
		// A two-level category: a parent row, then its leaf.
		chooseType(reg, "生产厂家", "工具厂");
		fill(reg, "jinhua8", "abc123", "金华新材五金厂", "张三", "13800001111", "0579-82123456", "不锈钢五金件", "金华市婺城区");
		reg.findViewById(R.id.btn_2).performClick();
		waitFor(reg::isFinishing);
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("password=")));
		assertEquals("4", pref("user_id"));
		assertTrue(get("indexmember.php", "&t=411").contains("金华新材五金厂"));
		Intent result = shadowOf(reg).getResultIntent();
		assertTrue(result.getBooleanExtra("isLoginSuccess", false));
		shadowOf(main).receiveResult(started.intent, shadowOf(reg).getResultCode(), result);
		waitFor(() -> shown(main, MainActivity.TAG_MEMBER) != null
				&& "金华新材五金厂".equals(text(shown(main, MainActivity.TAG_MEMBER).getView(), R.id.tv_1)));
	}

	@Test
	public void registerChecksFieldsAndRefusesTakenAccount() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		reg.findViewById(R.id.btn_2).performClick();
		assertEquals("请选择分类!账号,密码,公司/个人,联系人,手机,固话,地址,简介,不能为空!", ShadowToast.getTextOfLatestToast());
		// "wu-jin" has a hyphen, and "1380000111" has one digit fewer than the accepted
		// "13800001111". The messages join in the order category, account and password, phone.
		fill(reg, "wu-jin", "123456", "五金店", "李四", "1380000111", "0571-1", "简介", "杭州");
		reg.findViewById(R.id.btn_2).performClick();
		assertEquals("请选择分类!账号、密码仅限英文或数字!请输入正确格式的手机号!", ShadowToast.getTextOfLatestToast());
		chooseType(reg, "经销商");
		// Only five fields are refilled; the other three keep their previous values.
		fill(reg, "hengli", "123456", "五金店", "李四", "13800001111");
		reg.findViewById(R.id.btn_2).performClick();
		// The server refuses the taken account: there is one register request, and the screen
		// stays open.
		waitFor(() -> "该账号已被注册!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, asked(this, "indexregister.php"));
		assertFalse(reg.isFinishing());
	}
}
