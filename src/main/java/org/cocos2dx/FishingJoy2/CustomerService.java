/*
 * Static backend for the in-game customer-service form: it checks the contact field and the resend
 * interval, builds a feedback record and sends it on a background thread, and posts dialog work to
 * the game's UI handler. Its methods share the static dialog, which must hold the form before any
 * field is read, along with isShowing and lastSubmitTime.
 */
package org.cocos2dx.FishingJoy2;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.GameHelper;

public class CustomerService {
	public static boolean checkContactFormat() {
		EditText contactEdit = (EditText) dialog
				.findViewById(R.id.contact);

		String contact = contactEdit.getText().toString().trim();

		if (emailPattern.matcher(contact).matches()) {
			return true;
		}

		if (!digitsPattern.matcher(contact).matches()) {
			return false;
		} else {
			return phonePattern.matcher(contact).matches();
		}
	}

	/**
	 * -1 means nothing has been sent yet; otherwise more than 180000 ms must pass, so a send at t
	 * blocks a call at t+180000 but not one at t+180001.
	 */
	public static boolean checkSubmitTime() {
		return lastSubmitTime == -1
				|| getCurTime() - lastSubmitTime > 180 * 1000;
	}

	/**
	 * ACTION_DIAL only fills the number into the dialer and places no call; a failure such as no
	 * dialer app is printed and ignored.
	 */
	public static void dialCustomerService() {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ "4000000000"));
			GameHelper.getActivity().startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The string is resolved on the calling thread; only the dialog itself is shown on the UI
	 * thread.
	 */
	public static void dialogWithMSG(int resource) {
		String display = GameHelper.getActivity().getResources()
				.getString(resource);
		GameHelper.getUIHandler().post(new MessageDialog(display));
	}

	public static long getCurTime() {
		return System.currentTimeMillis();
	}

	public static int getMessageLength() {
		EditText messageEdit = (EditText) dialog
				.findViewById(R.id.message);
		return messageEdit.getText().toString().length();
	}

	public static void resetUI() {
		GameHelper.getUIHandler().post(new ResetCustomerServiceForm());
	}

	/**
	 * Sends the raw contact text, not the trimmed value that checkContactFormat tested.
	 */
	public static void sendToServer() {
		EditText contactEdit = (EditText) dialog
				.findViewById(R.id.contact);
		String contact = contactEdit.getText().toString();

		EditText messageEdit = (EditText) dialog
				.findViewById(R.id.message);
		String message = messageEdit.getText().toString();

		// Base64 with NO_WRAP leaves no line breaks or commas in the message field; the bytes use
		// the platform default charset.
		String content = Base64.encodeToString(message.getBytes(), Base64.NO_WRAP);

		// Nine comma-separated fields; version name and code share one field, joined by a hyphen.
		String param = GameHelper.getAppID() + ","
				+ NativeWrapper.getChannalIDString() + "," + GameHelper.getUid()
				+ "," + GameHelper.getLocalMacAddress() + "," + contact + ","
				+ GameHelper.getVersionName() + "-" + GameHelper.getVersionCode() + ","
				+ GameHelper.getDeviceName() + "," + content + ","
				+ GameHelper.getImsiNumber();

		// Stamped before the thread starts, so the three-minute gate applies whether or not the
		// send succeeds.
		lastSubmitTime = getCurTime();
		new FeedbackSendThread(param).start();
	}

	public static void show() {
		// Posts the dialog only while it is not showing; closing it or a sent form resets isShowing.
		if (!isShowing) {
			// Set before posting, so repeat calls made before the UI thread runs still post only
			// once.
			isShowing = true;
			GameHelper.getUIHandler().post(new ShowCustomerServiceDialog());
		}
	}

	/**
	 * A 30-character message shows 110 of 140 characters left.
	 */
	public static void updateLeftText() {
		int messageLen = CustomerService.getMessageLength();
		String leftText = String.format(GameHelper.getActivity()
				.getResources().getString(R.string.strCustomerServiceTextLimit),
				140 - messageLen);
		TextView left = (TextView) dialog.findViewById(R.id.textLeft);
		left.setText(leftText);
	}

	/**
	 * The form whose views every field-reading method looks up, so it must be non-null before
	 * those calls.
	 */
	static Dialog dialog = null;
	static boolean isSending = false;
	static boolean isShowing = false;
	/**
	 * -1 until the first sendToServer call.
	 */
	private static long lastSubmitTime = -1;

	private static Pattern emailPattern = Pattern
			.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
	private static Pattern phonePattern = Pattern
			.compile("(^(\\d{2,4}[-_\ufffd\ufffd\ufffd\ufffd]?)?\\d{3,8}([-_\ufffd\ufffd\ufffd\ufffd]?\\d{3,8})?([-_\ufffd\ufffd\ufffd\ufffd]?\\d{1,7})?$)|(^0?1[35]\\d{9}$)");
	/**
	 * Accepts only digits and hyphens; a gate checked before phonePattern.
	 */
	private static Pattern digitsPattern = Pattern.compile("[0-9-]*");
}
