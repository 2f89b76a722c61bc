/*
 * Shows one recommended product passed in the arguments under "productBean": its logo, name,
 * yearly rate and a term/minimum line. A button opens PTPDetailActivity with that product's
 * projectId.
 */
package com.soldazo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.PTPDetailActivity;
import com.soldazo.app.App;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.ProductBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecommendFragment extends BaseFragment implements View.OnClickListener {

	ProductBean productBean;
	ImageView platformLogoUrl;
	private TextView projectName;
	private TextView annualInterestRate;
	private TextView investInfo;
	Button btn_info;
	@Override
	public int getMianLayout() {
		return R.layout.frag_recommend;
	}

	@Override
	public void initView() {
		platformLogoUrl=(ImageView) mianView.findViewById(R.id.platformLogoUrl);
		projectName=(TextView) mianView.findViewById(R.id.projectName);
		annualInterestRate=(TextView) mianView.findViewById(R.id.annualInterestRate);
		investInfo=(TextView) mianView.findViewById(R.id.investInfo);
		btn_info=(Button) mianView.findViewById(R.id.btn_info);
	}

	@Override
	public void initData() {
		// The argument must be present and be a ProductBean; if it is missing, the lines below
		// throw on a null bean.
		productBean=(ProductBean) getArguments().getSerializable("productBean");
		ImageLoader.getInstance().displayImage(productBean.platformLogoUrl, platformLogoUrl, App.getInstance().getOptions2());
		projectName.setText(productBean.projectName);
		annualInterestRate.setText(productBean.annualInterestRate+"%");
		StringBuffer sb=new StringBuffer();
		// When investMonth is not empty it must parse as an integer. Above zero it shows months,
		// otherwise days: "3" gives "3个月", and "0" gives investDays followed by "天". When it is
		// empty no term is shown and the text starts with "/".
		if(!TextUtils.isEmpty(productBean.investMonth)){
		if(Integer.parseInt(productBean.investMonth)>0)
		{
			sb.append(productBean.investMonth+"个月");
		}else
		{
			sb.append(productBean.investDays+"天");
		}}
	    sb.append("/");
	    // Example: a term of "3个月" and a minInvestAmt of "1000" give "3个月/¥1000起投"; an empty
	    // amount falls back to "¥0.00起投".
	    if(TextUtils.isEmpty(productBean.minInvestAmt)){
	    	sb.append("¥0.00起投");
		}else{
			sb.append("¥"+productBean.minInvestAmt+"起投");}
		investInfo.setText(sb.toString());
	}

	@Override
	public void initListener() {
		btn_info.setOnClickListener(this);
		
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_info:
			Intent intent=new Intent(activity, PTPDetailActivity.class);
			intent.putExtra("projectId", productBean.projectId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	
}
