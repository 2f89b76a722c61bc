/*
 * Shows a static rules page with a fixed title, and the back control only closes it.
 */
package com.soldazo.activity;

import android.view.View;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;

/**
 * 描述:规则说明
 */
public class ScoreRuleAcitity extends BaseActivity implements View.OnClickListener {
    private View iv_back_operate;// 返回键
    private TextView tv_top_title;

    @Override
    public int getMianLayout() {
        return R.layout.act_score_rule;
    }

    @Override
    public void findViews() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        iv_back_operate = findViewById(R.id.iv_back_operate);
    }

    @Override
    public void init() {
        // The title is fixed here; the extras sent by ScoreActivity are not read in this class.
        tv_top_title.setText("财豆规则");

    }

    @Override
    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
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
