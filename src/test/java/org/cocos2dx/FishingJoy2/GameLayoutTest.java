package org.cocos2dx.FishingJoy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameLayoutTest {

	@Test
	public void gameLayoutInflatesFromTheResourceApk() {
		View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.game_main, null);
		assertNotNull(root.findViewById(R.id.LinearLayoutAd));
		assertNotNull((ImageView) root.findViewById(R.id.Fish));
		assertEquals(R.id.textView3, com.ex2.bdjar.R.id.textView3);
		assertEquals(R.layout.custom_activity, com.baidu.push.example.R.layout.custom_activity);
	}
}
