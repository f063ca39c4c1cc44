/*
 * A compose screen for posting text, optionally with a picture, to Sina Weibo. The activity is
 * also the RequestListener for its own requests. onCreate loads the pending share item from
 * SinaWeiboShare into the editor and a half-scale preview. On send, onClick builds a StatusesAPI
 * from SinaWeiboShare.accessToken. It calls upload with an image path or update without one, and
 * passes this activity as the listener. The screen closes right away; the result later arrives in
 * onComplete, onError or onIOException, which call only static helpers.
 */
package org.cocos2dx.ShareKit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.GameHelper;

public class ShareWeiboActivity extends Activity implements OnClickListener, RequestListener {
	public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	public static final String EXTRA_EXPIRES_IN = "com.weibo.android.token.expires";
	public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
	public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";

	public static final int WEIBO_MAX_LENGTH = 140;

	/**
	 * Null or empty selects update instead of upload on send.
	 */
	String imagePath = "";
	/**
	 * Overwritten from the editor before either request is sent.
	 */
	private String content = "";

	private ImageView imageView;
	Button sendButton;
	EditText editText;
	FrameLayout imageContainer;
	TextView counterView;

	private static void log(String s) {
		GameHelper.LogD("ShareActivity", s);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibosdk_share_mblog_view);

		findViewById(R.id.weibosdk_btnClose)
				.setOnClickListener(this);
		sendButton = ((Button) findViewById(R.id.weibosdk_btnSend));
		sendButton.setOnClickListener(this);

		findViewById(R.id.weibosdk_ll_text_limit_unit).setOnClickListener(this);
		counterView = (TextView) findViewById(R.id.weibosdk_tv_text_limit);

		findViewById(R.id.weibosdk_ivDelPic).setOnClickListener(this);
		editText = (EditText) findViewById(R.id.weibosdk_etEdit);
		editText.addTextChangedListener(new WeiboTextWatcher(this));

		imageContainer = (FrameLayout) findViewById(R.id.weibosdk_flPic);

		Hashtable<String, String> ht = SinaWeiboShare.getShareItem();
		content = ht.get("title");
		editText.setText(content);

		imagePath = ht.get("image");
		Options opts = new Options();
		opts.inSampleSize = 2;
		opts.inDither = true;
		// Yields null when the file cannot be decoded; the container is hidden when the path is
		// empty.
		Bitmap bm = BitmapFactory.decodeFile(imagePath, opts);
		imageContainer.setVisibility(TextUtils.isEmpty(imagePath) ? View.GONE : View.VISIBLE);
		imageView = (ImageView) findViewById(R.id.weibosdk_ivImage);
		imageView.setImageBitmap(bm);
	}

	

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weibosdk_btnClose:
			finish();
			break;
		case R.id.weibosdk_btnSend:
			// The token is read from SinaWeiboShare at click time, so it reflects whatever that
			// class holds when send is pressed.
			StatusesAPI statusesAPI = new StatusesAPI(
					SinaWeiboShare.accessToken);
			content = editText.getText().toString();

			if (!TextUtils.isEmpty(imagePath)) {
				log("shareItem:" + content + "  " + imagePath);

				// Latitude and longitude are passed as strings; "0.0" is given for both.
				statusesAPI.upload(content, imagePath, "0.0", "0.0",
						ShareWeiboActivity.this);

			} else {

				log("shareItem:" + content);

				statusesAPI.update(content, "0.0", "0.0",
						ShareWeiboActivity.this);
			}
			log("shareItem:finish");
			// Finishes without waiting. The listener callbacks on this instance still run
			// afterwards and touch none of its views.
			this.finish();

			break;
		case R.id.weibosdk_ll_text_limit_unit:
			// "No" only dismisses the dialog; "Yes" hands the clearing to WeiboClearClickListener.
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.strAlertDialogConfirm)
					.setMessage(R.string.strShareDeleteText)
					.setPositiveButton(R.string.strAlertDialogYes,
							new WeiboClearClickListener(this))
					.setNegativeButton(R.string.strAlertDialogNo, null).create();
			alertDialog.show();
			break;
		case R.id.weibosdk_ivDelPic:
			alertDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.strAlertDialogConfirm)
					.setMessage(R.string.strShareDeletePicture)
					.setPositiveButton(R.string.strAlertDialogYes,
							new WeiboDismissClickListener(this))
					.setNegativeButton(R.string.strAlertDialogNo, null).create();
			alertDialog.show();
			break;
		}
	}

	@Override
	public void onComplete(String response) {
        // Success order: native code is told first, then the follow step runs, then the success
        // notice is shown.
        NativeWrapper.nativeDidShareSuccess();
		SinaWeiboShare.followOurOfficial();
		SinaWeiboShare.shareSuccessNotify();
	}

	@Override
	public void onError(WeiboException e) {
		// Server-side errors and I/O failures both end in the same failure notice.
		SinaWeiboShare.shareFailedNotify();
	}

	@Override
	public void onIOException(IOException e) {
		SinaWeiboShare.shareFailedNotify();
	}

	@Override
	public void onComplete4binary(ByteArrayOutputStream responseOS) {
		
	}
}
