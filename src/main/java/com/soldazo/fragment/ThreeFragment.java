/*
 * Hosts four tabs in a RadioGroup, loads the selected tab's child fragment into R.id.container
 * through a FragmentController, and slides a cursor image under the tabs. initView looks up the
 * views, and initData then sizes the cursor, creates the controller and shows the CurrentFragment
 * tab, so initView has to run first. The title-bar buttons switch an edit mode that is held in
 * flag. Each time a tab is loaded, flag is passed to the new child in its arguments. Entering or
 * leaving edit mode calls refrshView or onFish on the child that is showing. The action sheet and
 * the search icon open search activities.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

@SuppressLint("NewApi")
public class ThreeFragment extends BaseFragment implements View.OnClickListener,ActionSheet2.MenuItemClickListener{

	

	private RadioButton rb_current;
	private RadioGroup radiogroup;

	private ImageView cursor;
	/**
	 * A quarter of the screen width, set in InitImageView; tab i sits at an x offset of i times
	 * this value.
	 */
	private int offset = 0;
	/**当前动画停留的位置**/
	private int currIndex = 0;
	private BaseFragment currentFragment;

	private Button btn_right_operate,iv_right_operate;
	private ImageView iv_back_operate;
	private ImageView iv_right_view;
	private boolean isShow = true;
	private AdInfoBean adInfoBean;
	/**标记编辑删除按钮**/
	private boolean flag;

	RelativeLayout rl_common_title;
	
	
	private TextView tv_top_title;
	private FragmentController mFragmentController;
	/**
	 * Shared by the Volley requests here; on failure it only closes the progress dialog and shows
	 * no message.
	 */
	Response.ErrorListener errorListener=new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};
	
	@Override
	public int getMianLayout() {
		return R.layout.frag_three;
	}

	@Override
	public void initView() {
		iv_back_operate = (ImageView) mianView.findViewById(R.id.iv_back_operate);
		iv_right_view =(ImageView) mianView.findViewById(R.id.iv_right_view);
		tv_top_title = (TextView) mianView.findViewById(R.id.tv_top_title);
		rb_current = (RadioButton) mianView.findViewById(R.id.rb_current);
		radiogroup = (RadioGroup) mianView.findViewById(R.id.radiogroup);

		cursor = (ImageView) mianView.findViewById(R.id.cursor);

		btn_right_operate =(Button) mianView.findViewById(R.id.btn_right_operate);
		iv_right_operate = (Button) mianView.findViewById(R.id.iv_right_operate);
		rl_common_title = (RelativeLayout) mianView.findViewById(R.id.rl_common_title);

	}

	public void setTitle() {
		// An alpha of 255 makes the title background fully opaque; onHiddenChanged applies it
		// again each time the fragment is shown.
		rl_common_title.getBackground().setAlpha(255);
	}


	/**初始化动画**/
	private void InitImageView()
	{
		// For a 1080-pixel-wide screen, offset becomes 270 and the cursor view is set to 270
		// pixels wide, one tab's width.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = screenW / 4;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

		ViewGroup.LayoutParams param = cursor.getLayoutParams();
		param.width = offset;
		cursor.setLayoutParams(param);

	}
	@Override
	public void initData() {
		tv_top_title.setText("关注");
		setTitle();
		iv_right_view.setVisibility(View.VISIBLE);
		iv_right_view.setImageResource(R.drawable.fangda);
		iv_back_operate.setImageResource(R.drawable.chlm);
		btn_right_operate.setVisibility(View.VISIBLE);
		iv_back_operate.setVisibility(View.GONE);
		/**init animation**/
		InitImageView();
		rb_current.setChecked(true);
		// The controller must exist before changeCurrentClickState runs, because that method calls
		// its replace method.
		mFragmentController = new FragmentController(getChildFragmentManager(), R.id.container);
		currentFragment = new CurrentFragment();
		changeCurrentClickState(CurrentFragment.class,"current");
	}

	/**弹出提示框**/
	public void showActionSheet() {	
		// The theme is set on the activity first, and the sheet is then built from that activity.
		activity.setTheme(R.style.ActionSheetStyleIOS7);

		ActionSheet2 menuView = new ActionSheet2(activity);
		menuView.setCancelButtonTitle("取消");
		// Item order sets the positions that onItemClick receives: 0 for the first item, 1 for the
		// second.
		menuView.addItems("基金搜索", "理财搜索");
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();


	}
	
	/**切换子页面**/
	private void changeCurrentClickState(Class<? extends Fragment> clazz,String tag) {
		// A new Bundle is made on each switch and holds flag as it is at that moment.
		Bundle args = new Bundle();
		args.putBoolean("flag", flag );
		mFragmentController.replace(clazz,tag,args);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden) {
			isShow = true;
			setTitle();
		}else {
			isShow = false;
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void initListener() {

		iv_right_view.setOnClickListener(this);

		iv_back_operate.setOnClickListener(this);
		btn_right_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);

		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Animation animation = null;
				// With offset 270, one, two and three are 270, 540 and 810. Switching from rb_bx
				// (currIndex 3) to rb_ptp animates the cursor from 810 to 270.
				int one = offset;
				int two = one * 2;
				int three = one*3;
				switch (checkedId) {
				case R.id.rb_current:
					changeCurrentClickState(CurrentFragment.class,"current");
					if(currIndex ==1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					}else if(currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					}else if(currIndex == 3) {
						animation = new TranslateAnimation(three, 0, 0, 0);
					}
					// currIndex is updated only after the start point has been read from it, so
					// the next switch begins where this animation ends.
					currIndex = 0;
					break;
				case R.id.rb_ptp:
					changeCurrentClickState(PtpFragment.class,"ptp");
					if(currIndex ==0) {
						animation = new TranslateAnimation(0, one, 0, 0);
					}else if(currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}else if(currIndex == 3) {
						animation = new TranslateAnimation(three, one, 0, 0);

					}
					currIndex = 1;
					break;
				case R.id.rb_fund:
					changeCurrentClickState(FundFragment.class,"fund");
					if(currIndex ==0) {
						animation = new TranslateAnimation(0, two, 0, 0);
					}else if(currIndex == 1) {
						animation = new TranslateAnimation(one, two, 0, 0);
					}else if(currIndex == 3) {
						animation = new TranslateAnimation(three, two, 0, 0);
					}
					currIndex = 2;
					break;
				case R.id.rb_bx:
					changeCurrentClickState(InsuranceFragment.class,"insurance");
					if(currIndex ==1) {
						animation = new TranslateAnimation(one, three, 0, 0);
					}else if(currIndex == 2) {
						animation = new TranslateAnimation(two, three, 0, 0);
					}else if(currIndex == 0) {
						animation = new TranslateAnimation(0, three, 0, 0);
					}
					currIndex = 3;
					break;
				}
				// A TranslateAnimation does not move the view itself, so fillAfter keeps the
				// cursor drawn at the end point; the slide lasts 300 ms.
				animation.setFillAfter(true);/**图片停留在动画结束位置**/
				animation.setDuration(300);
				/**开启动画**/
				cursor.startAnimation(animation);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_bg_show:
				// Stores the ad id under the page-type key, then opens the ad's destUrl in
				// WebView3Activity with type "1".
				shareSetting.edit().putString("PTP_AD_PAGE_TYPE03",adInfoBean.id).commit();
				Intent intent = new Intent(activity, WebView3Activity.class);
				intent.putExtra("pageUrl", adInfoBean.destUrl);
				intent.putExtra("type", "1");
				activity.startActivity(intent);
				break;
			case R.id.iv_back_operate:

				btn_right_operate.setVisibility(View.VISIBLE);
				iv_back_operate.setVisibility(View.GONE);
				break;
			case R.id.btn_right_operate:

				// Enters edit mode: shows the "完成" button in place of the edit and search buttons,
				// sets flag, and asks the current child to redraw. The null check skips that call
				// when no child is attached.
				btn_right_operate.setVisibility(View.GONE);
				iv_right_view.setVisibility(View.GONE);
				iv_right_operate.setVisibility(View.VISIBLE);
				iv_right_operate.setText("完成");
				flag = true;
				if(mFragmentController.getCurrentFragment()!=null) {
					currentFragment =(BaseFragment) mFragmentController.getCurrentFragment();
					currentFragment.refrshView();
				}
				break;
			case R.id.iv_right_view:
				startActivity(new Intent(activity, GlobalSearchActivity.class));
				break;
			case R.id.iv_right_operate:
				// Leaves edit mode by reversing the button visibility, clearing flag, and calling
				// onFish on the current child.
				btn_right_operate.setVisibility(View.VISIBLE);
				iv_right_operate.setVisibility(View.GONE);
				iv_right_view.setVisibility(View.VISIBLE);
				flag = false;
				if(mFragmentController.getCurrentFragment()!=null) {
					currentFragment =(BaseFragment) mFragmentController.getCurrentFragment();
					currentFragment.onFish();
				}
				break;
			default:
				break;
		}
	}


	private void getAdInfo(){
		HttpVolleyRequest<String> httpVolleyRequest=new HttpVolleyRequest<String>(activity);
		HashMap<String,String>maps=new HashMap<String,String>();
		// The request body carries only pageType; the reply goes to successListener with key 3.
		maps.put("pageType", "PTP_AD_PAGE_TYPE03");
		httpVolleyRequest.HttpVolleyRequestStringPost(URLs.getTransPath("getAdInfo"),maps, successListener(3), errorListener);
	}

	/**
	 * HttpVolley请求监听
	 */
	private Response.Listener<String> successListener(final int key) {
		// Every reply closes the progress dialog and is logged. Keys 5 and 6 parse the body and
		// show errCode in a toast when it is non-empty. Any other key, including 3, stops after
		// logging.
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
							json.optString("flag");
							String errCode = json.optString("errCode");
							if (!TextUtils.isEmpty(errCode))
								Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();

						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

				}
			}
		};
	}




	@Override
	public void onItemClick(int itemPosition) {
		// Position 0 opens SearchFundActivity and position 1 opens SearchActivity; any other
		// position does nothing.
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
