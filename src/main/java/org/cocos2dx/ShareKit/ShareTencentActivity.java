/*
 * A compose screen for posting text, optionally with a picture, to Tencent Weibo. onCreate loads
 * the pending share item from TencentShare into the editor and a half-scale preview. On send,
 * onClick builds a WeiboAPI from the account the SDK has stored. With an image it re-decodes the
 * file at quarter scale and calls addPic; otherwise it calls addWeibo. Both calls report to the
 * single callback field. Any exception from either branch is reported through
 * TencentShare.shareFailedNotify, and the screen closes whatever the outcome.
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

import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.SharePersistent;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.util.Hashtable;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameHelper;

public class ShareTencentActivity extends Activity implements  OnClickListener {
	
	public static final int WEIBO_MAX_LENGTH = 140;
	
	/**
	 * Null or empty selects addWeibo instead of addPic when send is pressed.
	 */
	String imagePath = "";
	/**
	 * Only logged on send. The posted text is read from the editor at send time, so this still
	 * holds the title loaded in onCreate.
	 */
	private String content = "";
	
	private ImageView imageView;
	Button sendButton;
	EditText editText;
	FrameLayout imageContainer;
	TextView counterView;

	
	private static void log(String s){
		GameHelper.LogD("ShareTencentActivity", s);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tencentsdk_share_view);
		
		findViewById(R.id.tencentsdk_btnClose).setOnClickListener(this);
	     sendButton = ((Button) findViewById(R.id.tencentsdk_btnSend));
	     sendButton.setOnClickListener(this);
	     
	     findViewById(R.id.tencentsdk_ll_text_limit_unit).setOnClickListener(this);
	     counterView = (TextView) findViewById(R.id.tencentsdk_tv_text_limit);
	     
	     findViewById(R.id.tencentsdk_ivDelPic).setOnClickListener(this);
	     editText = (EditText) findViewById(R.id.tencentsdk_etEdit);
	     editText.addTextChangedListener(new TencentTextWatcher(this));
	     
	     imageContainer = (FrameLayout)findViewById(R.id.tencentsdk_flPic);
	     
	     Hashtable<String,String> ht = TencentShare.getShareItem();
	     content = ht.get("title");
	     editText.setText(content);
	     
	     imagePath = ht.get("image");
	     Options opts=new Options();
	     // A sample size of 2 decodes the preview at half the width and height of the file.
	     opts.inSampleSize = 2;
	     opts.inDither = true;
	     Bitmap bm = BitmapFactory.decodeFile(imagePath,opts);
	     imageContainer.setVisibility(TextUtils.isEmpty(imagePath) ? View.GONE : View.VISIBLE);
	        imageView = (ImageView) findViewById(R.id.tencentsdk_ivImage);
	        imageView.setImageBitmap(bm);
	}

	/**
	 * Created once per activity instance, as it is constructed. Both send branches share it.
	 */
	HttpCallback callback = new TencentShareCallback(this);

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tencentsdk_btnClose:
				finish();
				break;
			case R.id.tencentsdk_btnSend:				
				// The account comes from the SDK's persisted store, with GameHelper's activity as the
				// context rather than this one.
				WeiboAPI weiboAPI = new WeiboAPI(SharePersistent.getInstance().getAccount(GameHelper.getActivity()));
				try {
					if (!TextUtils.isEmpty(imagePath)) {	
						log("shareItem:" + content + "  "+imagePath);
						BitmapFactory.Options opt = new BitmapFactory.Options();						
						// A sample size of 4 decodes the uploaded image at a quarter of each
						// dimension: a 2048x1536 file is sent as 512x384. This is smaller than the
						// preview.
						opt.inSampleSize = 4;
						opt.inDither = true;
						Bitmap currentImage = BitmapFactory.decodeFile(imagePath,opt);

						// GameHelper's activity, not this one, is the context for the request, and
						// the text comes straight from the editor.
						weiboAPI.addPic(GameHelper.getActivity(),
									editText.getText().toString(),
									"json",
									0.0,
									0.0,
									currentImage,
									0,
									0,
									callback,
									null,
									0);							
							
						
					} else {
						
						log("shareItem:" + content);
						
						// Text-only post, with the same zero coordinates and the same callback as
						// the picture branch.
						weiboAPI.addWeibo(GameHelper.getActivity(),
								editText.getText().toString(),
								"json",
								0.0,
								0.0,
								0,
								0,
								callback,
								null,
								0);	
					}
				} catch (Exception e) {
					e.printStackTrace();	
					TencentShare.shareFailedNotify();
				}
				log("shareItem:finish" );
				// Runs on both the success and the failure path, so the screen never waits for the
				// server.
				this.finish();
				
				break;
			case R.id.tencentsdk_ll_text_limit_unit:
				// "No" only dismisses the dialog; "Yes" hands the clearing to
				// TencentClearClickListener.
				Dialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.strAlertDialogConfirm).setMessage(R.string.strShareDeleteText)
						.setPositiveButton(R.string.strAlertDialogYes, new TencentClearClickListener(this))
						.setNegativeButton(R.string.strAlertDialogNo, null).create();
				alertDialog.show();
				break;				
			case R.id.tencentsdk_ivDelPic:
				 alertDialog = new AlertDialog.Builder(this).setTitle(R.string.strAlertDialogConfirm).setMessage(R.string.strShareDeletePicture)
						.setPositiveButton(R.string.strAlertDialogYes, new TencentDismissClickListener(this))
						.setNegativeButton(R.string.strAlertDialogNo, null).create();
				 alertDialog.show();
				break;				
		}
	}
}
