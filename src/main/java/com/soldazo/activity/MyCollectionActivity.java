/*
 * Shows the user's saved scenes in a list and lets them delete the ones they check. init builds
 * the adapter over the shared listData and loads the list under a progress dialog. The "编辑" button
 * toggles an edit mode, which it passes to the adapter, and shows or hides the delete bar. Delete
 * sends the ids of the adapter's checked items; a remove response with flag "S" resets the adapter
 * and reloads the list. Both requests share one response factory keyed 0 (list) or 1 (remove), and
 * one error listener that only closes the progress dialog.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.SceneTagAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.CurrentSceneBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements
		OnClickListener {

	private TextView tv_top_title;
	private View iv_back_operate;
	private ListView listView;
	private Button iv_right_operate;
	private ImageView iv_del;
	private LinearLayout ll_show;
	/**
	 * Wraps listData itself, so changing listData and then calling notifyDataSetChanged is how
	 * rows are refreshed.
	 */
	SceneTagAdapter adapter;
	
	private TextView tv_show;

	/**
	 * Only the key-0 response changes this list, replacing its whole contents each time.
	 */
	List<CurrentSceneBean> listData = new ArrayList<CurrentSceneBean>();
	/**
	 * Edit mode, false at start; each tap on the right button flips it, and the adapter receives
	 * it.
	 */
	boolean flag;

	@Override
	public int getMianLayout() {
		return R.layout.act_my_scene;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		listView = (ListView) findViewById(R.id.listView);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		iv_del = (ImageView) findViewById(R.id.iv_del);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
		tv_show= (TextView) findViewById(R.id.tv_show);
	}

	@Override
	public void init() {
		tv_top_title.setText("我的收藏");
		iv_right_operate.setText("编辑");
		iv_right_operate.setVisibility(View.VISIBLE);
		// The adapter must exist before sceneOptlist runs, because the response callback calls
		// adapter.notifyDataSetChanged.
		adapter = new SceneTagAdapter(listData, activity);
		listView.setAdapter(adapter);
		// Closed by whichever of the success or error listeners runs first.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		sceneOptlist();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		iv_del.setOnClickListener(this);
	}

	/**
	 * Opens no progress dialog of its own; init and sceneRemove show one before the list is
	 * loaded.
	 */
	private void sceneOptlist() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		// The token is sent only when user info exists; otherwise the request goes out with an
		// empty parameter map.
		request.HttpVolleyRequestString(URLs.getTransPath("sceneOptlist"),
				params, successListener(0), errorListener);

	}

	/**
	 * ids is the string that Tools.getTypes builds from the adapter's checked items, passed on as
	 * the single "id" parameter.
	 */
	private void sceneRemove(String ids) {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();

		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		params.put("id", ids);
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("sceneRemove"),
				params, successListener(1), errorListener);
	}

	/**
	 * key picks the parse branch: 0 for the list, 1 for a removal. Any other key only stops the
	 * dialog and logs the body.
	 */
	private Listener<String> successListener(final int key) {
		return new Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				// Stopped before parsing, so the dialog also closes when the body is not valid
				// JSON.
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");
						// optString returns "" for a missing key, so a response without errCode
						// counts as success.
						if (TextUtils.isEmpty(errCode)) {

							// A missing or empty resultlist leaves the current rows untouched.
							if (!TextUtils.isEmpty(jsonObject
									.optString("resultlist"))) {
								Gson gson = new Gson();
								List<CurrentSceneBean> datas = gson.fromJson(
										jsonObject.optString("resultlist"),
										new TypeToken<List<CurrentSceneBean>>() {
										}.getType());

								// No paging here: each load replaces all rows instead of appending
								// to them.
								listData.clear();
								if (datas.size() > 0) {
									listData.addAll(datas);
								} else {// 暂无数据
									tv_show.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
									ll_show.setVisibility(View.GONE);

								}
								adapter.notifyDataSetChanged();
							}
						} else {
							// Code "0012" opens a login dialog; any other code is shown as-is in a
							// toast.
							if ("0012".equals(errCode)) {
								AlertDialogUtils.createLoginDialog(activity);
							} else {
								Toast.makeText(activity, errCode,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						JSONObject json = new JSONObject(baseData);
						json.optString("flag");
						String errCode = json.optString("errCode");
						if (TextUtils.isEmpty(errCode)) {// 正确

							// Only flag "S" counts as a removal; any other flag leaves the screen
							// unchanged. The reload then drops the removed rows.
							if ("S".equals(json.optString("flag"))) {
								adapter.setStates();
								sceneOptlist();
							}
						} else {

							// This branch starts LoginActivity directly, while the list branch
							// shows a dialog for the same code.
							if ("0012".equals(errCode)) {// 未登录
								startActivity(new Intent(activity,
										LoginActivity.class));
							} else {
								Toast.makeText(activity, errCode,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}

			}
		};
	}

	/**
	 * Restores only the dialog; the rows and the edit mode stay as they were.
	 */
	ErrorListener errorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.iv_right_operate:
			flag = !flag;
			if (flag) {
				iv_right_operate.setText("取消");
				ll_show.setVisibility(View.VISIBLE);

			} else {
				iv_right_operate.setText("编辑");
				ll_show.setVisibility(View.GONE);
			}
			// The adapter gets the new mode, and the forced redraw lets every visible row pick it
			// up.
			adapter.setFlag(flag);
			adapter.notifyDataSetChanged();
			break;
		case R.id.iv_del:
			// adapter.getList() holds the checked items; when it is empty, no request is sent.
			if (adapter.getList().size() > 0) {
				sceneRemove(Tools.getTypes(adapter.getList()));
			} else {
				showToast("请勾选要删除的场景");
			}

			break;

		default:
			break;
		}

	}

}
