/*
 * Hosts a two-tab "hot" page under a top bar, swapping child fragments into R.id.container through
 * FragmentController: the first radio button shows AllOrderFragment, the second
 * AllCommentFragment. An underline cursor, half the screen wide, slides between the two halves in
 * 300 ms as the checked button changes, and currIndex records which tab is shown. Each child
 * receives a Bundle whose "flag" comes from this fragment's flag field. Also holds an action sheet
 * that opens one of two search screens, plus click handling for an ad banner and a search icon.
 */
package com.soldazo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.activity.GlobalSearchActivity;
import com.soldazo.activity.SearchActivity;
import com.soldazo.activity.SearchFundActivity;
import com.soldazo.activity.WebView3Activity;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.AdInfoBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.ActionSheet2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点
 * 
 */
@SuppressLint("NewApi")
public class HotFragment extends BaseFragment implements OnClickListener,
		ActionSheet2.MenuItemClickListener {

	private TextView tv_top_title;
	private ImageView iv_back_operate;
	private RadioGroup radiogroup;
	private RadioButton rb_current;

	private BaseFragment currentFragment;
	private FragmentController mFragmentController;

	// 动画图片
	private ImageView cursor;

	// 动画图片偏移量
	private int offset = 0;

	// 当前页卡编号
	private int currIndex = 0;

	private Button btn_right_operate;
	private Button iv_right_operate;
	RelativeLayout rl_common_title;
	/**
	 * Tracks whether this fragment is visible, kept up to date in onHiddenChanged.
	 */
	private boolean isShow = true;
	private ImageView iv_right_view;
	private boolean flag;
	/**
	 * Read in onClick for ll_bg_show: its id goes into preferences and destUrl opens the web page.
	 */
	private AdInfoBean adInfoBean;

	@Override
	public int getMianLayout() {
		return R.layout.frag_user;
	}

	@Override
	public void initView() {
		tv_top_title = (TextView) mianView.findViewById(R.id.tv_top_title);

		iv_back_operate = (ImageView) mianView
				.findViewById(R.id.iv_back_operate);

		rb_current = (RadioButton) mianView.findViewById(R.id.rb_current);

		radiogroup = (RadioGroup) mianView.findViewById(R.id.radiogroup);

		cursor = (ImageView) mianView.findViewById(R.id.cursor);

		btn_right_operate = (Button) mianView
				.findViewById(R.id.btn_right_operate);
		iv_right_operate = (Button) mianView
				.findViewById(R.id.iv_right_operate);
		rl_common_title = (RelativeLayout) mianView
				.findViewById(R.id.rl_common_title);

	}

	public void setTitle() {
		// An alpha of 255 makes the title bar fully opaque; it is applied again each time this
		// fragment is shown.
		rl_common_title.getBackground().setAlpha(255);// 0~255透明度值
	}

	// 初始化头标
	private void InitImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度

		// On a 1080 px wide screen offset is 540, so the cursor is 540 px wide and is shifted 540
		// px.
		offset = screenW / 2;

		// imageview设置平移，使下划线平移到初始位置（平移一个offset）
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// 将平移设置到图片
		cursor.setImageMatrix(matrix);

		// 根据屏幕宽度设置下划线长度
		ViewGroup.LayoutParams param = cursor.getLayoutParams();
		// 获取控件的LayoutParams参数
		param.width = offset; // 修改LayoutParams参数的宽度
		cursor.setLayoutParams(param);

	}

	@Override
	public void initData() {
		tv_top_title.setText("热点");
		setTitle();
		btn_right_operate.setVisibility(View.GONE);
		iv_back_operate.setVisibility(View.GONE);
		InitImageView();
		rb_current.setChecked(true);
		// The child fragment manager ties the tab fragments to this fragment's lifecycle.
		mFragmentController = new FragmentController(
				this.getChildFragmentManager(), R.id.container);
		currentFragment = new AllOrderFragment();
		// Opens with the first tab's fragment, matching the checked rb_current.
		changeCurrentClickState(AllOrderFragment.class, "allorderfragment");
	}

	public void showActionSheet() {
		// The theme is set on the activity before the sheet is built, so the sheet uses that
		// style.
		activity.setTheme(R.style.ActionSheetStyleIOS7);
		final ActionSheet2 menuView = new ActionSheet2(activity);
		menuView.setCancelButtonTitle("取消");// before add items
		// Item order sets the positions used in onItemClick: 0 for fund search, 1 for the other
		// search.
		menuView.addItems("基金搜索", "理财搜索");
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();

	}

	private void changeCurrentClickState(Class<? extends Fragment> clazz,
			String tag) {
		Bundle bundle = new Bundle();
		// Children read this value from their arguments under "flag".
		bundle.putBoolean("flag", flag);
		mFragmentController.replace(clazz, tag, bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When shown again, isShow becomes true and the title bar is made opaque again.
		if (!hidden) {
			isShow = true;
			setTitle();
		} else {
			isShow = false;
		}
		super.onHiddenChanged(hidden);

	}

	@Override
	public void initListener() {
		btn_right_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				Animation animation = null;
				// Distance between the two tab positions, equal to offset.
				int one = offset;// 页卡1 -> 页卡2 偏移量
				switch (arg1) {
				case R.id.rb_current:

					changeCurrentClickState(AllOrderFragment.class,
							"allorderfragment");
					// A slide is built only when switching from the other tab: with offset 540,
					// going back to tab 0 moves the cursor from 540 to 0.
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					}
					currIndex = 0;

					break;
				case R.id.rb_ptp:
					changeCurrentClickState(AllCommentFragment.class,
							"allcommentfragment");
					if (currIndex == 0) {
						// Going from tab 0 to tab 1 moves the cursor from 0 to offset.
						animation = new TranslateAnimation(0, one, 0, 0);
					}
					currIndex = 1;

					break;

				default:
					break;
				}
				animation.setFillAfter(true);// true:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}

		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_bg_show:
			// Stores the ad id under the same key used as the pageType in getAdInfo, then opens
			// WebView3Activity with the ad's destUrl and type "1".
			shareSetting.edit()
					.putString("PTP_AD_PAGE_TYPE03", adInfoBean.id).commit();
			Intent intent4 = new Intent(activity, WebView3Activity.class);
			intent4.putExtra("pageUrl", adInfoBean.destUrl);
			intent4.putExtra("type", "1");
			activity.startActivity(intent4);

			break;

		case R.id.iv_right_view:
			// The search icon opens the global search screen.
			startActivity(new Intent(activity, GlobalSearchActivity.class));

			break;

		}
	}

	/**
	 * 请求广告信息
	 */
	private void getAdInfo() {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageType", "PTP_AD_PAGE_TYPE03");
		request.HttpVolleyRequestStringPost(URLs.getTransPath("getAdInfo"),
				params, successListener(3), errorListener);
	}

	/**
	 * Every response stops the progress dialog and is logged; only keys 5 and 6 are parsed
	 * further, where a non-empty errCode is shown as a toast.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {

				case 5:
				case 6:
					try {
						JSONObject json = new JSONObject(baseData);
						String flag = json.optString("flag");
						String errCode = json.optString("errCode");

						if (!TextUtils.isEmpty(errCode)) {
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
	 * Request failures only close the progress dialog, with no message to the user.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};

	@Override
	public void onItemClick(int itemPosition) {
		// Positions follow the addItems order in showActionSheet: 0 opens SearchFundActivity, 1
		// opens SearchActivity.
		switch (itemPosition) {
		case 0:
			startActivity(new Intent(activity, SearchFundActivity.class));
			break;
		case 1:
			startActivity(new Intent(activity, SearchActivity.class));
			break;
		}
	}
}
