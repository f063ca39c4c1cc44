/*
 * Builds and places an ad banner: a RelativeLayout holding an inner container, which in turn holds
 * a web view, a single image or a countdown. showBanner instead adds an icon, text and install row
 * directly to the banner. Content is loaded first (loadResponse, showLocalImage, setPreDownloadAd
 * or showBanner), then the banner is placed with showInGroup, showInWindow or display, each of
 * which first detaches it from any earlier parent. The mode field steers sizing: modes 1 to 4 are
 * sized as strips. Other modes register a BannerPreDrawListener that refits the container to the
 * target before drawing, and the window and group paths also add a close button or countdown
 * unless the mode is 8. width and height are shared state rewritten by setSize, loadBitmap and
 * loadResponse and read by the show methods.
 */
package com.jalvatia.v4.adbase;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvatia.ads.AdRequest;
import com.jalvatia.ads.MoreGameAd;
import com.jalvatia.engine.PreDownloadData;
import com.jalvatia.response.AdContent;
import com.jalvatia.response.AdResponse;
import com.jalvatia.v4.util.EventTracker;
import com.jalvatia.v4.v.FileUtils;
import com.jalvatia.v4.v.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdView extends RelativeLayout implements Serializable {
	static final String TAG = BannerAdView.class.getName();
	/**
	 * Static, so shared by every BannerAdView: fitSize overwrites minSide and maxSide on each
	 * call, and loadResponse replaces defaultWidth and defaultHeight with a strip ad's fitted
	 * size, which the next showBanner in any instance then starts from.
	 */
	private static int minSide = 600, maxSide = 900, defaultWidth = 640, defaultHeight = 100;
	Activity activity = null;
	Handler handler = null;
	private Drawable installDrawable = null, cacheDrawable = null;
	/**
	 * localPath is the APK given to showBanner and installed by handleClick in mode 2;
	 * landscapePath and portraitPath are filled by setPreDownloadAd and read through
	 * openLocalFile.
	 */
	private String localPath = null, landscapePath = null, portraitPath = null;
	PreDownloadData preDownloadData = null; // 预下载数据
	private Drawable bannerBackground = null;
	private DisplayMetrics displayMetrics = null;
	private String adSource = null;

	/** 广告类型 */
	int mode = 1;
	/**
	 * Last size the pre-draw listener applied to the container; the show methods reset both to 0
	 * so its first pass always relayouts.
	 */
	int currentWidth = 0, currentHeight = 0;
	/**
	 * Created lazily by loadResponse and set back to null by releaseWebView, so a later load
	 * builds a fresh one.
	 */
	AdWebView webView = null;
	private ImageView imageView = null;
	RelativeLayout container = null;
	ImageView closeButton = null;
	CountdownView countdownView = null;
	/**
	 * Match-parent params reused for the container inside the banner and for the content views
	 * inside the container.
	 */
	private RelativeLayout.LayoutParams containerParams = null;
	// 广告视图的大小
	private int width = 640, height = 100;

	// 更多游戏广告
	private MoreGameAd moreGameAd = null;
	// 自定义事件上报器
	private EventTracker reporter = null;
	// 关闭按钮的模式：1为关闭按钮，其他为倒计时
	private int closeMode = 1;
	// 倒计时时长
	private int displayTime = 15;

	// 绘制前根据目标视图大小调整广告视图的监听对象
	private BannerPreDrawListener preDrawListener = new BannerPreDrawListener(this);

	/**
	 * Attached to the container, banner, image and web view only for non-strip modes, which are
	 * also made focusable so they can receive keys.
	 */
	View.OnKeyListener keyListener = new KeyHandler(this);

	View.OnClickListener clickListener = new ClickHandler(this);

	public BannerAdView(Activity activity, int mode, Handler handler) {
		super(activity);
		this.activity = activity;
		this.mode = mode;
		this.handler = handler;

		reporter = EventTracker.getInstance(this.activity);
		container = new RelativeLayout(activity.getApplicationContext());
		containerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * For strip modes, stretches the ad to the screen's short side while keeping its aspect ratio,
	 * unless it already matches or is at least twice as wide.
	 */
	private void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		if (isSmallMode()) {
			// 宽度不等于屏幕短边且小于其2倍时，按屏幕短边等比缩放
			int screenShortSide = Math.min(activity.getResources().getDisplayMetrics().heightPixels,
					activity.getResources().getDisplayMetrics().widthPixels);
			if (this.width != screenShortSide && this.width < screenShortSide * 2) {
				// Example: 640x100 on a 1080x1920 screen: 640 differs from 1080 and is below 2160,
				// so height becomes (int)(1080 / 640.0 * 100) = 168 and width 1080.
				int newHeight = (int) (screenShortSide / (double) this.width * this.height);
				this.width = screenShortSide;
				this.height = newHeight;
			}
		}
	}

	/**
	 * The same listener object is reused, so each call replaces its target and scale; it is only
	 * registered while the observer is alive, otherwise no refitting happens.
	 */
	private void observeLayout(ViewGroup target, double scale) {
		preDrawListener.setTarget(target);
		preDrawListener.setScale(scale);
		ViewTreeObserver observer = target.getViewTreeObserver();
		if (observer.isAlive())
			observer.addOnPreDrawListener(preDrawListener);
	}

	/** 加载图片广告的位图 */
	boolean loadBitmap(boolean portrait) throws IOException {
		if (imageView == null) {
			imageView = new ImageView(activity);
		}

		if (!isSmallMode()) {
			container.setOnKeyListener(keyListener);
			container.setFocusable(true);
			setOnKeyListener(keyListener);
			setFocusable(true);
			imageView.setOnKeyListener(keyListener);
			imageView.setFocusable(true);
		}

		Bitmap bitmap = null;
		InputStream inputStream = null;
		// Modes 3 and 6 read bundled assets. Mode 6 picks an asset by orientation. Other modes
		// need both cached paths from setPreDownloadAd, and otherwise report false. An image that
		// cannot be opened or decoded reports false too.
		if (this.mode == 3) {
			inputStream = activity.getAssets().open("banner");
		} else if (this.mode == 6) {
			if (portrait) {
				inputStream = activity.getAssets().open("e5");
			} else {
				inputStream = activity.getAssets().open("df");
			}
		} else {
			if (landscapePath == null || portraitPath == null)
				return false;
			inputStream = openLocalFile(portrait);
		}

		bitmap = BitmapFactory.decodeStream(inputStream);
		if (inputStream != null)
			inputStream.close();
		if (bitmap == null)
			return false;
		imageView.setImageBitmap(bitmap);
		// showLocalImage passes this size to setSize for strip modes, and fitSize later uses its
		// ratio.
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		return true;
	}

	/** 按广告长短边的比例，计算在给定区域内能放下的最大尺寸 */
	int[] fitSize(int w, int h, float density) {
		int new_w = w, new_h = h;
		maxSide = Math.max(this.width, this.height);
		minSide = Math.min(this.width, this.height);
		// Example: a 640x100 ad (ratio 6.4) in a 1080x600 area: 1.8 is below 6.4, so the height
		// shrinks to (int)(1080 / 6.4) = 168, giving 1080x168.
		if (w > h) {
			// 区域比广告更宽时缩小宽度，否则缩小高度
			if (w / (double) h > maxSide / (double) minSide)
				new_w = (int) (h * (maxSide / (double) minSide));
			else
				new_h = (int) (w / (maxSide / (double) minSide));
		} else {
			// 区域比广告更高时缩小高度，否则缩小宽度
			if (h / (double) w > maxSide / (double) minSide) {
				// Example: a 900x600 ad (ratio 1.5) in a 600x1000 area: 1000 / 600 is about 1.67,
				// above 1.5, so the height becomes (int)(600 * 1.5) = 900, giving 600x900.
				new_h = (int) (w * (maxSide / (double) minSide));
			} else {
				new_w = (int) (h / (maxSide / (double) minSide));
			}
		}
		return new int[] { new_w, new_h };
	}

	/**
	 * Reads displayMetrics, which showBanner assigns, so it must run after that assignment.
	 */
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				displayMetrics);
	}

	/** 本地广告中，根据横竖屏的不同，打开不同的图片 */
	private InputStream openLocalFile(boolean portrait) {
		String path = portrait ? portraitPath : landscapePath;
		File f = new File(path);
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * Loading is stopped and the view removed from its parent before destroy; clearing the field
	 * lets the next loadResponse create a new view.
	 */
	private void releaseWebView() {
		if (webView != null) {
			webView.stopLoading();
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null)
				parent.removeView(webView);
			webView.destroy();
			webView = null;
		}
	}

	/**
	 * Empties only the inner container; views showBanner adds straight to the banner are cleared
	 * by its own removeAllViews.
	 */
	private void clearViews() {
		if (container != null)
			container.removeAllViews();
	}

	/**
	 * Only builds the button and wires the click handler; the step that follows is a
	 * CloseDelayTask the handler runs 300 ms later.
	 */
	private void showCloseButton() {
		closeButton = new ImageView(activity);
		closeButton.setImageBitmap(getCloseButton());
		closeButton.setOnClickListener(clickListener);
		handler.postDelayed(new CloseDelayTask(this), 300);
	}

	/**
	 * Picks the asset by density bucket, for example 320 dpi equals DENSITY_XHIGH and takes the xh
	 * image. Returns null when there is no activity or the asset cannot be opened or decoded.
	 */
	private Bitmap getCloseButton() {
		if (activity == null)
			return null;
		Bitmap bitmap = null;
		AssetManager am = activity.getAssets();
		int dpi = activity.getResources().getDisplayMetrics().densityDpi;
		InputStream stream = null;
		try {
			if (dpi <= DisplayMetrics.DENSITY_LOW) {
				stream = am.open("jalvatia_close_btn_l.png");
			} else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
				stream = am.open("jalvatia_close_btn_m.png");
			} else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
				stream = am.open("jalvatia_close_btn_h.png");
			} else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
				stream = am.open("jalvatia_close_btn_xh.png");
			} else {
				stream = am.open("jalvatia_close_btn_xxh.png");
			}
		} catch (IOException e) {
			Logger.log(TAG, "get close button failed.");
		}
		if (stream != null) {
			bitmap = BitmapFactory.decodeStream(stream);
			try {
				stream.close();
			} catch (IOException e) {
				Logger.log(TAG, "close button inputstream error");
			}
		}
		return bitmap;
	}

	/**
	 * Counts down from displayTime and hands the timeout to TimeoutListener; detach stops it and
	 * drops the reference.
	 */
	private void showCountdown() {
		countdownView = new CountdownView(getContext());
		countdownView.setTime(displayTime);
		countdownView.setOnTimeoutListener(new TimeoutListener(this));
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Pins the countdown to the right edge.
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		container.addView(countdownView, param);
		countdownView.start();
	}

	/** 小尺寸广告类型 */
	private boolean isSmallMode() {
		return mode == 1 || mode == 3
				|| mode == 2 || mode == 4;
	}

	/** 展示一个banner广告 */
	public String showBanner(String apkPath, String adSource, String clickUrl) throws Exception {
		clearViews();
		removeAllViews();

		if (isSmallMode()) {
			// Starts from the static default size, which an earlier loadResponse may have
			// replaced.
			setSize(this.defaultWidth, this.defaultHeight);
		}
		setLayoutParams(new RelativeLayout.LayoutParams(this.width, this.height));
		this.localPath = apkPath;
		this.adSource = adSource;
		// Must come before the dpToPx calls below, which read these metrics.
		displayMetrics = activity.getResources().getDisplayMetrics();

		if (bannerBackground == null)
			bannerBackground = FileUtils.loadDrawable(activity, "jalvatia_banner_bg.png");
		if (bannerBackground != null)
			setBackgroundDrawable(bannerBackground);
		File file = new File(this.localPath);
		if (!file.exists())
			throw new Exception("file not exist");
		AdInfo adInfo = FileUtils.readAdInfo(activity, file);

		// 加载图标
		cacheDrawable = FileUtils.loadDrawable(activity, "jalvatia_banner_cache.png");
		installDrawable = FileUtils.loadDrawable(activity, "jalvatia_banner_install.png");
		// 展示banner的广告视图
		ImageView icon = new ImageView(activity);
		// The id lets the text column be placed RIGHT_OF the icon.
		icon.setId(101);
		icon.setBackgroundDrawable(adInfo.icon);
		// A square icon slightly smaller than the banner height.
		LayoutParams iconParams = new LayoutParams(height - 5, height - 5);
		iconParams.setMargins(15, 2, 2, 2);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(icon, iconParams);

		LinearLayout infoLayout = new LinearLayout(activity);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		infoParams.setMargins(5, 0, 20, 0);
		infoParams.addRule(RelativeLayout.RIGHT_OF, 101);
		infoParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(infoLayout, infoParams);

		LinearLayout view = new LinearLayout(activity);
		infoLayout.addView(view);
		LayoutParams downloadParams = new LayoutParams(dpToPx(22), dpToPx(22));
		downloadParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		downloadParams.setMargins(dpToPx(30), 0, 0, dpToPx(20));
		ImageView download = new ImageView(activity);
		if (cacheDrawable != null)
			download.setBackgroundDrawable(cacheDrawable);
		view.addView(download, downloadParams);

		LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tipParams.setMargins(dpToPx(30), 0, 0, dpToPx(20));
		TextView tip = new TextView(activity);
		// Mode 2 always shows the already-downloaded text; other modes ask FileUtils whether a
		// download is still needed.
		if (this.mode == 2) {
			tip.setText("您已下载");
		} else {
			if (FileUtils.needsDownload(activity)) {
				tip.setText("点击下载安装");
			} else {
				tip.setText("已在wifi下载完成");
			}
		}
		// Text is a third of the banner height in pixels, for example 56 px for a 168 px banner.
		tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
		tip.setTextColor(Color.rgb(255, 69, 0));
		view.addView(tip, tipParams);

		TextView describe = new TextView(activity);
		describe.setText(adInfo.name);
		describe.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
		infoLayout.addView(describe);

		View install;
		LayoutParams installParam;
		// Without the install image, a plain Button with text takes its place at wrap-content
		// size.
		if (installDrawable != null) {
			install = new ImageView(activity);
			installParam = new LayoutParams(dpToPx(119), dpToPx(46));
		} else {
			install = new Button(activity);
			((Button) install).setText("立即安装");
			installParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		installParam.setMargins(dpToPx(20), 0, dpToPx(10), 0);
		installParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		installParam.addRule(RelativeLayout.CENTER_VERTICAL);
		install.setBackgroundDrawable(installDrawable);
		this.addView(install, installParam);

		// 广告的点击监听
		install.setOnClickListener(new InstallClickListener(this, adSource, clickUrl, adInfo));

		return adInfo.packageName;
	}

	/**
	 * Detaching first keeps the banner and container in only one parent before re-adding; the
	 * banner goes back into the parent it was in.
	 */
	public void display() {
		ViewParent parent = getParent();
		detach();
		addView(container, containerParams);
		// A banner that had no parent is made visible but not added anywhere; a non-ViewGroup
		// parent means it was a window view.
		if (parent instanceof ViewGroup)
			((ViewGroup) parent).addView(this, getLayoutParams());
		else if (parent != null)
			activity.getWindowManager().addView(this, getLayoutParams());
		setVisibility(View.VISIBLE);
	}

	/** 直接展示一张本地的图片广告 */
	public void showLocalImage(int type) {
		// The container is cleared before loading, so a load that fails or returns false leaves it
		// empty.
		clearViews();
		try {
			boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			if (!loadBitmap(portrait))
				return;
		} catch (IOException e) {
			Logger.log(TAG, "get local image failed." + e.getMessage());
			return;
		}
		// Here width and height are the bitmap size that loadBitmap just stored.
		if (isSmallMode())
			setSize(width, height);

		imageView.setOnClickListener(new ImageClickListener(this));

		container.addView(imageView, containerParams);
	}

	/**
	 * Adds the banner as an application panel centred in act's window and replaces the stored
	 * activity with act. For non-strip modes, scale multiplies the banner's measured size before
	 * fitting.
	 */
	public void showInWindow(Activity act, double scale) {
		this.activity = act;
		detach();
		currentWidth = 0;
		currentHeight = 0;
		LayoutParams param = new LayoutParams(width, height);
		param.setMargins(0, 0, 0, 0);
		// Mode 8 fills the banner; other modes start at width by height until the listener refits
		// them.
		if (mode == 8)
			addView(container, containerParams);
		else
			addView(container, param); // 添加具体的广告视图到banner界面中

		// 把banner添加到窗口中
		WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
		wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		wlp.format = PixelFormat.TRANSPARENT;
		wlp.gravity = Gravity.CENTER;
		act.getWindowManager().addView(this, wlp);
		setVisibility(View.VISIBLE);

		if (!isSmallMode()) { // 非小尺寸广告需要随视图大小调整
			observeLayout(this, scale);
			if (mode != 8) {
				if (closeMode == 1)
					// 关闭按钮
					showCloseButton();
				else
					// 倒计时
					showCountdown();
			}
		}
	}

	/**
	 * Removes every existing child of viewGroup first. Strip modes are added at the ad size,
	 * others fill the group.
	 */
	public void showInGroup(ViewGroup viewGroup) {
		viewGroup.removeAllViews();
		detach();
		currentWidth = 0;
		currentHeight = 0;
		LayoutParams param = new LayoutParams(width, height);
		param.setMargins(0, 0, 0, 0);
		if (mode == 8)
			addView(container, containerParams);
		else
			// 添加具体的广告视图到banner界面中
			addView(container, param);

		if (isSmallMode()) { // 小尺寸广告：按广告大小添加
			viewGroup.addView(this, param);
		} else { // 其他广告：填满父视图
			viewGroup.addView(this, containerParams);
		}

		setVisibility(View.VISIBLE);
		viewGroup.setVisibility(View.VISIBLE);

		if (!isSmallMode()) { // 非小尺寸广告需要随视图大小调整
			observeLayout(viewGroup, 1.0f);
			if (mode != 8) {
				if (closeMode == 1)
					// 关闭按钮
					showCloseButton();
				else
					// 倒计时
					showCountdown();
			}
		}
	}

	/** 用网页视图加载广告响应 */
	public void loadResponse(AdResponse res) {
		if (activity == null) {
			Logger.log(TAG, "context has been destroyed。");
			return;
		}
		if (webView == null)
			webView = new AdWebView(activity, handler, mode);
		if (!isSmallMode())
			webView.setOnKeyListener(keyListener);

		// Example "320x50" on a 1080 px short side: setSize gives 1080x168, which strip modes
		// store as the new static default. A value without "x" or with non-numbers throws here.
		String sizeName = res.getSize(); // eg. 320x50
		if (!TextUtils.isEmpty(sizeName)) {
			String[] sizes = sizeName.split("x");
			this.setSize(Integer.parseInt(sizes[0]), Integer.parseInt(sizes[1]));
			// 检查广告的尺寸
			webView.setLayoutParams(new LayoutParams(width, height));
			if (isSmallMode()) {
				defaultWidth = width;
				defaultHeight = height;
			}
		} else {
			// Without a size, the web view content is loaded at match-parent size.
			width = LayoutParams.MATCH_PARENT;
			height = LayoutParams.MATCH_PARENT;
		}

		AdContent[] ads = res.getContents();
		// Only the first content item is loaded; the web view is added to the container even when
		// there is none.
		if (ads != null && ads.length > 0) {
			AdContent ad = ads[0];
			webView.loadContent(res.getBaseUrl(), ad.getData(), ad.getType(), width, height);
			Logger.log(TAG, "loadDataWithWebview");

			// 需要时加载更多游戏广告
			if (ad.hasMoreGame()) {
				if (moreGameAd == null)
					moreGameAd = new MoreGameAd(activity);
				moreGameAd.loadAd(new AdRequest());
			}
		}
		container.addView(webView, containerParams);
	}

	public void loadUrl(String url) {
		if (webView != null)
			webView.loadUrl(url);
	}

	/**
	 * Mode 2 opens the system installer on localPath in a new task and reports the event; other
	 * modes wrap the URL and source in PreDownloadData and post message 10010 to the handler.
	 */
	public void handleClick(String triggerUrl, String adSource, AdInfo info) {
		if (this.mode == 2) { // 下载广告需要直接弹出安装
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(this.localPath)),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);

			reporter.report(41, 1, 4,
					this.adSource, info.packageName);
		} else {
			// 把点击交给处理器
			PreDownloadData data = new PreDownloadData();
			data.setClickUrl(triggerUrl);
			data.setSource(adSource);
			Message.obtain(handler, 10010, data).sendToTarget();
		}
	}

	/** 主要用于视图的移除 */
	public void detach() {
		this.setVisibility(View.INVISIBLE);

		if (countdownView != null) {
			countdownView.stop();
			countdownView = null;
		}
		ViewGroup parent = (ViewGroup) container.getParent();
		if (parent != null)
			parent.removeView(container);

		ViewParent parentView = getParent();
		if (parentView instanceof ViewGroup) {
			((ViewGroup) parentView).removeView(this);
		} else if (parentView != null) {
			activity.getWindowManager().removeView(this);
		}
	}

	/**
	 * The activity and handler are kept, so the banner can be loaded and shown again afterwards.
	 */
	public void destroy() {
		detach();

		if (webView != null)
			releaseWebView();
		if (this.imageView != null)
			this.imageView = null;
	}

	public void setCloseMode(int closeMode) {
		this.closeMode = closeMode;
	}

	public void setDisplayTime(int displayTime) {
		// Values outside 0 to 100 fall back to 5, for example -1 becomes 5 while 100 is kept.
		this.displayTime = displayTime < 0 || displayTime > 100 ? 5 : displayTime;
	}

	/** 预加载的图片广告 */
	public void setPreDownloadAd(PreDownloadData data) {
		this.preDownloadData = data;
		String imagesJson = data.getImagesJson();
		try {
			JSONArray images = new JSONArray(imagesJson);
			if (images.length() >= 2) {
				for (int i = 0; i < 2; i++) {
					JSONObject image = (JSONObject) images.get(i);
					Uri uri = Uri.parse(image.optString("url", ""));
					String name = uri.getLastPathSegment(); // 文件名
					String size = image.optString("size", "").toLowerCase(); // 宽高
					// Lower-casing lets "640X100" split too; unparsable sizes throw.
					String[] sizeParts = size.split("x");
					int w = Integer.parseInt(sizeParts[0]); // 宽度
					int h = Integer.parseInt(sizeParts[1]); // 高度
					// Wider than tall counts as landscape, and square counts as portrait; if both
					// entries share an orientation, one path stays null and loadBitmap reports
					// false.
					if (w > h) { // 横屏
						landscapePath = FileUtils.getCacheDir() + File.separator + name;
					} else { // 竖屏
						portraitPath = FileUtils.getCacheDir() + File.separator + name;
					}
				}
			}
			showLocalImage(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
