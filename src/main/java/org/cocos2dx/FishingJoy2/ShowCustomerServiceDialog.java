/*
 * Builds and shows the full-screen customer service form and wires up its listeners. The dialog is
 * stored in CustomerService.dialog, which the submit, close, back-key and reset code all read, so
 * this must run before any of them. The dialog is not cancelable, so Back reaches the key
 * listener, which asks for confirmation.
 */
package org.cocos2dx.FishingJoy2;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.cocos2dx.lib.GameHelper;

final class ShowCustomerServiceDialog implements Runnable {
	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(GameHelper.getActivity());
		View formView = View.inflate(GameHelper.getActivity(),
				R.layout.customer_service_edit_view, null);
		builder.setCancelable(false);
		CustomerService.dialog = builder.setView(formView).create();
		
		CustomerService.dialog.setOnKeyListener(new CustomerServiceKeyListener(this));
		
		// The phone number text is underlined and opens its own click listener.
		TextView tv = (TextView) formView.findViewById(R.id.PhoneNum);
		TextPaint paint = tv.getPaint();
		paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv.setOnClickListener(new PhoneNumberClickListener(this));
		
		CustomerService.dialog.show();
		// The size is set after show so the window is stretched to fill the screen.
		CustomerService.dialog.getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		// The watcher tracks later edits of the message field, and updateLeftText is called once
		// for its initial text.
		TextWatcher watcher = new MessageTextWatcher(this);
		((EditText) CustomerService.dialog.findViewById(R.id.message))
				.addTextChangedListener(watcher);
		CustomerService.updateLeftText();
		
		Button closeButton = (Button) CustomerService.dialog
				.findViewById(R.id.closeBtn);
		closeButton
				.setOnClickListener(new CustomerServiceCloseListener(this));
		Button submitButton = (Button) CustomerService.dialog
				.findViewById(R.id.submitBtn);
		submitButton
				.setOnClickListener(new CustomerServiceSubmitListener(this));
	}
}
