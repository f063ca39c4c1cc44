/*
 * Exercises the CustomerService feedback form over the game activity: the dial shortcut, contact
 * and length checks, a send in flight, the server's answer, the frequency limit and the
 * confirmation before closing. CustomerService keeps its dialog and flags in static fields, so
 * openForm resets them, installs the HTTP routes and builds the activity before each test shows
 * the form. submit presses the button, waits for the background send to clear isSending and
 * returns the text of the newest alert.
 */
package org.cocos2dx.FishingJoy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.FeedbackRoute;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

	Activity game;
	StandInServer server;

	@Before
	public void openForm() {
		server = stubs.Routes.installAll();
		// -1 is restored so that a submit from an earlier test cannot trip the frequency check
		// here.
		ReflectionHelpers.setStaticField(CustomerService.class, "lastSubmitTime", -1L);
		CustomerService.isSending = false;
		CustomerService.isShowing = false;
		game = Robolectric.buildActivity(FishingJoy2.class).setup().get();
		show();
	}

	void show() {
		CustomerService.show();
		ShadowLooper.idleMainLooper();
	}

	void fill(String contact, String message) {
		((EditText) CustomerService.dialog.findViewById(R.id.contact)).setText(contact);
		((EditText) CustomerService.dialog.findViewById(R.id.message)).setText(message);
	}

	String submit() throws Exception {
		CustomerService.dialog.findViewById(R.id.submitBtn).performClick();
		// Waits up to 500 rounds of 20 ms (10 s) for the send to finish, then runs the main looper
		// so the result alert is posted.
		for (int i = 0; i < 500 && CustomerService.isSending; i++) {
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	String left() {
		return ((TextView) CustomerService.dialog.findViewById(R.id.textLeft)).getText().toString();
	}

	@Test
	public void filledFormIsSentAndTheFormOpensAgain() throws Exception {
		assertTrue(CustomerService.dialog.isShowing());
		CustomerService.dialog.findViewById(R.id.PhoneNum).performClick();
		Intent dial = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		fill("me@mail.example", "fish, please");
		// The counter shows 140 minus the message length: "fish, please" has 12 chars, leaving
		// 128.
		assertEquals("还可以输入128字", left());
		int before = FeedbackRoute.posts().size();
		assertEquals("发送成功，感谢您的反馈", submit());
		assertFalse(CustomerService.dialog.isShowing());
		List<String> posts = FeedbackRoute.posts();
		assertEquals(before + 1, posts.size());
		// The post body is comma-separated. The message is Base64 encoded, so its own comma adds
		// no field and the split with -1 still yields 9.
		String[] f = posts.get(posts.size() - 1).split(",", -1);
		assertEquals(9, f.length);
		assertEquals(game.getPackageName(), f[0]);
		assertEquals("000001", f[1]);
		assertEquals("me@mail.example", f[4]);
		assertEquals("fish, please", new String(Base64.decode(f[7], Base64.DEFAULT)));
		// No log line may contain the contact address.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("me@mail.example"));
		}
		show();
		assertTrue(CustomerService.dialog.isShowing());
		fill("abc", "once");
		// A second submit right after a success is refused by the frequency limit.
		assertEquals("提交过于频繁，请3分钟后再试", submit());
		// resetUI clears the message and restores the full count of 140.
		CustomerService.resetUI();
		ShadowLooper.idleMainLooper();
		assertEquals("", ((EditText) CustomerService.dialog.findViewById(R.id.message)).getText().toString());
		assertEquals("还可以输入140字", left());
	}

	@Test
	public void submitChecksContactLengthAndSendingInOrder() throws Exception {
		// Contact is checked first, length second and the sending flag last. A bad contact is
		// reported even with a 6-char message, a valid phone number with only 5 chars reports
		// length, and a valid form while isSending is set reports sending.
		fill("abc", "12345");
		assertEquals("请填写正确的邮箱或手机号码", submit());
		fill("12", "123456");
		assertEquals("请填写正确的邮箱或手机号码", submit());
		fill("0571-88886666", "12345");
		assertEquals("内容至少6个字", submit());
		CustomerService.isSending = true;
		fill("13812345678", "123456");
		CustomerService.dialog.findViewById(R.id.submitBtn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("正在发送，请稍候",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void failureAnswerKeepsTheFormOpen() throws Exception {
		// The feedback route answers with status error, which the form reports while staying open
		// and clearing isSending; the finally block puts the normal route back on the server.
		server.route("stats.example", "/?s/feedback",
				(ex, body) -> StandInServer.reply(ex, 200, "application/json", "{\"status\":\"error\"}"));
		try {
			fill("me@mail.example", "123456");
			assertEquals("发送失败，请稍后重试", submit());
			assertTrue(CustomerService.dialog.isShowing());
			assertFalse(CustomerService.isSending);
		} finally {
			FeedbackRoute.install(server);
		}
	}

	@Test
	public void closeAndBackKeyAskFirst() {
		// Close asks first, and the positive button keeps the form open.
		CustomerService.dialog.findViewById(R.id.closeBtn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定放弃编辑吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(ask.isShowing());
		assertTrue(CustomerService.dialog.isShowing());
		// Back asks the same way, and the negative button closes the form, which show opens again.
		CustomerService.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(CustomerService.dialog.isShowing());
		show();
		assertTrue(CustomerService.dialog.isShowing());
	}
}
