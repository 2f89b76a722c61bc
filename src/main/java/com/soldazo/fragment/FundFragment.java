/*
 * Shows the user's watch-listed funds and lets them be removed, either one at a time through a
 * confirmation dialog or several at once through the delete icon. Each resume reloads the list
 * through optFundlist, and the response (listener key 0) refills listData in place, so the adapter
 * built over that same list in initData sees the change. A removal posts cancelOptFund, and a
 * key-3 response with flag "S" resets the adapter's states and reloads the list. refrshView and
 * onFish switch the adapter's edit flag and the bottom delete bar on or off.
 */
package com.soldazo.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.soldazo.adapter.FundManageAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.FundBean;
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

/**
 * 基金自选
 * 
 */
public class FundFragment extends BaseFragment implements OnClickListener {

	private ListView hot_list;
	/**
	 * Shared with the adapter: it is never reassigned, only cleared and refilled, so the adapter
	 * keeps seeing the current rows.
	 */
	private List<FundBean> listData = new ArrayList<FundBean>();
	private FundManageAdapter adapter;
	private TextView tv_show;
	private LinearLayout ll_show;
	private boolean flag;
	private ImageView iv_del;
	/**
	 * Row picked by del for the confirmation dialog.
	 */
	private FundBean bean;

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
		// Bundle.getBoolean returns false when "flag" is absent; the arguments bundle itself must
		// be set.
		flag = getArguments().getBoolean("flag");
		adapter = new FundManageAdapter(listData, activity);
		adapter.setFlag(flag);
		// Giving the adapter this fragment lets it call del(position) back from a row.
		adapter.setFundFragment(this);
		hot_list.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		iv_del.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume makes returning to this screen refresh the list.
		optFundlist();
	}

	@Override
	public void refrshView() {
		// Enters edit mode: shows the delete bar and redraws the rows with the adapter's flag set
		// to true.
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

	public void del(int positon) {
		try {
			// An out-of-range position throws inside the try and is only printed, so no dialog
			// appears.
			bean = listData.get(positon);
			createDelSelectDialog(bean,activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_del:
			// A cancel request is sent only when the adapter's list is non-empty, joined by
			// Tools.getTypes; otherwise a toast asks the user to tick the funds to delete.
			if (adapter.getList().size() > 0) {

				cancelOptFund(Tools.getTypes(adapter.getList()));
			} else {
				Toast.makeText(activity, "请勾选要删除的基金", Toast.LENGTH_SHORT
						).show();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 基金自选接口
	 */
	private void optFundlist() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		// The token is added only when a user is logged in; otherwise the list request goes out
		// without one.
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("optFundlist"),
				params, successListener(0), errorListener);
	}

	/**
	 * 取消基金自选接口
	 */
	private void cancelOptFund(String fundCode) {
		// The progress dialog started here is closed by either the success or the error listener.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		// Reads getUserInfo().token directly, so this expects a logged-in user.
		params.put("token", App.getInstance().getUserInfo().token);
		// fundCode is either one code from the dialog or a comma-joined list from the delete icon.
		params.put("fundCode", fundCode);
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("cancelOptFund"), params,
				successListener(3), errorListener);
	}

	public void createDelSelectDialog(final FundBean bean,Context ctx) {
		final CustomDialog dialog;
		dialog = new CustomDialog(ctx,
				R.style.custom_dialog_style, R.layout.ok_cancel_dialog);
		// The dialog can be closed by touching outside it, but not with the back key.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		dialog.show();

		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		
		TextView title=(TextView) dialog.findViewById(R.id.title);
		TextView message=(TextView) dialog.findViewById(R.id.message);
		title.setText("删除自选");
		message.setText("确认删除<"+bean.fundName+">");

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				cancelOptFund(bean.fundCode);
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Joins with commas and drops the trailing one: ["a","b"] builds "a,b," and returns "a,b"; an
	 * empty list returns "".
	 */
	public String getTypes(List<String> list) {
		StringBuffer sb = new StringBuffer();
		for (String type : list) {
			sb.append(type + ",");
		}
		return sb.toString().length() == 0 ? "" : sb.toString().substring(0,
				sb.toString().length() - 1);
	}

	/**
	 * key selects how the body is parsed: 0 for the list load, 3 for a cancel. The progress dialog
	 * is stopped on every response.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");

						// The UI changes only when errCode is empty and resultlist is non-empty;
						// otherwise the current rows stay.
						if (TextUtils.isEmpty(errCode)) {
							if (!TextUtils.isEmpty(jsonObject
									.optString("resultlist"))) {
								List<FundBean> datas;
								Gson gson = new Gson();
								datas = gson.fromJson(
										jsonObject.optString("resultlist"),
										new TypeToken<List<FundBean>>() {
										}.getType());
								if (datas.size() > 0) {
									// clear plus addAll keeps the same list object that the
									// adapter holds.
									listData.clear();
									listData.addAll(datas);
									// 更新页面
									hot_list.setVisibility(View.VISIBLE);
									tv_show.setVisibility(View.GONE);

								} else {
									// An empty array clears the rows, shows the tv_show text, and
									// hides both the list and the delete bar.
									listData.clear();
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
						String flag = json.optString("flag");
						String errCode = json.optString("errCode");

						if (TextUtils.isEmpty(errCode)) {
							// Only flag "S" counts as success: the adapter's states are reset and
							// the list is fetched again. A non-empty errCode is shown as a toast.
							if ("S".equals(json.optString("flag"))) {
								adapter.setStates();
								optFundlist();
							}
						} else {
							Toast.makeText(activity, errCode,
									Toast.LENGTH_SHORT).show();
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
	 * A failed request only closes the progress dialog; the rows and edit mode are left as they
	 * were.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};
}
