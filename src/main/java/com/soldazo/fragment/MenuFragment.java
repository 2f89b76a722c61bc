/*
 * Builds the side menu that shows the signed-in user's name and avatar and a version label. Its
 * rows open other screens, share a web page to WeChat, list the installed app markets for rating,
 * or check for an app update. Row clicks go through onClick, and the share sheet calls back into
 * onItemClick to pick the WeChat scene. Both network calls return to one listener built by
 * successListener, keyed 0 for the update check and 1 for the message red dot. The update check
 * stores an "update" flag that onResume reads, and a confirmed download saves its id and registers
 * a completion receiver that onDestroy unregisters.
 */
package com.soldazo.fragment;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.activity.AboutActivity;
import com.soldazo.activity.FeedBackActivity;
import com.soldazo.activity.HelpActivity;
import com.soldazo.activity.LoginActivity;
import com.soldazo.activity.MyCollectionActivity;
import com.soldazo.activity.MyOrDer;
import com.soldazo.activity.PersonalInformationActivity;
import com.soldazo.activity.ShareActivity;
import com.soldazo.activity.SystemMessageActivity;
import com.soldazo.adapter.MarketAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseFragment;
import com.soldazo.benmi.finance.broadcastreceiver.UpdateVersionBroadCast;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.ActionSheet2;
import com.soldazo.views.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends BaseFragment implements View.OnClickListener,
		ActionSheet2.MenuItemClickListener {

	private LinearLayout ll_login;
	private LinearLayout ll_notice;
	private LinearLayout ll_feedback;
	private LinearLayout ll_question;
	private LinearLayout ll_guli;
	private LinearLayout ll_version;
	private LinearLayout ll_about;
	private LinearLayout ll_share;
	private LinearLayout root;
	private IWXAPI api;

	private TextView tv_message;
	private LinearLayout ll_order,ll_Collection;

	ImageView userLogo;
	private TextView username;
	private PopupWindow popupWindow;
	private View mMenuView;
	/**
	 * Market activities from getListMarket. The list is filled on the first rating click while it
	 * is empty, then used both as the popup grid's data and to pick the package for each tapped
	 * cell.
	 */
	private List<ActivityInfo> infos = new ArrayList<ActivityInfo>();
	private TextView tv_version;
	/**
	 * Preference key under which the enqueued DownloadManager id is stored in prefs.
	 */
	private static final String DL_ID = "downloadId";
	private DownloadManager dManager;
	private SharedPreferences prefs;
	private ImageLoader imageLoader;
	/**
	 * Download address taken from the last update-check response. It stays "" until a check
	 * response arrives, and the download dialog reads it only when the user confirms.
	 */
	private String verionUpdateUrl = "";
	/**
	 * Null until the first confirmed download. A non-null value means it is registered with the
	 * activity and must be unregistered in onDestroy.
	 */
	private UpdateVersionBroadCast updateReceiver;

	@Override
	public int getMianLayout() {
		return R.layout.left_menu;
	}

	@Override
	public void initView() {
		ll_login = (LinearLayout) mianView.findViewById(R.id.ll_login);
		ll_notice = (LinearLayout) mianView.findViewById(R.id.ll_notice);
		ll_feedback = (LinearLayout) mianView.findViewById(R.id.ll_feedback);
		ll_question = (LinearLayout) mianView.findViewById(R.id.ll_question);
		ll_guli = (LinearLayout) mianView.findViewById(R.id.ll_guli);
		ll_version = (LinearLayout) mianView.findViewById(R.id.ll_version);
		ll_about = (LinearLayout) mianView.findViewById(R.id.ll_about);
		ll_share = (LinearLayout) mianView.findViewById(R.id.ll_share);
		ll_Collection = (LinearLayout) mianView.findViewById(R.id.ll_Collection);
		root = (LinearLayout) mianView.findViewById(R.id.root);
		ll_order = (LinearLayout) mianView.findViewById(R.id.ll_order);

		userLogo = (ImageView) mianView.findViewById(R.id.userLogo);
		username = (TextView) mianView.findViewById(R.id.username);
		tv_message = (TextView) mianView.findViewById(R.id.tv_message);
		tv_version = (TextView) mianView.findViewById(R.id.tv_version);
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public void initData() {
		// 微信分享
		api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
		boolean bool = "Y".equals(shareSetting.getString(
				"showRedIcon", ""));
		// The "version" preferences are written here only with the download id, in createDialog.
		prefs = activity.getSharedPreferences("version", Context.MODE_PRIVATE);
		// getVersionCode can return null when the package lookup fails, which would show "vnull".
		tv_version.setText("v" + getVersionCode());
	}

	/**
	 * Returns versionName, not the numeric version code, because successListener compares this
	 * string with the server's app_ver. It returns null if the package lookup throws.
	 */
	private String getVersionCode() {
		PackageManager packageManager = activity.getPackageManager();
		String pck = activity.getPackageName();
		String version = null;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(pck, 0);
			version = packInfo.versionName; // 版本号
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a signed-in user gets the avatar and the red-dot request, because showRedIcon reads
		// the user's token.
		if (App.getInstance().getUserInfo() != null) {
			username.setText(App.getInstance().getUserInfo().userName);
			imageLoader.displayImage(App.getInstance().getUserInfo().userLogoUrl, userLogo, App.getInstance().getOptions());
			showRedIcon();
		} else {
			username.setText("请登录");
			userLogo.setImageResource(R.drawable.yhmz);
		}
		// The "update" flag is written by the update-check response and defaults to false, so the
		// version label is marked only after a check has found a different version.
		boolean bool2 = shareSetting.getBoolean("update", false);
		if (bool2) {
			tv_version.setBackgroundResource(R.drawable.text_bg_red_dian);
		} else {
			tv_version.setBackgroundResource(R.color.white);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters only if a download registered the receiver, and clears the field so it is
		// not unregistered twice.
		if (updateReceiver != null) {
			activity.unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void initListener() {
		ll_login.setOnClickListener(this);
		ll_notice.setOnClickListener(this);
		ll_feedback.setOnClickListener(this);
		ll_question.setOnClickListener(this);
		ll_guli.setOnClickListener(this);
		ll_version.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_order.setOnClickListener(this);
		ll_Collection.setOnClickListener(this);
	}

	/**
	 * 微信分享
	 */
	public void showActionSheet() {
		// The theme is applied to the activity before the sheet is built.
		activity.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet2 menuView = new ActionSheet2(activity);
		menuView.setCancelButtonTitle("取消");// before add items
		menuView.addItems("分享到微信朋友圈", "分享到微信好友");
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	@Override
	public void onClick(View view) {

		// Rows that need an account (profile, messages, share) send signed-out users to
		// LoginActivity instead.
		switch (view.getId()) {
		case R.id.ll_login:
			MobclickAgent.onEvent(activity, "face");
			if (App.getInstance().getUserInfo() != null) {
				activity.startActivity(new Intent(activity,
						PersonalInformationActivity.class));
			} else {
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}
			break;
		case R.id.ll_feedback:
			MobclickAgent.onEvent(activity, "feedback");
			activity.startActivity(new Intent(activity, FeedBackActivity.class));
			break;
		case R.id.ll_notice:
			if (App.getInstance().getUserInfo() != null) {
				activity.startActivity(new Intent(activity,
						SystemMessageActivity.class));
			} else {
				MobclickAgent.onEvent(activity, "news");
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}
			break;
		case R.id.ll_order:
			MobclickAgent.onEvent(activity, "news");
			activity.startActivity(new Intent(activity, MyOrDer.class));
			break;
		case R.id.ll_Collection:// 我的收藏
			MobclickAgent.onEvent(activity, "news");
			activity.startActivity(new Intent(activity, MyCollectionActivity.class));
			break;
		case R.id.ll_share:
			if (App.getInstance().getUserInfo() != null) {
				activity.startActivity(new Intent(activity, ShareActivity.class));
			} else {
				startActivity(new Intent(activity, LoginActivity.class));
			}
			break;
		case R.id.ll_question:
			MobclickAgent.onEvent(activity, "learning");
			Intent intent = new Intent(activity, HelpActivity.class);
			intent.putExtra("pageUrl",
					"http://help.example/?p=4/wap");
			intent.putExtra("type", "1");
			startActivity(intent);

			break;
		case R.id.ll_about:
			MobclickAgent.onEvent(activity, "about");

			Intent intent2 = new Intent(activity, AboutActivity.class);
			intent2.putExtra("pageUrl",
					"http://wap.app.example/read.php?tid=7");
			intent2.putExtra("type", "1");
			intent2.putExtra("title", "关于我们");
			startActivity(intent2);

			break;
		case R.id.ll_guli:// 好评鼓励
			// The market query runs only while the list is empty. If no market is installed, it
			// repeats on every click and the popup shows an empty grid.
			if (infos.size() <= 0) {
				infos.addAll(getListMarket());
			}
			showPopUp();
			break;
		case R.id.ll_version:
			checkUpdate();
			break;
		default:
			break;
		}

	}

	/**
	 * 微信分享
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.app.example/home/market/downLoad.html";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// flag 1 is used for Moments and gets the long title; flag 0, for a friend chat, gets the
		// short one.
		if (1 == flag) {
			msg.title = "基金理财来点财选基金，专注于基金搜索神器，一站式搞定基金理财";
		} else {
			msg.title = "来点财";
		}
		msg.description = "基金理财就用来点财选基金，专注于基金搜索神器，一站式搞定基金理财。预期稳定收益率可达10%-30%，快来赚钱！";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is "webpage" followed by the current milliseconds, for example
		// "webpage123456", so each request gets its own id.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Only flag 0 goes to a chat session; any other value goes to the timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);

	}

	private String buildTransaction(final String type) {
		// A null type yields just the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onItemClick(int itemPosition) {
		// Positions follow the order passed to addItems in showActionSheet: 0 is Moments, 1 is a
		// friend. Any other position does nothing.
		switch (itemPosition) {
		case 0:
			// 分享到微信朋友圈
			wechatShare(1);
			break;
		case 1:
			// 分享到微信好友
			wechatShare(0);
			break;
		}
	}

	/**
	 * Finds every activity that handles ACTION_MAIN with the app-market category and keeps its
	 * ActivityInfo. It returns an empty list when nothing matches.
	 */
	private List<ActivityInfo> getListMarket() {
		List<ActivityInfo> lists = new ArrayList<ActivityInfo>();
		Intent intent = new Intent(); // 查询应用市场
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_MARKET);
		List<ResolveInfo> infos = activity.getPackageManager()
				.queryIntentActivities(intent, 0);
		int size = infos.size();
		for (int i = 0; i < size; i++) {
			ActivityInfo activityInfo = infos.get(i).activityInfo;
			lists.add(activityInfo);
		}
		return lists;
	}

	private void showPopUp() {
		// Each call builds a new popup and replaces the field, so the listeners below dismiss the
		// most recent one.
		popupWindow = new PopupWindow(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_share_layout, null);
		popupWindow.setContentView(mMenuView);
		// 设置弹出窗体的宽
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		popupWindow.setFocusable(true);

		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setBackgroundDrawable(null);
		Button button = (Button) mMenuView.findViewById(R.id.btn_share_cancle);
		GridView gridView = (GridView) mMenuView.findViewById(R.id.gridview);
		gridView.setAdapter(new MarketAdapter(infos, activity));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				popupWindow.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The market link always names this app's own package. setPackage sends it to the
				// tapped market, which skips the app chooser.
				Uri uri = Uri.parse("market://details?id="
						+ activity.getPackageName());
				intent.setData(uri);
				// The position indexes the same infos list that the adapter shows, so the cell and
				// the package stay aligned as long as infos is not changed while the popup is
				// open.
				intent.setPackage(infos.get(position).packageName);
				startActivity(intent);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On release, a touch above the top edge of pop_layout (the area outside the
				// visible panel) dismisses the popup. Returning true consumes every touch on the
				// content view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
		// Anchored to the bottom centre of the menu's root layout with no offset.
		popupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void showRedIcon() {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		HashMap<String, String> params = new HashMap<String, String>();
		// Throws if called while signed out, because getUserInfo() would be null here.
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("appCode", "PTP");
		request.HttpVolleyRequestStringPost(URLs
				.getTransPath("showRedIcon"), params, successListener(1),
				errorListener);
	}

	/**
	 * Shared by both requests. It stops the progress dialog, which is harmless for the red-dot
	 * request, which never started one.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * The progress dialog started here is stopped either in case 0 of successListener or in
	 * errorListener.
	 */
	private void checkUpdate() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在检查新版本，请稍候...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		request.HttpVolleyRequestStringPost(URLs
				.getTransPath("getAppInfo"), params, successListener(0),
				errorListener);
	}

	/**
	 * The key chooses how to read the reply: 0 parses update info, 1 parses the red-dot flag. The
	 * same factory serves both requests.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					mDialogHelper.stopProgressDialog();
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						// optString gives "" for a missing key, so a reply without app_ver never
						// equals a real version and counts as an update.
						String app_ver = jsonObject.optString("app_ver");
						String app_status = jsonObject.optString("app_status");
						verionUpdateUrl = jsonObject.optString("app_url");
						String app_desc = jsonObject.optString("app_desc");
						// 1：可选升级 2：强制升级

						if (!app_ver.equals(getVersionCode())) {
							shareSetting.edit()
									.putBoolean("update",
											true).commit();
							if ("1".equals(app_status)) {
								// 可选升级
								createDialog(app_desc, app_ver,activity,false);
							}
							if ("2".equals(app_status)) {
								// 强制升级
								createDialog(app_desc, app_ver,activity,true);
							}
						} else {
							shareSetting.edit()
									.putBoolean("update",
											false).commit();
							Toast.makeText(activity, "已是最新版本！", 500).show();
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

						// The badge is updated only when the reply carries no errCode. On an error
						// reply the badge keeps its previous background.
						if (TextUtils.isEmpty(errCode)) {

							String showRedIcon = jsonObject
									.optString("showRedIcon");

							if ("Y".equals(showRedIcon)) {

								tv_message
										.setBackgroundResource(R.drawable.text_bg_red_dian);
							} else {
								tv_message
										.setBackgroundResource(R.color.white);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				default:
					break;
				}
			}
		};
	}

	/**
	 * With flag true, the cancel button is hidden, so the only way out is to download.
	 * setCancelable(false) also blocks the back key in both cases.
	 */
	@SuppressLint("NewApi")
	public void createDialog(String messgage, String version,
			Context act,boolean flag) {
		final CustomDialog dialog = new CustomDialog(act,
				R.style.custom_dialog_style, R.layout.ok_cancel_dialog2);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		dialog.show();

		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);

		TextView message = (TextView) dialog.findViewById(R.id.message);
		TextView tv_version = (TextView) dialog.findViewById(R.id.tv_version);
		// The server text carries literal backslash-n pairs, which are turned into real line
		// breaks here.
		messgage = messgage.replace("\\n", "\n");
		message.setText(messgage);
		message.setGravity(Gravity.LEFT);
		tv_version.setText("发现新版本   V" + version);
		ok.setText("确定");
		if (flag) {
			cancel.setVisibility(View.GONE);
		}
		cancel.setText("取消");

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				// The download uses verionUpdateUrl as it is at the moment of the click, that is,
				// from the latest check.
				dManager = (DownloadManager) activity
						.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Request request = new DownloadManager.Request(
						Uri.parse(verionUpdateUrl));

				// The file is saved in the public Downloads directory as LDC/finance.apk. The APK
				// mime type lets the system offer to install it.
				request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS,
						"LDC/finance.apk");
				request.setDescription("软件新版本下载");
				request.setMimeType("application/vnd.android.package-archive");
				// 允许媒体扫描器扫描下载的文件
				request.allowScanningByMediaScanner();
				// true 显示下载界面 false 则不
				request.setVisibleInDownloadsUi(true);
				request.setTitle("来点财");
				// This replaces the description set a few lines above; only the last call takes
				// effect.
				request.setDescription("来点财正在下载");
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				// 使用DownloadManager下载，返回一个下载id
				long reference = dManager.enqueue(request);
				// 把当前下载的ID保存起来
				prefs.edit().putLong(DL_ID, reference).commit();
				// The receiver is registered once per fragment, however many downloads are
				// started, and waits for DownloadManager's completion broadcast.
				if (updateReceiver == null) {
					updateReceiver = new UpdateVersionBroadCast();
					activity.registerReceiver(updateReceiver,
							new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				}
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}
}
