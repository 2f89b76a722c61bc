/*
 * Holds process-wide state. onCreate sets the static instance, restores the saved user from
 * SharedPreferences (stored as Gson JSON), builds the single Volley queue with an LRU bitmap
 * cache, configures Universal Image Loader and its three display presets, starts push, and
 * registers a counter of started screens. Other code reaches all of this through getInstance(), so
 * it depends on onCreate having run first. The user is kept both in memory and on disk:
 * setUserInfo writes both, and clearUserInfo goes through it. The counter sets the background flag
 * to true when the last started screen stops; only setAppBackGround sets it back to false.
 */
package com.soldazo.app;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bralanex.finance.ldc.R;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.soldazo.bean.UserBean;
import com.soldazo.constant.Constant;
import com.soldazo.utils.FileUtils;
import com.soldazo.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局Application：登录用户、全局缓存数据、网络请求队列、图片加载配置、数据库
 */
public class App extends Application {

	/**
	 * Null until onCreate runs; every getInstance() caller relies on that having happened.
	 */
	private static App instance;

	/** 数据库名 */
	private static final String DB_NAME = "ldc.db";
	/** 默认渠道（清单里没有配置渠道时使用） */
	private static final String DEFAULT_CHANNEL = "official";

	/** Volley图片加载（CustomNetworkImageView等使用） */
	public ImageLoader mImageLoader;

	/**
	 * One queue for the whole process; HttpVolleyRequest adds every request to it.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * In-memory copy of the stored user; null means logged out.
	 */
	private UserBean userInfo;
	/** 全局缓存数据（交易流程、H5页面共用） */
	private Map<String, String> cacheData = new HashMap<String, String>();
	/** 是否从后台回到前台（手势密码用） */
	private boolean appBackGround = false;
	/** 已启动（可见）的界面数 */
	private int startedActivities = 0;

	/**
	 * Opened lazily by getDb and reused after that.
	 */
	private DbUtils db;

	/**
	 * Display presets built in initImageLoader, in this order: avatar, logo and large ad image.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	private DisplayImageOptions options3;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		userInfo = readUserInfo();
		// Volley.newRequestQueue also starts the queue, so requests can be added straight away.
		mRequestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
		initImageLoader();
		JPushInterface.init(this);
		// Counts started screens so the app can tell when it goes to the background; see
		// BackGroundCallbacks.
		registerActivityLifecycleCallbacks(new BackGroundCallbacks());
	}

	/**
	 * 网络请求队列（整个应用共用一个）
	 */
	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * 本地数据库（自选基金、搜索记录等），第一次使用时打开
	 */
	public synchronized DbUtils getDb() {
		// Because the method is synchronized, two threads that call it at once share one DbUtils
		// instead of each opening its own.
		if (db == null) {
			db = DbUtils.create(this, DB_NAME);
		}
		return db;
	}

	// ----------------------- 用户信息 -----------------------

	/**
	 * 当前登录用户，未登录返回null
	 */
	public UserBean getUserInfo() {
		return userInfo;
	}

	/**
	 * 保存登录用户（同时写入本地，重启后仍然有效）
	 */
	public void setUserInfo(UserBean userBean) {
		this.userInfo = userBean;
		// The preference file and the key inside it both use the name Constant.USER_INFO.
		SharedPreferences.Editor editor = getSharedPreferences(Constant.USER_INFO, MODE_PRIVATE).edit();
		// A null user removes the stored JSON, so readUserInfo also returns null after a restart.
		if (userBean == null) {
			editor.remove(Constant.USER_INFO);
		} else {
			editor.putString(Constant.USER_INFO, new Gson().toJson(userBean));
		}
		// commit writes synchronously, so the user is on disk before this returns.
		editor.commit();
	}

	/**
	 * 清除登录用户（退出登录、登录过期）
	 */
	public void clearUserInfo(UserBean userBean) {
		// Clears both the in-memory user and the stored one.
		setUserInfo(null);
	}

	private UserBean readUserInfo() {
		String json = getSharedPreferences(Constant.USER_INFO, MODE_PRIVATE).getString(Constant.USER_INFO, null);
		// Nothing stored (null or empty) means no user is logged in.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, UserBean.class);
		} catch (Exception e) {
			Logger.e("App", "stored user unreadable: " + e);
			return null;
		}
	}

	// ----------------------- 全局缓存 -----------------------

	public Map<String, String> getCacheData() {
		return cacheData;
	}

	/**
	 * Replaces the whole map object, so any reference taken earlier from getCacheData still points
	 * to the old map.
	 */
	public void setCacheData(Map<String, String> cacheData) {
		this.cacheData = cacheData;
	}

	// ----------------------- 前后台 -----------------------

	public boolean isAppBackGround() {
		return appBackGround;
	}

	public void setAppBackGround(boolean appBackGround) {
		this.appBackGround = appBackGround;
	}

	/**
	 * 统计可见的界面，全部不可见时说明应用进入后台
	 */
	private class BackGroundCallbacks implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityStarted(Activity activity) {
			// Every start adds one and every stop takes one away, so the count is the number of
			// started, visible screens.
			startedActivities++;
		}

		@Override
		public void onActivityStopped(Activity activity) {
			startedActivities--;
			// The count is clamped at zero, so a stop without a matching start cannot make it
			// negative. For example, when the one started screen stops, the count goes from 1 to 0
			// and the app is marked as in the background.
			if (startedActivities <= 0) {
				startedActivities = 0;
				appBackGround = true;
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}

	// ----------------------- 渠道 -----------------------

	/**
	 * 渠道号：清单application里的meta-data CHANNEL_MARKET（或UMENG_CHANNEL），没有时为默认渠道
	 */
	public String getChannel_market() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest's application element has no meta-data entries.
			if (info.metaData != null) {
				// CHANNEL_MARKET takes priority; UMENG_CHANNEL is read only when the first key is
				// absent.
				Object channel = info.metaData.get(Constant.CHANNEL_MARKET);
				if (channel == null) {
					channel = info.metaData.get(Constant.UMENG_CHANNEL);
				}
				// toString also covers numeric meta-data values, which Android stores as numbers
				// rather than strings. An empty value falls through to the default.
				if (channel != null && !TextUtils.isEmpty(channel.toString())) {
					return channel.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("App", "channel: " + e);
		}
		return DEFAULT_CHANNEL;
	}

	// ----------------------- WebView缓存 -----------------------

	/**
	 * 清除WebView缓存（退出、退出登录时调用）
	 */
	public void clearWebViewCache() {
		// deleteDatabase returns false without an error when the named database does not exist.
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		FileUtils.getInstance().deleteFiles(new File(getCacheDir(), "webviewCache"));
		FileUtils.getInstance().deleteFiles(new File(getCacheDir(), "WebView"));
		FileUtils.getInstance().deleteFiles(new File(getCacheDir(), "org.chromium.android_webview"));
	}

	// ----------------------- 图片加载 -----------------------

	private void initImageLoader() {
		// Uses three loader threads and a 2 MB memory cache. denyCacheImageMultipleSizesInMemory
		// keeps only one decoded size of each image URI in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(2 * 1024 * 1024)
				.build();
		// The loader singleton is initialised before the presets are built. The avatar and logo
		// presets decode as RGB_565 (2 bytes per pixel); the ad preset uses ARGB_8888 (4 bytes per
		// pixel).
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

		// 头像
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yhmz)
				.showImageForEmptyUri(R.drawable.yhmz)
				.showImageOnFail(R.drawable.yhmz)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// 平台、公司、产品logo等
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.demo_loading_on_img)
				.showImageForEmptyUri(R.drawable.demo_loading_empty_img)
				.showImageOnFail(R.drawable.demo_loading_fail_img)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// 广告大图
		options3 = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.demo_loading_empty_img)
				.showImageOnFail(R.drawable.demo_loading_fail_img)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

	/**
	 * Avatar preset: the same drawable is shown while loading, for an empty URI and on failure.
	 */
	public DisplayImageOptions getOptions() {
		return options;
	}

	public DisplayImageOptions getOptions2() {
		return options2;
	}

	/**
	 * Ad preset: it sets no loading image, only images for an empty URI and for failure.
	 */
	public DisplayImageOptions getOptions3() {
		return options3;
	}

	/**
	 * Volley图片的内存缓存
	 */
	private static class BitmapCache implements ImageLoader.ImageCache {
		private final LruCache<String, Bitmap> cache;

		BitmapCache() {
			// The budget is one eighth of the heap, capped at 8 MB. For example, a 64 MB heap
			// gives 8 MB and a 32 MB heap gives 4 MB.
			int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 8 * 1024 * 1024);
			cache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Measured in bytes so it matches maxSize. For example, a 100x200 ARGB_8888
					// bitmap has 400 row bytes and counts as 80,000.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return cache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			cache.put(url, bitmap);
		}
	}
}
