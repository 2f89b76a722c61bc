/*
 * Shows the user's saved current products, reloading them from the server each time the fragment
 * resumes. Entries can be removed one at a time through a confirmation dialog, or in bulk with the
 * delete icon. initData reads the "flag" argument and connects the adapter to the shared listData
 * and to this fragment. refrshView and onFish toggle edit mode by showing or hiding the
 * bulk-delete bar and flipping the adapter's flag. Both requests report through successListener:
 * key 0 for the list and key 3 for a cancellation, and a successful cancellation reloads the list.
 */
package com.soldazo.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.activity.LoginActivity;
import com.soldazo.adapter.CurrentSelectAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.CurrentBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;
import com.soldazo.views.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The adapter holds this same list, so responses clear and refill it in place instead of
	 * replacing the adapter.
	 */
	private List<CurrentBean> listData = new ArrayList<CurrentBean>();
	private CurrentSelectAdapter adapter;
	private ListView hot_list;
	private CurrentBean bean;
	private boolean flag;
	private TextView tv_show;
	private LinearLayout ll_show;
	private ImageView iv_del;

	@Override
	public int getMianLayout() {
		return R.layout.frg_hot;
	}

	@Override
	public void initView() {
		hot_list = (ListView) mianView.findViewById(R.id.hot_list);
		tv_show = (TextView) mianView.findViewById(R.id.tv_show);
		ll_show = (LinearLayout) mianView.findViewById(R.id.ll_show);
		iv_del = (ImageView) mianView.findViewById(R.id.iv_del);
	}

	@Override
	public void initData() {

		// getArguments() must not be null here; a missing "flag" key reads as false.
		flag = this.getArguments().getBoolean("flag");
		adapter = new CurrentSelectAdapter(listData, activity);
		adapter.setFlag(flag);
		adapter.setCurrentFragment(this);
		hot_list.setAdapter(adapter);

	}

	@Override
	public void initListener() {
		iv_del.setOnClickListener(this);
	}

	public void createDelSelectDialog(final CurrentBean bean, Context ctx) {
		final CustomDialog dialog = new CustomDialog(ctx,
				R.style.custom_dialog_style, R.layout.ok_cancel_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);

		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView message = (TextView) dialog.findViewById(R.id.message);

		title.setText("删除自选");

		message.setText("确认删除<" + bean.productName + ">");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is dismissed first because cancelCurrent opens its own progress
				// dialog.
				dialog.dismiss();
				cancelCurrent(bean.id);

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume keeps the list current after returning from other screens,
		// such as login.
		optCurrentlist();
	}
	
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_del:
			// Nothing is sent unless the adapter's list has entries; Tools.getTypes turns that
			// list into the single id string that cancelCurrent posts.
			if(adapter.getList().size()>0){
				cancelCurrent(Tools.getTypes(adapter.getList()));
			}else{
				Toast.makeText(activity, "请勾选要删除的活期", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}

	}

	@Override
	public void refrshView() {
		super.refrshView();
		ll_show.setVisibility(View.VISIBLE);
		adapter.setFlag(true);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onFish() {
		ll_show.setVisibility(View.GONE);
		adapter.setFlag(false);
		adapter.notifyDataSetChanged();
	}

	/**
	 * An out-of-range position is caught and only logged, so no dialog appears.
	 */
	public void del(int positon) {
		try {
			bean = listData.get(positon);
			createDelSelectDialog(bean, activity);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void optCurrentlist() {

		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		// The token is optional for the list request; cancelCurrent reads it without a null check
		// and needs a logged-in user.
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(
				URLs.getTransPath("optCurrentlist"), params,
				successListener(0), errorListener);
	}

	private void cancelCurrent(String productId) {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", productId);
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("cancelCurrent"), params,
				successListener(3), errorListener);

	}

	/**
	 * Joins entries with commas and drops the trailing comma: ["a","b"] builds "a,b," and returns
	 * "a,b", while an empty list returns "".
	 */
	public String getTypes(List<String> list) {
		StringBuffer sb = new StringBuffer();
		for (String type : list) {
			sb.append(type + ",");
		}
		return sb.toString().length() == 0 ? "" : sb.toString().substring(0,
				sb.toString().length() - 1);
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// On failure only the progress dialog closes; the list and views keep their current
			// state.
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * 请求成功响应
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				// 活期自选列表
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");
						// An empty errCode means success; if "resultlist" is absent or empty,
						// nothing on screen changes.
						if (TextUtils.isEmpty(errCode)) {
							if (!TextUtils.isEmpty(jsonObject
									.optString("resultlist"))) {

								Gson gson = new Gson();

								List<CurrentBean> datas = gson.fromJson(
										jsonObject.optString("resultlist"),
										new TypeToken<List<CurrentBean>>() {
										}.getType());
								// An empty array shows the empty-state text and hides the list and
								// delete bar, but listData keeps its previous rows.
								if (datas.size() > 0) {
									listData.clear();
									listData.addAll(datas);
									tv_show.setVisibility(View.GONE);
									hot_list.setVisibility(View.VISIBLE);

								} else {
									tv_show.setVisibility(View.VISIBLE);
									hot_list.setVisibility(View.GONE);
									ll_show.setVisibility(View.GONE);

								}
								adapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 3:
					try {
						JSONObject json = new JSONObject(baseData);
						json.optString("flag");
						String errCode = json.optString("errCode");

						if (TextUtils.isEmpty(errCode)) {
							// Only the flag "S" counts as a completed cancellation; the adapter's
							// states are reset, then the list is fetched again to show the
							// removal.
							if ("S".equals(json.optString("flag"))) {
								adapter.setStates();
								optCurrentlist();
							}
						
						 
						} else {
							// Error code "0012" opens the login screen; any other code is shown
							// raw in a toast.
							if ("0012".equals(errCode)) {
								activity.startActivity(new Intent(activity,
										LoginActivity.class));
							} else {
								Toast.makeText(activity, errCode,
										Toast.LENGTH_SHORT).show();
							}
						}
						// This break sits inside the try, but on a JSONException control still
						// reaches the end of the switch.
						break;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

}
