/*
 * Lets the user pick a sex and save it to the server. init preselects a radio button from the
 * cached UserBean. The group listener keeps the field sex and the right-hand dot drawables in step
 * with the checked button. The save button posts token and sex as one userJson parameter to
 * updateInfo. On success the parsed response replaces the cached user, and the JPush alias and
 * tags are reset from its taglist.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.TagBean;
import com.soldazo.bean.UserBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 性别页面
 * */
@SuppressLint("NewApi")
public class SexActivity extends BaseActivity implements View.OnClickListener {



	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private RadioGroup group;
	private RadioButton man;
	private RadioButton woman;
	/**
	 * Holds "男" or "女". It stays null until init finds a stored value or the user checks a button,
	 * and the save check tests exactly that.
	 */
	private String sex;
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			// A failed save only dismisses the dialog, so the user can press save again.
			mDialogHelper.stopProgressDialog();
		}
	};


	@Override
	public int getMianLayout() {
		return R.layout.act_sex;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		group = (RadioGroup) findViewById(R.id.group);
		man = (RadioButton) findViewById(R.id.man);
		woman = (RadioButton) findViewById(R.id.woman);
	}

	@Override
	public void init() {
		tv_top_title.setText("性别");
		iv_right_operate.setVisibility(View.VISIBLE);
		UserBean userBean=App.getInstance().getUserInfo();
		// Only a non-empty stored value preselects a button, and any value other than "男" is shown
		// as "女".
		if(!TextUtils.isEmpty(userBean.sex)){
			if("男".equals(userBean.sex)){
				man.setChecked(true);
				// The dot drawable on the right marks the selected button, and the other button's
				// drawable is cleared.
				Drawable drawable1= getResources().getDrawable(R.drawable.hongdian1);
				man.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
				woman.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
				sex="男";
			}else{
				sex="女";
				woman.setChecked(true);
				man.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
				Drawable drawable2= getResources().getDrawable(R.drawable.landian1);
				woman.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable2, null);
			}
		}
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than R.id.man sets "女" and moves the dot to the second
				// button.
				switch (checkedId) {
				case R.id.man:
					sex="男";
					Drawable drawable1= getResources().getDrawable(R.drawable.hongdian1);
					man.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
					woman.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
					break;

				default:
					sex="女";
					man.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
					Drawable drawable2= getResources().getDrawable(R.drawable.landian1);
					woman.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable2, null);
					break;
				}
				
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		
		case R.id.iv_right_operate://保存
			// Blocks saving until a value exists and shows a prompt dialog instead of sending a
			// request.
			if(TextUtils.isEmpty(sex)){
				AlertDialogUtils.createDialog("请选择性别", this);
			}else{
				updateInfo();
			}
			break;
		default:
			break;
		}
	}



	
	private void updateInfo() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在保存信息中，请稍后...");
		// The server reads token and sex from one JSON string sent as userJson. A put failure is
		// only logged, and the request is still sent.
		JSONObject json=new JSONObject();
		UserBean userInfo=App.getInstance().getUserInfo();
		try {
			json.put("token", userInfo.token);
			json.put("sex", sex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userJson", json.toString());
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestString(URLs.getTransPath("updateInfo"), params, successListener(),
				errorListener);
	}

	private Response.Listener<String> successListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				try {
					JSONObject jsonObject = new JSONObject(baseData);
					String errCode = jsonObject.optString("errCode");
					String errMsg = jsonObject.optString("errMsg");
					Gson gson = new Gson();
					UserBean user = gson.fromJson(baseData, UserBean.class);
					// An empty errCode marks success. Any other code shows errMsg and leaves the
					// cached user unchanged.
					if (TextUtils.isEmpty(errCode)) {//保存成功
						List<TagBean> datas = gson.fromJson( jsonObject.optString("taglist"), new TypeToken<List<TagBean>>(){}.getType());
						// LinkedHashSet keeps the server's tag order and drops duplicates, so tags
						// a, b, a become {a, b}. An absent or empty taglist yields an empty set.
						Set<String> tagSet=new LinkedHashSet<String>();//重新设置登录标签
						if(datas!=null && datas.size()>0){
							for (TagBean tagBean : datas) {
								tagSet.add(tagBean.tag);
							}
						}
						// The alias uses the id of the user cached before this response, because
						// setUserInfo runs on the next statement.
						if(App.getInstance().getUserInfo()!=null){
							JPushInterface.setAliasAndTags(getApplicationContext(),
									App.getInstance().getUserInfo().id,tagSet,null);
						}
						App.getInstance().setUserInfo(user);
						AlertDialogUtils.createDialog("保存成功", SexActivity.this, SexActivity.this);
					} else {
						AlertDialogUtils.createDialog(errMsg, SexActivity.this);
					}

				} catch (JSONException e) {
					// A reply that is not JSON is only logged, and the dialog has already been
					// dismissed.
					e.printStackTrace();
				}
			}
		};
	}


	
}
