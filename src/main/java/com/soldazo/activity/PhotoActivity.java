/*
 * Shows one picture full-size. It uses the URL passed in the imgUrl intent extra or, when that
 * extra is missing or empty, the current user's avatar URL from the app-wide user info. Glide
 * loads the image into the view in the background.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoActivity extends BaseActivity {

    private TextView tv_top_title;
    private View iv_back_operate;
    ImageView iv_photo;
    PhotoViewAttacher mAttacher;
    private Bitmap bitmap;
    private String imgUrl;

    @Override
    public int getMianLayout() {
        return R.layout.act_photo;
    }

    @Override
    public void findViews() {
        iv_back_operate = (View) findViewById(R.id.iv_back_operate);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
    }

    @Override
    public void init() {
        tv_top_title.setText("个人头像");
        Intent i = getIntent();
        imgUrl = i.getStringExtra("imgUrl");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty one, and either means
        // the screen shows the user's own avatar.
        if (TextUtils.isEmpty(imgUrl)) {
            Glide.with(activity).load(App.getInstance().getUserInfo().userLogoUrl).into(iv_photo);
        } else {
            Glide.with(activity).load(imgUrl).into(iv_photo);
        }
    }

    @Override
    public void addListeners() {
        // The back arrow only closes this screen and returns nothing to the caller.
        iv_back_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
