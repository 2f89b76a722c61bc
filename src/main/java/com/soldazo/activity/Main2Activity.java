/*
 * Hosts the main screen: a four-button radio group that swaps fragments in the container through
 * FragmentController, a sliding left menu filled by MenuFragment, a double-press back exit, and a
 * chain of two tip popups. onCreate loads the "LDC" and "version" preferences, then calls
 * findViews, init and addListeners in that order, and creates mDialogHelper and inflator2 only
 * afterwards. Fragments reach the activity through the FragmentListener callback onClickListener,
 * whose numeric ids select the first tab, change the menu's touch mode, toggle the menu or start
 * the tips. Activity results are forwarded to whichever fragment is current.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.app.AppManager;
import com.soldazo.fragment.FourFragment;
import com.soldazo.fragment.FragmentController;
import com.soldazo.fragment.HscFragment;
import com.soldazo.fragment.MenuFragment;
import com.soldazo.fragment.OneFragment;
import com.soldazo.fragment.ThreeFragment;
import com.soldazo.listener.FragmentListener;
import com.soldazo.utils.DialogHelper;
import com.soldazo.utils.Logger;
import com.soldazo.utils.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.ynet.slidmenu.SlidingFragmentActivity;
import com.ynet.slidmenu.SlidingMenu;

public class Main2Activity extends SlidingFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, FragmentListener, View.OnClickListener {

	/**
	 * Editor of the "LDC" preferences opened in onCreate.
	 */
	protected SharedPreferences.Editor editor;
	/**
	 * Set by the first back press and cleared 2 seconds later; a second press while it is set
	 * exits the app.
	 */
	private boolean isBackPressed = false;
	private RadioGroup rdoMain;
	private RadioButton index, manager, me, rdoMainFour;
	private FragmentController mFragmentController;
	public static boolean isVersion;
	public static boolean versionFlag;
	public static int flag = 0;
	protected SharedPreferences shareSetting = null;
	/**
	 * Index 0 to 3 of the tab last chosen in onCheckedChanged.
	 */
	private int currentPos = 0;
	private SlidingMenu mLeftMenu;
	public DialogHelper mDialogHelper;
	private Context ctx;
	private DownloadManager dManager;
	private static final String DL_ID = "downloadId";
	private SharedPreferences prefs;
	int offerSet;

	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);

		AppManager.getAppManager().addActivity(this);
		ctx = this;
		shareSetting = getSharedPreferences("LDC", Context.MODE_PRIVATE);
		editor = shareSetting.edit();
		prefs = getSharedPreferences("version", Context.MODE_PRIVATE);

		findViews();
		init();
		addListeners();
		// Created after init(), so nothing run from init() may use the dialog helper;
		// errorListener and the success listener depend on it.
		mDialogHelper = new DialogHelper(this);

		// Used by both tip popups to inflate their layout.
		inflator2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	private void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);

	}

	public void findViews() {
		rdoMain = (RadioGroup) findViewById(R.id.rdoMain);
		index = (RadioButton) findViewById(R.id.rdoMainOne);
		manager = (RadioButton) findViewById(R.id.rdoMainTwo);
		me = (RadioButton) findViewById(R.id.rdoMainThree);
		rdoMainFour = (RadioButton) findViewById(R.id.rdoMainFour);
		setBehindContentView(R.layout.menu_frame);
		getSlidingMenu().setSlidingEnabled(true);
		// With margin mode a swipe only from the screen edge opens the menu; onClickListener ids 2
		// and 3 switch between full-screen and margin mode.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.menu_frame);
		// Places MenuFragment in the frame behind the main content.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment())
				.commit();
		mLeftMenu = getSlidingMenu();
		
		mLeftMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mLeftMenu.setShadowWidthRes(R.dimen.shadow_width);
		mLeftMenu.setShadowDrawable(R.drawable.shadow);
		mLeftMenu.setFadeEnabled(true);
		mLeftMenu.setBehindScrollScale(0.25f);
		mLeftMenu.setFadeDegree(0.25f);
	}

	/**
	 * Its single View parameter fits the signature Android requires for a layout onClick handler.
	 */
	public void toggleMenu(View v) {
		mLeftMenu.toggle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void init() {
		// Checking the first button before addListeners() attaches the listener does not fire
		// onCheckedChanged, so the first fragment is loaded explicitly below.
		index.setChecked(true);
		// The controller must exist before onActivityResult, which calls it without a null check.
		mFragmentController = new FragmentController(getSupportFragmentManager(), R.id.container);
		changeCurrentClickState(OneFragment.class, "index");
	}

	public void addListeners() {
		rdoMain.setOnCheckedChangeListener(this);
	}

	/**
	 * 切换对应按钮
	 * 
	 * @param clazz
	 * @param tag
	 */
	private void changeCurrentClickState(Class<? extends Fragment> clazz,
			String tag) {
		mFragmentController.replace(clazz, tag, null);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id not listed keeps pos at 0 and shows the first tab. Example: rdoMainThree gives pos
		// 2, which loads ThreeFragment with tag "three".
		int pos = 0;
		switch (checkedId) {
		case R.id.rdoMainOne:
			pos = 0;
			break;
		case R.id.rdoMainTwo:
			pos = 1;
			break;
		case R.id.rdoMainThree:
			pos = 2;
			break;
		case R.id.rdoMainFour:
			pos = 3;
			break;
		default:
			break;
		}
		switch (pos) {
		case 0:
			currentPos = pos;
			changeCurrentClickState(OneFragment.class, "index"); 
			break;
		case 1:
			currentPos = pos;
			changeCurrentClickState(HscFragment.class, "two");
			break;
		case 2:
			currentPos = pos;
			changeCurrentClickState(ThreeFragment.class, "three");
			break;
		case 3:
			currentPos = pos;
			changeCurrentClickState(FourFragment.class, "four");
			break;
		default:
			break;
		}
	}

	/**
	 * Every press posts its own 2000 ms reset, so exit needs two presses within 2 seconds of the
	 * first.
	 */
	private void doublePressBackToast() {
		if (!isBackPressed) {
			isBackPressed = true;
			Toast.makeText(this, "再次点击返回退出程序", Toast.LENGTH_SHORT).show();
		} else {
			// The WebView cache is cleared before AppManager exits the app.
			App.getInstance().clearWebViewCache();
			AppManager.getAppManager().appExit();
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isBackPressed = false;
			}
		}, 2000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doublePressBackToast();
			// The back key is handled here and never passed to super, so it does not finish the
			// activity by default.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClickListener(int id) {
		switch (id) {
		case 0:
			index.setChecked(true);
			break;
		case 2:
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			break;
		case 3:
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			break;
		case 5:
			MobclickAgent.onEvent(Main2Activity.this, "f1_l");
			mLeftMenu.toggle();
			break;
		
		
		case 6:
			showMenu3(manager);
			break;
		default:
			break;
		}
	}

	@Override
	public void redrictPage(String url) {

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Lets the fragment now in the container handle results of activities it started.
		mFragmentController.getCurrentFragment().onActivityResult(arg0, arg1,
				arg2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_login:
			if (App.getInstance().getUserInfo() == null) {
			}
			break;

		default:
			break;
		}
	}

	private Response.Listener<String> successListener(final int key) {

		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				// Only key 0 is handled: it closes the progress dialog and logs the reply.
				switch (key) {
				case 0:
					mDialogHelper.stopProgressDialog();
					Logger.e("TAG", "baseData==" + baseData);
					break;

				}
			}
		};
	}

	LayoutInflater inflator2;

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// An alpha of 0.3 dims the whole activity window behind a popup, and 1 restores it.
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@SuppressLint("InflateParams")
	private void showMenu4(View layout) {

		// Inflated with no parent, so the root layout parameters of pop_tips are ignored.
		View contentView = inflator2.inflate(R.layout.pop_tips, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		// The window is dimmed to 30% while the tip shows, and any dismiss restores it to 1.
		backgroundAlpha(0.3f);

		ImageView iv_tips = (ImageView) contentView.findViewById(R.id.iv_tips);
		iv_tips.setImageResource(R.drawable.zhfl);
		iv_tips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				// Tapping the tip image closes it and stores "isSHow" as false in the "LDC"
				// preferences.
				shareSetting.edit().putBoolean("isSHow", false).commit();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(null);
		// Being focusable lets the popup take the back key, and outside touch is enabled so taps
		// outside it can close it; either way onDismiss restores the window alpha.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				}
				return false;
			}
		});
		int[] location = new int[2];
		layout.getLocationOnScreen(location);
		// The x offset is the anchor width plus a quarter of it, and y is the anchor's top minus
		// its height. Example: a 200×100 anchor at screen y 1800 gives x 250 and y 1700.
		popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY,
				layout.getMeasuredWidth() + layout.getMeasuredWidth() / 4,
				location[1] - layout.getMeasuredHeight());

	}

	@SuppressLint("InflateParams")
	private void showMenu3(View layout) {

		View contentView = inflator2.inflate(R.layout.pop_tips, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		backgroundAlpha(0.3f);

		ImageView iv_tips = (ImageView) contentView.findViewById(R.id.iv_tips);
		// Second-tab tip, shown first in the chain and anchored on the second tab button.
		iv_tips.setImageResource(R.drawable.tuijia);
		iv_tips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                 popupWindow.dismiss();
			}
		});
		// However this tip is dismissed, the window is restored and the next one opens, anchored on the fourth tab.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
				showMenu4(rdoMainFour);
			}
		});
		
		new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				}
				return false;
			}
		});


		int[] location = new int[2];
		layout.getLocationOnScreen(location);
		Logger.e("TAG", "location[1]" + location[1]);
		Logger.e("TAG", "getHeight" + popupWindow.getHeight());
		// Here the x offset adds a third of the anchor width; with integer division a 200-wide
		// anchor gives 200 + 66 = 266.
		popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY,
				layout.getMeasuredWidth() + layout.getMeasuredWidth() / 3,
				 location[1] - layout.getMeasuredHeight());
	}

}
