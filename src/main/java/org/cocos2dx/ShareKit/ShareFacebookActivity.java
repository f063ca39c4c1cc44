/*
 * A compose screen for posting text, optionally with a picture, to Facebook. onCreate loads the
 * pending share item from FacebookSharer into the editor and the image preview. It then builds the
 * Facebook client and its async runner, restores any saved token and expiry from private
 * preferences, and starts a login if the session is still not valid. A login that returns through
 * onActivityResult is handed back to the SDK. On send, onClick builds a request Bundle, queues it
 * on the async runner with a listener and closes at once. The other buttons close the screen or
 * ask for confirmation before clearing the text or the picture.
 */
package org.cocos2dx.ShareKit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameHelper;

public class ShareFacebookActivity extends Activity implements OnClickListener {

    /**
     * Application id given to the Facebook client that onCreate builds.
     */
    public static final String APP_ID     = "YOUR_FACEBOOK_APP_ID";
    public static final int    WEIBO_MAX_LENGTH = 140;
    
    /**
     * Set in onCreate from the share item's "image" entry; when it is null or empty, send posts a
     * text-only feed message instead of a photo.
     */
    String imagePath = "";
    /**
     * Loaded from the share item's "title" entry, then overwritten from the editor when send is
     * pressed.
     */
    String content = "";
    
    private ImageView imageView;
    Button sendButton;
    EditText editText;
    FrameLayout imageContainer;
    TextView counterView;
	
    static void log(String s){
		GameHelper.LogD("ShareFacebookActivity", s);
	}
    
  
	/**
	 * Requested by facebook.authorize in onCreate, and only when the restored session is not
	 * valid.
	 */
	private static final String[] PERMISSIONS = 
            new String[] {"publish_stream", "read_stream", "offline_access","user_photos"};
	
	
	/**
	 * Created in onCreate. Both onActivityResult and the send path use it, so they rely on
	 * onCreate having run first.
	 */
	Facebook 				facebook;	
	AsyncFacebookRunner     asyncRunner;
	/**
	 * Holds the saved access token and its expiry, which onCreate reads back.
	 */
	SharedPreferences 		prefs;
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		// Lets the SDK finish a login that authorize started by launching another activity;
		// without this the login result would never reach FacebookLoginListener.
		facebook.authorizeCallback(requestCode, resultCode, data);  
	}  
	
	@Override 
	public void onClick(View v) {
		switch (v.getId()) { 
			case R.id.facebooksdk_btnClose:
				finish();
				break;
			case R.id.facebooksdk_btnSend:
				content = editText.getText().toString();
				
				// Photo path: the whole file is read into memory and posted through the
				// "photos.upload" method, with the edited text as its caption.
				if (!TextUtils.isEmpty(imagePath)) {	
					log("shareItem:" + content + "  "+imagePath);
					Bundle params = new Bundle();  
			        params.putString("caption", content);  
			       	params.putString("method", "photos.upload");  

			       	try{
			       		File f = new File(imagePath);
			       		FileInputStream is = new FileInputStream(f);
			       		// The buffer is sized to the file's length, so a single read is expected
			       		// to fill it.
			       		byte[] imgData = new byte[(int)f.length()];
			       		try {
			       			is.read(imgData);
			       		} finally {
			       			// Closing in finally releases the stream even when read throws.
			       			is.close();
			       		}
			       		
			       		params.putByteArray("picture", imgData);  
			        	// The graph path is null because the "method" parameter selects the call;
			        	// the outcome reaches FacebookPhotoUploadListener.
			        	asyncRunner.request(null, params, "POST",new FacebookPhotoUploadListener(this),null);  
			       	}catch(IOException ex)
			       	{
			       		Toast.makeText(ShareFacebookActivity.this, "Send to Facebook failed!",Toast.LENGTH_SHORT).show();
			       		ex.printStackTrace();
			       	}  			       	
				}  
				else
				{
					log("shareItem:" + content);
					
					Bundle param = new Bundle();  
					// Text path: the message is posted to me/feed, with the current access token
					// passed explicitly.
					param.putString("access_token", facebook.getAccessToken());
					param.putString("message",content);
					asyncRunner.request("me/feed", param, "POST", new FacebookPostListener(this), null);
				}    
					
				log("shareItem:finish" );
				// Closes without waiting for the queued request, so the user learns the result
				// only through the listeners.
				this.finish();				
				break;
			case R.id.facebooksdk_ll_text_limit_unit:
				// "No" has no listener and only dismisses the dialog; "Yes" hands the clearing to
				// FacebookTextClear.
				Dialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.strAlertDialogConfirm).setMessage(R.string.strShareDeleteText)
						.setPositiveButton(R.string.strAlertDialogYes, new FacebookTextClear(this))
						.setNegativeButton(R.string.strAlertDialogNo, null).create();
				alertDialog.show();
				break;				
			case R.id.facebooksdk_ivDelPic:
				 alertDialog = new AlertDialog.Builder(this).setTitle(R.string.strAlertDialogConfirm).setMessage(R.string.strShareDeletePicture)
						.setPositiveButton(R.string.strAlertDialogYes, new FacebookDismissImage(this))
						.setNegativeButton(R.string.strAlertDialogNo, null).create();
				 alertDialog.show();
				break;				
		} 
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(com.baidu.push.example.R.layout.custom_activity);  
		
		
		
		 findViewById(R.id.facebooksdk_btnClose).setOnClickListener(this);
	     sendButton = ((Button) findViewById(R.id.facebooksdk_btnSend));
	     sendButton.setOnClickListener(this);
	     
	     findViewById(R.id.facebooksdk_ll_text_limit_unit).setOnClickListener(this);
	     counterView = (TextView) findViewById(R.id.facebooksdk_tv_text_limit);
	     
	     findViewById(R.id.facebooksdk_ivDelPic).setOnClickListener(this);
	     editText = (EditText) findViewById(R.id.facebooksdk_etEdit);
	     // The watcher is added before setText, so the initial text loaded below also passes
	     // through it.
	     editText.addTextChangedListener(new FacebookTextWatcher(this));
	     
	     imageContainer = (FrameLayout)findViewById(R.id.facebooksdk_flPic);
	     
	     Hashtable<String,String> ht = FacebookSharer.getShareItem();
	     content = ht.get("title");
	     editText.setText(content);
	     
	     imagePath = ht.get("image");
	     Options opts=new Options();
	     // A sample size of 2 decodes at half the width and height: a 1024x768 file becomes a
	     // 512x384 preview.
	     opts.inSampleSize = 2;
	     opts.inDither = true;
	     // Returns null when the file cannot be decoded. When the path is empty, the container is
	     // hidden on the next line.
	     Bitmap bm = BitmapFactory.decodeFile(imagePath,opts);
	     imageContainer.setVisibility(TextUtils.isEmpty(imagePath) ? View.GONE : View.VISIBLE);
	        imageView = (ImageView) findViewById(R.id.facebooksdk_ivImage);
	        imageView.setImageBitmap(bm);
		
        facebook = new Facebook(APP_ID);
    	asyncRunner = new AsyncFacebookRunner(facebook);
    	// The session is restored from these prefs before any login is attempted.
    	prefs = this.getSharedPreferences("org.cocos2dx.FishingJoy2.facebook-session", MODE_PRIVATE);
    	        
        String access_token = prefs.getString("access_token", null);  
        // 0 is the default, meaning no expiry was stored. It is skipped so the client keeps its
        // own default.
        long expires = prefs.getLong("access_expires", 0);
        if(access_token != null) {
        	facebook.setAccessToken(access_token);
        	}
        if(expires != 0) {
        	facebook.setAccessExpires(expires);
        	}
          
        //check for valid session.   
        if(!facebook.isSessionValid()) {  
        	// Asks for PERMISSIONS. The result comes back through onActivityResult and
        	// FacebookLoginListener.
        	facebook.authorize(this, PERMISSIONS, new FacebookLoginListener(this)); 
        }
    }
}
