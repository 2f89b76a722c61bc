/*
 * Runs the app's main screen: a bottom radio group whose four buttons each put a fragment into the
 * container through a FragmentController, plus a sliding left menu that holds a MenuFragment.
 * onCreate loads the preferences, binds the views, adds the first tab and attaches the listeners.
 * init then sends two Volley POSTs, and their replies return through successListener with key 0
 * for the version check or key 1 for the account red dot. When the versions differ, an update
 * dialog can appear; its confirm button queues an APK download and registers a completion
 * receiver, which onDestroy unregisters. Fragments call back through onClickListener with integer
 * codes that switch menu touch modes, swap a tab icon or start a chain of tip popups.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.app.AppManager;
import com.soldazo.benmi.finance.broadcastreceiver.UpdateVersionBroadCast;
import com.soldazo.constant.URLs;
import com.soldazo.fragment.FourFragment;
import com.soldazo.fragment.FragmentController;
import com.soldazo.fragment.HotFragment;
import com.soldazo.fragment.IndexFragment;
import com.soldazo.fragment.MenuFragment;
import com.soldazo.fragment.ThreeFragment;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.listener.FragmentListener;
import com.soldazo.utils.DialogHelper;
import com.soldazo.utils.Logger;
import com.soldazo.utils.SystemBarTintManager;
import com.soldazo.views.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.ynet.slidmenu.SlidingFragmentActivity;
import com.ynet.slidmenu.SlidingMenu;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面设置信息
 */
@SuppressLint("InlinedApi")
public class MainActivity extends SlidingFragmentActivity implements RadioGroup.OnCheckedChangeListener,
		FragmentListener, View.OnClickListener {
    /**
     * Key under which the id of the queued update download is stored in the "version" preferences.
     */
    private static final String DL_ID = "downloadId";
	private FragmentController mFragmentController;
	private RadioGroup rdoMain;
	private RadioButton index;
	private RadioButton manager, me;
	public static boolean isVersion = false;
	public static boolean versionFlag = false;
	public static int flag = 0;
	private SlidingMenu mLeftMenu;
	private RadioButton rdoMainFour;
	private SharedPreferences prefs;
	private Context ctx;
	private DownloadManager dManager;
	private UpdateVersionBroadCast updateReceiver;
	int offerSet;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tints the status bar first, then inflates the layout. shareSetting, editor and prefs are
		// all set before init runs, because the version-check reply writes through editor.
		setTranslucentStatus();
		setContentView(R.layout.act_main);
		AppManager.getAppManager().addActivity(this);
		ctx = this;
		shareSetting = getSharedPreferences("LDC",
				Context.MODE_PRIVATE);
		editor = shareSetting.edit();
		// A separate preferences file from "LDC". It only holds the download id written by the
		// update dialog.
		prefs = getSharedPreferences("version", Context.MODE_PRIVATE);
		findViews();
		init();
		addListeners();
		// This is assigned only after init has sent its requests. Both reply listeners call
		// stopProgressDialog on it, so they rely on replies arriving after onCreate returns.
		mDialogHelper = new DialogHelper(this);
		inflator2 = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mWindowManager = (WindowManager) MainActivity.this
				.getSystemService(Context.WINDOW_SERVICE);
	}

	private void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19. On older devices the status bar is left as
		// the theme draws it.
		if (Build.VERSION.SDK_INT >= 19) {

			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);

			// Paints a coloured view behind the now translucent status bar, so the bar shows
			// statusbar_general_color instead of the content beneath it.
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.statusbar_general_color);
		}
	}

	/**
	 * Besides binding the four tab buttons, this puts a new MenuFragment into the menu_frame
	 * behind view and tunes the menu's offset, shadow, fade and scroll scale. Touch mode 0 set
	 * here is the same mode that onClickListener code 3 restores.
	 */
	public void findViews() {
		rdoMain = (RadioGroup) findViewById(R.id.rdoMain);
		index = (RadioButton) findViewById(R.id.rdoMainOne);
		manager = (RadioButton) findViewById(R.id.rdoMainTwo);
		me = (RadioButton) findViewById(R.id.rdoMainThree);
		rdoMainFour = (RadioButton) findViewById(R.id.rdoMainFour);
		setBehindContentView(R.layout.menu_frame);
		getSlidingMenu().setSlidingEnabled(true);
		getSlidingMenu().setTouchModeAbove(0);
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();
		mLeftMenu = getSlidingMenu();
		mLeftMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mLeftMenu.setShadowWidthRes(R.dimen.shadow_width);
		mLeftMenu.setShadowDrawable(R.drawable.shadow);
		mLeftMenu.setFadeEnabled(true);
		mLeftMenu.setBehindScrollScale(0.25f);
		mLeftMenu.setFadeDegree(0.25f);
	}

	/**
	 * Takes a View so it matches a click handler signature. It closes the left menu if it is open
	 * and opens it otherwise.
	 */
	public void toggleMenu(View view) {
		mLeftMenu.toggle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is opened here and closed in onPause, so the two calls always come
		// in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The receiver exists only after the user has confirmed an update, hence the null check.
		// Clearing the field afterwards prevents a second unregister.
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
		super.onDestroy();
	}

	public void init() {
		// The first tab is checked here, before addListeners attaches the change listener. This
		// way setChecked does not fire onCheckedChanged, and IndexFragment is added only once, by
		// the direct call below.
		index.setChecked(true);
		mFragmentController = new FragmentController(getSupportFragmentManager(),
                R.id.container);
		// Uses the tag "index", the same tag onCheckedChanged uses for position 0.
		changeCurrentClickState(IndexFragment.class, "index");
		checkUpdate();
		// the account red dot needs a stored user's token; Splash's skip opens this screen without one
		if (App.getInstance().getUserInfo() != null) {
			showAccRedIcon();
		}
	}

	public void addListeners() {
		rdoMain.setOnCheckedChangeListener(this);
	}

	/**
	 * Every tab switch in this class goes through this method into FragmentController.add, passing
	 * the tab's class, its tag and null.
	 */
	private void changeCurrentClickState(Class<? extends Fragment> clazz,
			String tag) {
		mFragmentController.add(clazz, tag, null);
	}

	/**
	 * Same as changeCurrentClickState, but goes through FragmentController.replace.
	 */
	private void changeCurrentClickState2(Class<? extends Fragment> clazz,
			String tag) {
		mFragmentController.replace(clazz, tag, null);
	}

	private int currentPos = 0;

	/**
	 * First maps the checked id to a position from 0 to 3 and logs an analytics event, then maps
	 * that position to a fragment class and tag. For example, rdoMainThree gives pos 2, the event
	 * "follow" and ThreeFragment tagged "three". An id outside the four logs nothing and leaves
	 * pos at 0, so it falls back to IndexFragment.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int pos = 0;
		switch (checkedId) {
		case R.id.rdoMainOne:
			MobclickAgent.onEvent(this, "news");
			pos = 0;
			break;
		case R.id.rdoMainTwo:
			MobclickAgent.onEvent(this, "hot");
			pos = 1;
			break;
		case R.id.rdoMainThree:
			MobclickAgent.onEvent(this, "follow");
			pos = 2;
			break;
		case R.id.rdoMainFour:
			MobclickAgent.onEvent(this, "book");
			pos = 3;
			break;
		}

		switch (pos) {
		case 0:
			currentPos = pos;
			changeCurrentClickState(IndexFragment.class, "index");
			break;
		case 1:
			currentPos = pos;
			changeCurrentClickState(HotFragment.class, "two");
			break;
		case 2:
			currentPos = pos;
			changeCurrentClickState(ThreeFragment.class, "three");
			break;
		case 3:
			currentPos = pos;
			changeCurrentClickState(FourFragment.class, "four");
			break;
		}
	}

	/**
	 * True during the two seconds after a first Back press.
	 */
	private boolean isBackPressed = false;

	/**
	 * The first press sets the flag and shows a toast. A second press within two seconds clears
	 * the WebView cache and exits through AppManager. Every press schedules a reset 2000 ms later,
	 * so two presses further apart than that each count as a first press.
	 */
	private void doublePressBackToast() {
		if (!isBackPressed) {
			isBackPressed = true;
			Toast.makeText(this, "再次点击返回退出程序", Toast.LENGTH_SHORT).show();
		} else {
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
		boolean ret = false;
		// For Back, super is never called, so the activity's default finish does not run. Only
		// doublePressBackToast decides whether the app exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doublePressBackToast();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Fragments report by integer code. 0 selects the first tab; 2 and 3 set the menu's
	 * above-content touch mode to 1 and 0; 5 logs an event and toggles the menu; 6 starts the tip
	 * popups on the second tab. 8 and 9 swap the fourth tab's icon between four_selector2 and
	 * four_selector, the same pair the red-dot reply uses. Any other code does nothing.
	 */
	@Override
	public void onClickListener(int id) {
		switch (id) {
		case 0:
			index.setChecked(true);
			break;
		case 2:
			getSlidingMenu().setTouchModeAbove(1);
			break;
		case 3:
			getSlidingMenu().setTouchModeAbove(0);
			break;
		case 5:
			MobclickAgent.onEvent(this,"f1_l");
			mLeftMenu.toggle();
			break;
		case 6:
			showMenu2(manager);
			break;
		case 8:
			rdoMainFour.setCompoundDrawablesWithIntrinsicBounds(null, this
					.getResources().getDrawable(R.drawable.four_selector2),
					null, null);
			break;
		case 9:
			rdoMainFour.setCompoundDrawablesWithIntrinsicBounds(null, this
					.getResources().getDrawable(R.drawable.four_selector),
					null, null);
			break;
		}
	}

	@Override
	public void redrictPage(String param) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to the fragment the controller reports as current. init adds
		// IndexFragment first, so one is present from the start.
		super.onActivityResult(requestCode, resultCode, data);
		mFragmentController.getCurrentFragment().onActivityResult(requestCode,
				resultCode, data);
	}

	  /**
	   * Opens the system uninstall screen for the package named in the URI. The user must still
	   * confirm there before anything is removed.
	   */
	  public void deleteApp(Context context) {  
	        Uri packageURI = Uri.parse("package:com.bralanex.finance.ldc");  
	        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);  
	        context.startActivity(intent);  
	    }  

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_login:
			App.getInstance().getUserInfo();
			break;
		}
	}

	// 获取版本号
	private String getVersionCode() {
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo;
		String version = null;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	// 客户端版本校验
	private void checkUpdate() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("getAppInfo"), params,
				successListener(0), errorListener);
	}

	// 用户登录后是否显示消息提示
	private void showAccRedIcon() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("showAccRedIcon"), params,
				successListener(1), errorListener);
	}

	// 网络连接错误
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};

	// 网络请求成功监听器
	private Response.Listener<String> successListener(final int key) {

		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {

				switch (key) {
				case 0:
					mDialogHelper.stopProgressDialog();
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						// optString returns "" for a missing field. A missing app_ver therefore
						// differs from any non-empty version name and counts as an update.
						String app_ver = jsonObject.optString("app_ver");
						String app_status = jsonObject.optString("app_status");
						// Kept in a field because the dialog's confirm button reads it later, when
						// it starts the download.
						verionUpdateUrl = jsonObject.optString("app_url");
						String app_desc = jsonObject.optString("app_desc");
						// Any string difference counts as an update; there is no newer-or-older
						// comparison. With app_ver "2.1" and an installed "2.1.0", the update path
						// still runs.
						if (!app_ver
								.equals(MainActivity.this.getVersionCode())) {
							editor.putBoolean("update", true).commit();
							// Status "1" shows the dialog with its cancel button, and status "2"
							// shows it with cancel hidden. Any other status only sets the flag and
							// shows no dialog.
							if ("1".equals(app_status)) {
								createDialog(app_desc, app_ver,
										MainActivity.this, false);
							}
							if ("2".equals(app_status)) {
								createDialog(app_desc, app_ver,
										MainActivity.this, true);
							}

						} else {
							editor.putBoolean("update", false).commit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 1:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						// An empty or missing errCode marks success. Any errCode value leaves the
						// icon untouched.
						if (TextUtils.isEmpty(errCode)) {
							String showRedIcon = jsonObject
									.optString("showRedIcon");
							// Only the exact string "Y" shows the dot icon; every other value,
							// including a missing field, restores the plain icon.
							if ("Y".equals(showRedIcon)) {
								rdoMainFour
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												MainActivity.this
														.getResources()
														.getDrawable(
																R.drawable.four_selector2),
												null, null);
							} else {
								rdoMainFour
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												MainActivity.this
														.getResources()
														.getDrawable(
																R.drawable.four_selector),
												null, null);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Empty until a version reply arrives and fills it.
	 */
	private String verionUpdateUrl = "";
	public DialogHelper mDialogHelper;

	/**
	 * Builds the update prompt from ok_cancel_dialog2. When flag is true the cancel button is
	 * hidden, so only confirm closes it through a button.
	 */
	@SuppressLint("NewApi")
	public void createDialog(String messgage, String version,
			final Context act, final boolean flag) {
		final CustomDialog dialog = new CustomDialog(act,
				R.style.custom_dialog_style, R.layout.ok_cancel_dialog2);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		TextView tv_version = (TextView) dialog.findViewById(R.id.tv_version);
		// Turns literal backslash-n pairs from the server text into line breaks, so "Fix A\nFix B"
		// shows on two lines.
		message.setText(messgage.replace("\\n", "\n"));
		message.setGravity(Gravity.LEFT);
		tv_version.setText("发现新版本   V" + version);
		ok.setText("确定");
		if (flag) {
			cancel.setVisibility(View.GONE);
		}
		cancel.setText("取消");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Queues the APK at verionUpdateUrl into the public Downloads folder under
				// LDC/finance.apk, with a notification shown while it runs and after it completes.
				// The id returned by enqueue is saved in prefs, so it outlives the activity.
				dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				// 准备下载所需要的Uri和request对象
				Uri uri = Uri.parse(verionUpdateUrl);
				DownloadManager.Request request = new DownloadManager.Request(
						uri);
				// 指示下载管理器把文件放到什么地方
				String filename = "finance.apk";
				request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, "LDC/" + filename);
				request.setDescription("软件新版本下载");
				request.setMimeType("application/vnd.android.package-archive");
				request.allowScanningByMediaScanner();//系统扫描   
                request.setVisibleInDownloadsUi(true);//显示在下载管理Ui的列表中  
                request.setTitle("来点财");
                request.setDescription("来点财正在下载");
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				// 使用downloadmanager去下载，返回该次下载操作的id
				long downloadId = dManager.enqueue(request);
				// 记录该id到持久化存储环境中
				prefs.edit().putLong(DL_ID, downloadId).commit();
				// 注册下载完成的广播接收器
				if (updateReceiver == null) {
					updateReceiver = new UpdateVersionBroadCast();
					registerReceiver(updateReceiver,
							new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				}
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 设置窗口背景透明度
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	LayoutInflater inflator2;
	private WindowManager mWindowManager;
	protected SharedPreferences.Editor editor;
	protected SharedPreferences shareSetting = null;
	private int statusBarColorResource = 0;

	@SuppressLint("InflateParams")
	private void showMenu4(View layout) {
		View contentView = null;
		contentView = inflator2.inflate(R.layout.pop_tips, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		backgroundAlpha(0.3f);
		ImageView iv_tips = (ImageView) contentView.findViewById(R.id.iv_tips);
		iv_tips.setImageResource(R.drawable.xuexi4);
		iv_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1.0f);
				shareSetting.edit().putBoolean("isSHow", false)
						.commit();
			}
		});
		// Restores brightness however the popup closes. Because it is focusable and
		// outside-touchable, a touch outside it or Back also dismisses it.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		ColorDrawable dw = new ColorDrawable(0);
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
		// The popup's x is the anchor's left edge minus half its width, and its y is the anchor's
		// top minus its height. An anchor at (810, 1700) measuring 270×120 places the popup at
		// (675, 1580).
		int[] location = new int[2];
		layout.getLocationOnScreen(location);
		popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, location[0]
				- layout.getMeasuredWidth() / 2, location[1]
				- layout.getMeasuredHeight());
	}

	@SuppressLint("InflateParams")
	private void showMenu3(View layout) {
		View contentView = null;
		contentView = inflator2.inflate(R.layout.pop_tips, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		backgroundAlpha(0.3f);
		ImageView iv_tips = (ImageView) contentView.findViewById(R.id.iv_tips);
		iv_tips.setImageResource(R.drawable.xuexi3);
		iv_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1.0f);
				showMenu4(rdoMainFour);
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		ColorDrawable dw = new ColorDrawable(0);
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
		Logger.e("TAG", "location[1]" + location[1] + "");
		Logger.e("TAG", "getHeight" + popupWindow.getHeight() + "");
		// x depends only on the anchor's width, not its screen position. A width of 270 gives x =
		// 270 + 135 = 405 wherever the anchor sits, while y is the anchor's top minus its height.
		popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY,
				layout.getMeasuredWidth() + layout.getMeasuredWidth() / 2,
				location[1] - layout.getMeasuredHeight());
	}

	@SuppressLint("InflateParams")
	private void showMenu2(View layout) {
		View contentView = null;
		contentView = inflator2.inflate(R.layout.pop_tips, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		backgroundAlpha(0.3f);
		ImageView iv_tips = (ImageView) contentView.findViewById(R.id.iv_tips);
		iv_tips.setImageResource(R.drawable.xuexi2);
		iv_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1.0f);
				showMenu3(me);
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		ColorDrawable dw = new ColorDrawable(0);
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
		Logger.e("TAG", "location[1]=" + location[1] + "");
		Logger.e("TAG", "getHeight=" + popupWindow.getHeight() + "");
		Logger.e("TAG", "location[0]=" + location[0] + "");
		Logger.e("TAG", "getMeasuredHeight=" + layout.getMeasuredHeight() + "");
		// x is width plus a third of width, using integer division. A width of 270 gives 270 + 90
		// = 360, and y is the anchor's top minus its measured height.
		popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, layout
				.getMeasuredWidth() + layout.getMeasuredWidth() / 3, location[1]
				- layout.getMeasuredHeight());
	}

}
