/*
 * Refits a banner's inner container to a target view each time the target is about to draw. The
 * target's measured size times scale goes through BannerAdView.fitSize, though mode 8 takes the
 * scaled size as is. The banner is only changed when the result differs from its currentWidth and
 * currentHeight. Then the container is re-centred, the web page receives the new size, and modes 6
 * and 7 reload the image for the new orientation. Always returns true, so drawing proceeds.
 */
package com.jalvatia.v4.adbase;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.jalvatia.v4.v.Logger;

import java.io.IOException;

class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private ViewGroup target;
	private double scale;
	final BannerAdView banner;

	BannerPreDrawListener(BannerAdView banner) {
		this.banner = banner;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public void setTarget(ViewGroup target) {
		this.target = target;
	}

	@Override
	public boolean onPreDraw() {
		if (banner.activity != null) {
			// Example: scale 0.8 on a 1080x1920 target gives 864x1536 before fitting.
			int target_width = (int) (target.getMeasuredWidth() * scale);
			int target_height = (int) (target.getMeasuredHeight() * scale);
			float density = banner.activity.getResources().getDisplayMetrics().density;

			int[] size = banner.fitSize(target_width, target_height, density);
			int new_w = size[0];
			int new_h = size[1];

			// 模式8直接使用目标区域的尺寸
			if (banner.mode == 8) {
				new_h = target_height;
				new_w = target_width;
			}
			// 视图大小变化时重新布局
			if (new_w != banner.currentWidth || new_h != banner.currentHeight) {
				banner.currentWidth = new_w;
				banner.currentHeight = new_h;
				RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(new_w, new_h);
				// 视图居中
				viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				viewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				banner.container.setLayoutParams(viewParams);

				// 通知网页新的尺寸
				if (banner.webView != null) {
					banner.webView.loadUrl("javascript:SDKsetSize(" + new_w + "," + new_h + ","
							+ density + ");");
				}

				// 按新的方向重新加载本地图片
				if (banner.mode == 6 || banner.mode == 7) {
					try {
						// Square sizes count as landscape.
						boolean portrait = new_w < new_h;
						banner.loadBitmap(portrait);
					} catch (IOException e) {
						Logger.log(BannerAdView.TAG, "load local bitmap error.");
					}
				}
			}
		}
		return true;
	}
}
