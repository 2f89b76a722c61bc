/*
 * Hosts two tabs, comments and orders, in one fragment container selected by a radio group. Each
 * tab switch replaces the container's fragment through FragmentController and gives it a new
 * bundle holding the four intent extras. A cursor image half the screen wide slides between the
 * left and right halves to mark the current tab. init sizes the cursor, creates the controller and
 * shows the comment fragment first.
 */
package com.soldazo.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;
import com.soldazo.fragment.CommentFragment;
import com.soldazo.fragment.FragmentController;
import com.soldazo.fragment.OrderFragment;

public class UserOptActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_top_title;
	
	private FragmentController mFragmentController;
	RadioGroup radiogroup;
	private RadioButton rb_comment;
	@Override
	public void findViews() {
		 iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		 iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		 tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		 radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		 rb_comment = (RadioButton) findViewById(R.id.rb_comment);
		 cursor = (ImageView) findViewById(R.id.cursor);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Animation animation = null;
				// offset is half the screen width, set in InitImageView, so the cursor moves
				// between x = 0 and x = offset.
				int one = offset;
				switch(checkedId){
				case R.id.rb_comment:
					changeCurrentClickState(CommentFragment.class, "comment");
					// An animation is built only when the index really changes; for example, with
					// a 1080 px screen, switching from orders to comments slides the cursor from
					// 540 back to 0.
					if(currIndex==1){
						animation = new TranslateAnimation(one, 0, 0, 0);
					}
					currIndex = 0;
					break;
				case R.id.rb_order:
					changeCurrentClickState(OrderFragment.class, "order");
					if(currIndex==0){
						animation = new TranslateAnimation(0, one, 0, 0);
					}
					currIndex = 1;
					break;
				}
				// With fill-after, the cursor stays at the end position once the 300 ms slide
				// finishes.
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		});
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_user_opt;
	}
	
	private ImageView cursor;
	private int offset = 0; 
	/**
	 * 0 means the comment tab and 1 means the order tab; it starts at 0 to match the first
	 * fragment shown.
	 */
	private int currIndex = 0; 
	private void InitImageView() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Each of the two tabs takes half the width; for example, a 1080 px screen gives offset
		// 540.
		offset = screenW / 2;
		Matrix matrix = new Matrix();
		// Shifts the drawable inside the cursor view by offset pixels.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		
		ViewGroup.LayoutParams param = cursor.getLayoutParams();
		// The cursor is made exactly one tab wide so it covers a single half of the screen.
		param.width = offset;
		cursor.setLayoutParams(param);

	}
	
	/**
	 * Taken from the launching intent in init and passed unchanged to whichever fragment is shown.
	 */
	private String type,id,fundCode,shareListUrl;

	@Override
	public void init() {
		tv_top_title.setText("产品评论");
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		fundCode = getIntent().getStringExtra("fundCode");
		shareListUrl = getIntent().getStringExtra("shareListUrl");
		InitImageView();
		rb_comment.setChecked(true);
		// fragment容器
		mFragmentController = new FragmentController(getSupportFragmentManager(), R.id.container);
		// Shows the comment fragment directly so the content matches the checked rb_comment and
		// currIndex 0.
		changeCurrentClickState(CommentFragment.class, "comment"); 
	}
	
	private void changeCurrentClickState(Class<? extends Fragment> clazz, String tag) {
		// A new bundle is built on each switch, so the new fragment always gets the current values
		// of the four extras.
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("id", id);
		bundle.putString("fundCode", fundCode);
		bundle.putString("shareListUrl", shareListUrl);
		mFragmentController.replace(clazz, tag, bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		}
	}
}
