/*
 * Shows one investment record and drives a withdraw-then-coupon flow for it. init reads the record
 * id from the launching Intent and requests the detail. Every request passes successListener a key
 * (0 detail, 1 coupon list, 2 consume, 3 withdraw), so one dispatcher routes all replies. A
 * successful withdrawal fetches the coupon list; a non-empty list opens a bottom wheel popup;
 * confirming it consumes the chosen code; a successful consume reloads the detail. The fields id,
 * discountCode, listData and recordBean carry state between these steps, and the shared error
 * listener only closes the progress dialog.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.CouponBean;
import com.soldazo.bean.RecordDetaiBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * P2P详情页
 *
 */
public class PTPAccountDetailActivity extends BaseActivity implements OnClickListener{

    private ImageView iv_back_operate, platformLogoUrl, iv_show;
	private Button iv_right_operate, btn_radeDiscountStatus;
    /**
     * Text targets filled from the detail reply; tv_yield_change and tv_date_change are label
     * views whose wording changes with the trade status.
     */
    private TextView tv_top_title, projectName, tradeAmt, annualInterestRate, 
    	yieldAmt, completeDate, activityRemark, createdDate, completeDate2,
    	tradeStatusDesc, tv_yield_change, tv_date_change,
    	tradeDiscountStatus;
	private LinearLayout ll_detail;
	/**
	 * id is the record id from the Intent and is sent both as "id" and as "tradeId"; discountCode
	 * holds the coupon picked in the popup until consume() sends it.
	 */
	private String id, tradeId, discountCode;
	/**
	 * Filled from the coupon list reply and shared by reference with the wheel adapter and the
	 * popup listeners.
	 */
	private List<CouponBean> listData = new ArrayList<>();
	private PopupWindow popupWindow;
	private View mMenuView;
	private LinearLayout root;
	/**
	 * Stays null until the first detail reply parses, and onClick checks for that.
	 */
	private RecordDetaiBean recordBean;

	@Override
	public void findViews() {
		// addListeners and init dereference these fields, so the views must be bound first; note
		// that tv_yield_change is bound to R.id.yieldDesc.
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		platformLogoUrl = (ImageView) findViewById(R.id.platformLogoUrl);
		iv_show = (ImageView) findViewById(R.id.iv_show);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		
		projectName = (TextView) findViewById(R.id.projectName);
		tradeAmt = (TextView) findViewById(R.id.tradeAmt);
		annualInterestRate = (TextView) findViewById(R.id.annualInterestRate);
		yieldAmt = (TextView) findViewById(R.id.yieldAmt);
		completeDate = (TextView) findViewById(R.id.completeDate);
		activityRemark = (TextView) findViewById(R.id.activityRemark);
		createdDate = (TextView) findViewById(R.id.createdDate);
		completeDate2 = (TextView) findViewById(R.id.completeDate2);
		tradeStatusDesc = (TextView) findViewById(R.id.tradeStatusDesc);
		ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
		root = (LinearLayout) findViewById(R.id.root);
		tv_yield_change = (TextView) findViewById(R.id.yieldDesc);
		tv_date_change = (TextView) findViewById(R.id.tv_date_change);
		btn_radeDiscountStatus = (Button) findViewById(R.id.btn_radeDiscountStatus);
		tradeDiscountStatus = (TextView) findViewById(R.id.tradeDiscountStatus);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		ll_detail.setOnClickListener(this);
		btn_radeDiscountStatus.setOnClickListener(this);
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_ptp_acount_detail;
	}

	@Override
	public void init() {
		// The title reads "investment detail".
		tv_top_title.setText("投资详情");
		iv_back_operate.setImageResource(R.drawable.back);
		if (getIntent()!=null) {
			// If the extra is absent, id stays null and is sent as such in every request below.
			id = getIntent().getStringExtra("id");
		}
		ptpTradeDetail();
	}
	
	private void ptpTradeDetail() {
		// The dialog opened here is closed by whichever listener answers, success or error.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
        HashMap<String,String> params=new HashMap<>();
        HttpVolleyRequest<String> request=new HttpVolleyRequest<>(this);
      
        // Every request authenticates with the token of the user held by App.
        params.put("token",App.getInstance().getUserInfo().token);
        params.put("id",id);
        
       // Key 0 makes the shared success listener parse the reply as the record detail.
       request.HttpVolleyRequestString(URLs.getTransPath("ptpTradeDetail"), params, successListener(0), errorListener);
	}
	
	/**
	 * Unlike the other requests this opens no progress dialog; it runs right after a withdrawal
	 * reply and asks for coupons usable on this record, answered under key 1.
	 */
	private void usable() {
        HashMap<String,String> params=new HashMap<>();
        HttpVolleyRequest<String> request=new HttpVolleyRequest<>(this);
      
        params.put("token",App.getInstance().getUserInfo().token);
        params.put("tradeId",id);
        
       request.HttpVolleyRequestString(URLs.getTransPath("usable"), params, successListener(1), errorListener);
	}
	
	private void consume() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
        HashMap<String,String> params=new HashMap<>();
        HttpVolleyRequest<String> request=new HttpVolleyRequest<>(this);
      
        params.put("token",App.getInstance().getUserInfo().token);
        // discountCode must already be set by showPopUp, which assigns it before the OK button can
        // be pressed.
        params.put("discountCode",discountCode);
        params.put("tradeId",id);
        
       request.HttpVolleyRequestString(URLs.getTransPath("consume"), params, successListener(2), errorListener);
	}
	
	private void withDrawPtp() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
        HashMap<String,String> params=new HashMap<>();
        HttpVolleyRequest<String> request=new HttpVolleyRequest<>(this);
      
        params.put("token",App.getInstance().getUserInfo().token);
        params.put("tradeId",id);
        
       // Triggered only by the withdraw button, which is visible only when tradeDiscountStatus is
       // "2"; the reply is handled under key 3.
       request.HttpVolleyRequestString(URLs.getTransPath("withDrawPtp"), params, successListener(3), errorListener);
	}
	
	/**
	 * Network failures only close the progress dialog: no message is shown and no retry is made,
	 * so the screen keeps its previous state.
	 */
	Response.ErrorListener errorListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {

        	mDialogHelper.stopProgressDialog();
        }
    };

	/**
	 * Builds a fresh listener per request whose captured key selects the branch below; the
	 * progress dialog is closed first for every key, even where none was opened.
	 */
	private Response.Listener<String> successListener(final int key) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                mDialogHelper.stopProgressDialog();
                Logger.e("TAG", "baseData=="+baseData);
            	switch (key) {
				case 0:
                	try {
                        JSONObject jsonObject=new JSONObject(baseData);
                        String errCode=jsonObject.optString("errCode");
                        String errMsg=jsonObject.optString("errMsg");
                        
                        // An empty errCode marks success; in this branch a reply carrying an
                        // errCode is dropped without any message.
                        if(TextUtils.isEmpty(errCode)){
                        	Gson gson=new Gson();
                        	// Gson maps the reply fields by name onto RecordDetaiBean; the bean is
                        	// kept for the detail-row click.
                        	recordBean=gson.fromJson(baseData, RecordDetaiBean.class);
                        	ImageLoader.getInstance().displayImage(recordBean.platformLogoUrl, platformLogoUrl, App.getInstance().getOptions2());
                        	projectName.setText(recordBean.projectName);
                        	tradeAmt.setText("¥"+recordBean.tradeAmt);
                        	annualInterestRate.setText(recordBean.annualInterestRate+"%");
                        	yieldAmt.setText("¥"+recordBean.yieldAmt);
                        	completeDate.setText(recordBean.completeDate);
                        	activityRemark.setText(recordBean.activityRemark);
                        	createdDate.setText(recordBean.createdDate);
                        	tradeStatusDesc.setText(recordBean.tradeStatusDesc);
                        	// The three status checks are independent; for a status matching none,
                        	// the layout's default labels stay and completeDate shows the value
                        	// set above. For "0301" the labels become bid deadline and pending
                        	// yield, and completeDate is overwritten with bidEndTime.
                        	if ("0301".equals(recordBean.tradeStatus)) {
                        		tv_date_change.setText("投标截止:");
                        		tv_yield_change.setText("待收收益:");
                        		completeDate.setText(recordBean.bidEndTime);
							}
                        	if ("0302".equals(recordBean.tradeStatus)) {
                        		tv_date_change.setText("回款日期:");
                        		tv_yield_change.setText("预期收益:");
                        		completeDate.setText(recordBean.completeDate);
							}
                        	if ("0303".equals(recordBean.tradeStatus)) {
                        		tv_date_change.setText("回款日期:");
                        		tv_yield_change.setText("实现收益:");
                        		// For "0303" the date goes to completeDate2 while completeDate
                        		// keeps the value set earlier, and iv_show is revealed.
                        		completeDate2.setText(recordBean.completeDate);
                        		iv_show.setVisibility(View.VISIBLE);
							}
                        	// Only "2" shows the withdraw button, labelled "withdraw"; any other
                        	// value, null included, hides it, while the status description is
                        	// shown in both cases.
                        	if ("2".equals(recordBean.tradeDiscountStatus)) {
                        		btn_radeDiscountStatus.setText("提现");
                        		tradeDiscountStatus.setVisibility(View.VISIBLE);
                        		btn_radeDiscountStatus.setVisibility(View.VISIBLE);
                        		tradeDiscountStatus.setText(recordBean.tradeDiscountStatusDesc);
							}else {
	                        	tradeDiscountStatus.setText(recordBean.tradeDiscountStatusDesc);
                        		tradeDiscountStatus.setVisibility(View.VISIBLE);
								btn_radeDiscountStatus.setVisibility(View.GONE);
							}
                        	
                        }
                        
                       
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
					break;
				case 1:
					try {
                        JSONObject jsonObject=new JSONObject(baseData);
                        String errCode=jsonObject.optString("errCode");
                        String errMsg=jsonObject.optString("errMsg");
                        
                       Gson gson=new Gson();
                        if(TextUtils.isEmpty(errCode)){
                        	String resultList=jsonObject.optString("resultList");
                        	// The TypeToken carries the generic List<CouponBean> type that a plain
                        	// class literal cannot express.
                        	List<CouponBean> datas=gson.fromJson(resultList, new TypeToken<List<CouponBean>>(){}.getType());
                        	 // On an empty or missing list, listData keeps its previous contents
                        	 // and no popup opens.
                        	 if (datas != null && datas.size()>0) {
                        		 listData.clear();
                        		 listData.addAll(datas);
                        		 // the coupon picker is what the list is fetched for
                        		 showPopUp();
                        	 }
                        	
                        }
                        
                       
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
					break;
				case 2:
					try {
                        JSONObject jsonObject=new JSONObject(baseData);
                        String errCode=jsonObject.optString("errCode");
                        String errMsg=jsonObject.optString("errMsg");
                       Gson gson=new Gson();
                        if(TextUtils.isEmpty(errCode)){
                        	 String flag = jsonObject.optString("flag");
                        	 // A flag of "S" reloads the detail so the discount status and the
                        	 // button reflect the consumed coupon; any other flag leaves the
                        	 // screen unchanged.
                        	 if ("S".equals(flag)) {
                        		 ptpTradeDetail();
                        	 }
                        		
                        }else {
                        	// On failure the server's errMsg is shown as a toast.
                        	showToast(errMsg);
						}
                        
                       
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
					break;
				case 3:
					try {
                        JSONObject jsonObject=new JSONObject(baseData);
                        String errCode=jsonObject.optString("errCode");
                        String errMsg=jsonObject.optString("errMsg");
                       
                        if(TextUtils.isEmpty(errCode)){
                        	 String flag = jsonObject.optString("flag");
                        	 if ("S".equals(flag)) {
                        		 showToast("提现成功");
                        		 // A successful withdrawal chains straight into the coupon
                        		 // request, so the picker follows it.
                        		 usable();
                        	 }
                        		
                        }else {
                        		 // Error codes choose the follow-up: "0012" offers a return to
                        		 // LoginActivity, "1002" and "1003" offer BindIdCardActivity or
                        		 // BindCardActivity through createDialog with channelCode "00001",
                        		 // and any other code only toasts errMsg.
                        		 if ("0012".equals(errCode)) {
                        			Intent intent = new Intent(activity, LoginActivity.class);
     								AlertDialogUtils.createDialog2("您的账号登录过期,请重新登录",
     										activity, intent);
 								}
 								else if ("1002".equals(errCode)) {
 									Intent intent = new Intent(activity,
 											BindIdCardActivity.class);
 									intent.putExtra("channelCode", "00001");
 									createDialog("你还没有点财宝账户，提现至点财宝还有额外收益 是否立即开户？", activity,
 											intent);
 								} else if ("1003".equals(errCode)) {
 									Intent intent = new Intent(activity,
 											BindCardActivity.class);									
 									intent.putExtra("channelCode",
 											"00001");									
 									createDialog("你还没有点财宝账户，提现至点财宝还有额外收益 是否立即开户？", activity,
 											intent);
 								} else {
 									showToast(errMsg);
 								}
						}
                        
                       
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
					break;
				
				default:
					break;
				}
            }
        };
    }
	/**
	 * Description:一个带有跳转的dialog
	 */
	public static void createDialog(String messgage, final Activity act,
			final Intent intent) {
		// Static, so the host activity is passed in explicitly; OK dismisses the dialog and then
		// starts the given Intent from that activity, while cancel only dismisses it.
		final CustomDialog dialog = new CustomDialog(act,
				R.style.custom_dialog_style, R.layout.ok_cancel_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		// The message is set after show(), once the dialog's views can be looked up.
		message.setText(messgage);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				act.startActivity(intent);
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_detail:
			// The row does nothing until a detail reply has produced recordBean.
			if (recordBean == null) {
				break;
			}
			Intent intent = new Intent(activity, PTPDetailActivity.class);
			// The record's productId is passed on under the extra name "projectId".
			intent.putExtra("projectId", recordBean.productId);
			startActivity(intent);
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.btn_radeDiscountStatus:
			withDrawPtp();
			break;
		default:
			break;
		}
	}
	
	 private void showPopUp() {
		// A new PopupWindow and view are built on every call, so each withdrawal success shows a
		// fresh picker over the current listData.
		popupWindow = new PopupWindow(activity);
  	    LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE );  
  	    mMenuView = mInflater.inflate(R.layout.act_wheel_dialog, null);
         
         popupWindow.setContentView(mMenuView);
         popupWindow.setWidth(LayoutParams.MATCH_PARENT);
         popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

         popupWindow.setFocusable(true);		// 取得焦点
		
		popupWindow.setAnimationStyle(R.style.AnimBottom);	//设置动画
		
		popupWindow.setBackgroundDrawable(null);	//生成背景
		
		Button ok = (Button) mMenuView.findViewById(R.id.ok);
		Button cancel = (Button) mMenuView.findViewById(R.id.cancel);
		WheelView wheelView = (WheelView) mMenuView.findViewById(R.id.wheelView);
		// The adapter receives listData itself, so it shows whatever the list holds when the wheel
		// draws.
		wheelView.setViewAdapter(new WheelAdapter(activity, listData));
		// Dims the activity window to 70% while the popup is open; the dismiss listener and both
		// buttons restore full opacity.
		backgroundAlpha(0.7f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// The changing listener fires only when the wheel moves, so the initially shown coupon is
		// recorded here; the caller opens the popup only with a non-empty list, so index 0 exists.
		discountCode = listData.get(wheelView.getCurrentItem()).discountCode;
		wheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// discountCode starts at the initially shown coupon and follows the wheel, so
				// consume() sends the selected one.
				discountCode = listData.get(newValue).discountCode;
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				// The popup is dismissed before consume() opens its progress dialog.
				consume();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		
		mMenuView.setOnTouchListener(new OnTouchListener() {
              
 			@Override  
             public boolean onTouch(View v, MotionEvent event) {  
                   
                 // Touches landing above the top of pop_layout dismiss the popup on release; for
                 // example, with pop_layout's top at 200 px, a release at y = 150 closes it and
                 // one at y = 250 does not.
                 int height = mMenuView.findViewById(R.id.pop_layout).getTop();  
                 int y=(int) event.getY();  
                 if(event.getAction()==MotionEvent.ACTION_UP){  
                     if(y<height){  
                    	 popupWindow.dismiss();
                    	 backgroundAlpha(1f);
                     }  
                 }               
                 // Returning true consumes every touch on the content view, including those that
                 // do not dismiss.
                 return true;  
             }  
         });  
             
         //显示窗口
         popupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
         
     }
	
	 /**
	  * 设置添加屏幕的背景透明度
	  * 
	  * @param bgAlpha
	  */
	 public void backgroundAlpha(float bgAlpha) {
		 // Changes the alpha of the whole activity window: 0.7 dims it behind the popup, and 1
		 // restores it.
		 WindowManager.LayoutParams lp = getWindow().getAttributes();
		 lp.alpha = bgAlpha;  //0.0-1.0
		 getWindow().setAttributes(lp);
	 }

	 /**
	  * Wheel text adapter over the coupon list it is given; each row shows one coupon.
	  */
	 class WheelAdapter extends AbstractWheelTextAdapter {
			Context context;
			List<CouponBean> list;
			/**
			 * Leaves list null, so the wheel built this way has zero items.
			 */
			protected WheelAdapter(Context context) {
				super(context);
			}
			protected WheelAdapter(Context context, List<CouponBean> list) {
				super(context);
				this.context = context;
				this.list = list;
			}
			 
			
			@Override
			public int getItemsCount() {
				// A null list counts as zero items rather than failing.
				return list == null ? 0 : list.size();
			}

			@Override
			protected CharSequence getItemText(int index) {
				// The row text joins discountTitle and valueDesc directly, with no separator
				// between them.
				return list.get(index).discountTitle+list.get(index).valueDesc;
			}
		}
}
