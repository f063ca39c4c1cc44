/*
 * Checks, under Robolectric with the game activity set up, that WeixinShare sends a timeline
 * request carrying the picture's and thumbnail's bytes read from the files named in the item, and
 * that isWXSupported answers false with a toast when WeChat is missing or too old. The first test
 * writes blank PNGs into the activity's files dir, shares them and reads the latest request from
 * WXAPIFactory.sent(). The second flips WXAPIFactory's static installed and supported flags and
 * restores both in finally.
 */
package org.cocos2dx.ShareKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.FishingJoy2.FishingJoy2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeixinShareTest {

	/**
	 * Writes a blank ARGB_8888 bitmap of the given size as a lossless PNG in dir and returns its
	 * path, so the share code reads a real file whose width identifies it (40 for the picture, 10
	 * for the thumbnail).
	 */
	private static String png(File dir, String name, int width, int height) throws Exception {
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/**
	 * The width tells the picture's bytes from the thumbnail's after they pass through the share
	 * request.
	 */
	private static int width(byte[] png) {
		return BitmapFactory.decodeByteArray(png, 0, png.length).getWidth();
	}

	@Test
	public void shareSendsThePictureToTheTimelineWithItsThumbnail() throws Exception {
		FishingJoy2 game = Robolectric.buildActivity(FishingJoy2.class).setup().get();
		assertTrue(WeixinShare.isWXSupported());
		Hashtable<String, String> item = new Hashtable<String, String>();
		item.put("image", png(game.getFilesDir(), "shot.png", 40, 30));
		item.put("thumbImage", png(game.getFilesDir(), "thumb.png", 10, 8));
		WeixinShare.shareItem(item);
		List<SendMessageToWX.Req> sent = WXAPIFactory.sent();
		// Only the last request counts, since the recorded list keeps every request sent so far.
		SendMessageToWX.Req req = sent.get(sent.size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(req.transaction.matches("img\\d+"));
		assertEquals(40, width(req.message.mediaObject.imageData));
		assertEquals(10, width(req.message.thumbData));

		// With invalid image data disallowed, decoding a missing file gives null rather than a
		// bitmap, so the thumbnail below comes out absent.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: a missing file decodes to none
		item.put("thumbImage", new File(game.getFilesDir(), "gone.png").getPath());
		WeixinShare.shareItem(item);
		assertEquals(40, width(sent.get(sent.size() - 1).message.mediaObject.imageData));
		// A thumbnail that cannot be read still lets the picture be sent, with thumbData left
		// null.
		assertNull(sent.get(sent.size() - 1).message.thumbData);
		// The size is taken before the picture itself goes missing; an unchanged size afterwards
		// shows that no request was sent at all.
		int count = sent.size();
		item.put("image", new File(game.getFilesDir(), "gone.png").getPath());
		WeixinShare.shareItem(item);
		assertEquals(count, sent.size());
	}

	@Test
	public void missingOrOldWeChatAnswersFalseWithItsToast() {
		Robolectric.buildActivity(FishingJoy2.class).setup();
		try {
			// Only supported is false here, with installed still true, so the too-old toast is
			// expected; turning installed off next gives the not-installed toast.
			WXAPIFactory.supported = false;
			assertFalse(WeixinShare.isWXSupported());
			// The toast is posted to the main looper, so it is idled before the latest toast is
			// read.
			ShadowLooper.idleMainLooper();
			assertEquals("微信版本过低，不支持分享到朋友圈", ShadowToast.getTextOfLatestToast());
			WXAPIFactory.installed = false;
			assertFalse(WeixinShare.isWXSupported());
			ShadowLooper.idleMainLooper();
			assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		} finally {
			WXAPIFactory.installed = true;
			WXAPIFactory.supported = true;
		}
	}
}
