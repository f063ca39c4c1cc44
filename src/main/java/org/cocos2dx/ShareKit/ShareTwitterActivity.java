/*
 * A compose screen for posting a tweet, optionally with a picture, through TwitterApp. onCreate
 * loads the pending share item from TwitterShare into the editor and a half-scale preview. On
 * send, onClick takes the edited text and the shared TwitterApp. It starts a background thread:
 * TwitterUpdateWithMediaThread when there is an image path, TwitterUpdateThread otherwise. When
 * TwitterShare returns no app, nothing is sent. Either way the screen closes at once, and the
 * posting runs on that thread.
 */
package org.cocos2dx.ShareKit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Hashtable;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameHelper;

public class ShareTwitterActivity extends Activity implements  OnClickListener {
	
	public static final int WEIBO_MAX_LENGTH = 140;
	
	/**
	 * Null or empty selects the text-only thread when send is pressed.
	 */
	String imagePath = "";
	private String content = "";
	
	private ImageView imageView;
	Button sendButton;
	EditText editText;
	FrameLayout imageContainer;
	TextView counterView;

	
	private void log(String s){
		GameHelper.LogD("SHKTwitterActivity", s);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_share_view);
		
		findViewById(R.id.twittersdk_btnClose).setOnClickListener(this);
	     sendButton = ((Button) findViewById(R.id.twittersdk_btnSend));
	     sendButton.setOnClickListener(this);
	     
	     findViewById(R.id.twittersdk_ll_text_limit_unit).setOnClickListener(this);
	     counterView = (TextView) findViewById(R.id.twittersdk_tv_text_limit);
	     
	     findViewById(R.id.twittersdk_ivDelPic).setOnClickListener(this);
	     editText = (EditText) findViewById(R.id.twittersdk_etEdit);
	     editText.addTextChangedListener(new TwitterTextWatcher(this));
	     
	     imageContainer = (FrameLayout)findViewById(R.id.twittersdk_flPic);
	     
	     Hashtable<String,String> ht = TwitterShare.getShareItem();
	     content = ht.get("title");
	     editText.setText(content);
	     
	     imagePath = ht.get("image");
	     Options opts=new Options();
	     opts.inSampleSize = 2;
	     opts.inDither = true;
	     // Decodes at half the width and height. It yields null when the file cannot be decoded,
	     // and the container is hidden when the path is empty.
	     Bitmap bm = BitmapFactory.decodeFile(imagePath,opts);
	     imageContainer.setVisibility(TextUtils.isEmpty(imagePath) ? View.GONE : View.VISIBLE);
	        imageView = (ImageView) findViewById(R.id.twittersdk_ivImage);
	        imageView.setImageBitmap(bm);
	}

	/**
	 * Created once per activity instance, as it is constructed.
	 */
	Handler handler = new TwitterPostHandler(this);

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.twittersdk_btnClose:
				finish();
				break;
			case R.id.twittersdk_btnSend:
				 // Send always uses the current editor text, not the title loaded in onCreate.
				 content = editText.getText().toString();
				 TwitterApp app = TwitterShare.SharedTwitterApp();
				
				
				
				if (!TextUtils.isEmpty(imagePath)) {	
					log("shareItem:" + content + "  "+imagePath);
					// A null TwitterApp skips the post silently; no error is shown here.
					if (app != null )  
						new TwitterUpdateWithMediaThread(this, app, content, imagePath).start();
				} else {
					
					log("shareItem:" + content);
					if( app != null ) 
						new TwitterUpdateThread(this, app, content).start();
						
					
				}
				log("shareItem:finish" );
				// Closes without waiting for the thread to finish posting.
				this.finish();
				break;
			case R.id.twittersdk_ll_text_limit_unit:
				// "No" only dismisses the dialog; "Yes" hands the clearing to
				// TwitterClearClickListener.
				Dialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.strAlertDialogConfirm).setMessage(R.string.strShareDeleteText)
						.setPositiveButton(R.string.strAlertDialogYes, new TwitterClearClickListener(this))
						.setNegativeButton(R.string.strAlertDialogNo, null).create();
				alertDialog.show();
				break;				
			case R.id.twittersdk_ivDelPic:
				 alertDialog = new AlertDialog.Builder(this).setTitle(R.string.strAlertDialogConfirm).setMessage(R.string.strShareDeletePicture)
						.setPositiveButton(R.string.strAlertDialogYes, new TwitterDismissClickListener(this))
						.setNegativeButton(R.string.strAlertDialogNo, null).create();
				 alertDialog.show();
				break;				
		}
	}
}
