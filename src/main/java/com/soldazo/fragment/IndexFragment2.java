/*
 * Home-screen fragment that shows an auto-scrolling banner pager and three product entry buttons,
 * and loads banner images and an ad from the server once in initData. While the fragment is
 * resumed, a daemon Timer sends message 1 to the main-thread handler every 5 seconds, and the
 * handler advances the pager. The network reply fills bannerBeans and may show one of two
 * overlays. The first is a dimming tips popup, shown when the saved "isSHow" preference is true.
 * The second is an ad dialog, shown only when the tips popup is not shown and the ad's id differs
 * from the one saved under "PTP_AD_PAGE_TYPE01".
 */
package com.soldazo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.activity.CurrentBaoActivity;
import com.soldazo.activity.GlobalSearchActivity;
import com.soldazo.activity.IndexFundActivity;
import com.soldazo.activity.IndexPtpActivity;
import com.soldazo.activity.WebView3Activity;
import com.soldazo.adapter.CommonPagerAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.AdInfoBean;
import com.soldazo.bean.BannerBean;
import com.soldazo.bean.IntroInfoBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.CustomNetworkImageView;
import com.soldazo.views.DispatchViewPager;
import com.soldazo.views.indicator.IconPageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment2 extends BaseFragment implements View.OnClickListener {

    private Button btn_fund;
    private Button btn_ptp;
    private Button btn_current;
    private DispatchViewPager dispatchViewPager;
    private IconPageIndicator iconPageIndicator;
    TimerTask task;
    Timer timer;
    /**
     * Backing list handed to bannerAdapter in initView; every change to it is followed by
     * notifying both the adapter and the page indicator.
     */
    private List<BannerBean> bannerBeans = new ArrayList<BannerBean>();
    private CommonPagerAdapter<BannerBean> bannerAdapter;
    /**
     * Loaded from the "isSHow" preference in initData; when true the tips popup is shown and the
     * ad dialog is suppressed for that load.
     */
    private boolean isFirst = true;
    private TextView tv_desc;
    private AdInfoBean adInfoBean;
    private ImageView iv_back_operate;
    private ImageView iv_right_view;
    private TextView tv_top_title;
    private String projectId;
    private List<IntroInfoBean> listData = new ArrayList<IntroInfoBean>();

    @Override
    public int getMianLayout() {
        return R.layout.frg_index2;
    }

    @Override
    public void initView() {
        iv_back_operate = (ImageView) mianView.findViewById(R.id.iv_back_operate);
        iv_right_view = (ImageView) mianView.findViewById(R.id.iv_right_view);
        tv_top_title = (TextView) mianView.findViewById(R.id.tv_top_title);
        tv_desc = (TextView) mianView.findViewById(R.id.tv_desc);
        btn_current = (Button) mianView.findViewById(R.id.btn_current);
        btn_ptp = (Button) mianView.findViewById(R.id.btn_ptp);
        btn_fund = (Button) mianView.findViewById(R.id.btn_fund);
        iconPageIndicator = (IconPageIndicator) mianView.findViewById(R.id.home_indicator);
        dispatchViewPager = (DispatchViewPager) mianView.findViewById(R.id.vp_banner_title);
        bannerAdapter = new CommonPagerAdapter<BannerBean>(activity, bannerBeans);
        dispatchViewPager.setAdapter(bannerAdapter);
        iconPageIndicator.setViewPager(dispatchViewPager);
    }

    @Override
    public void initData() {
        tv_top_title.setText("来点财");
        iv_back_operate.setImageResource(R.drawable.chlm);
        iv_right_view.setImageResource(R.drawable.fangda);
        iv_right_view.setVisibility(View.VISIBLE);
        // Defaults to true, so the tips popup appears when the preference has never been written.
        isFirst = shareSetting.getBoolean("isSHow", true);
        indexInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timer == null) {
            timer = new Timer(true);
        }
        if (task == null) {
            task = new TimerTask() {
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
            // Runs on the Timer's thread, so it only posts a message; the pager itself is moved in
            // the handler on the main thread.
            timer.schedule(task, 5000, 5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        task = null;
        handler.removeMessages(1);
    }

    /**
     * banner图片滚动
     */
    Handler handler = new Handler() {
        // Moves to the next page and wraps after the last one. With 3 pages, item 1 goes to 2 and
        // item 2 goes back to 0.
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    int current = dispatchViewPager.getCurrentItem();
                    if (current == dispatchViewPager.getAdapter().getCount() - 1) {
                        dispatchViewPager.setCurrentItem(0, true);
                    } else {
                        dispatchViewPager.setCurrentItem(current + 1, true);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void indexInfo() {
        // Posts to the "indexInfo" endpoint and handles the reply with key 4. The token is sent
        // only when it is non-null, so a logged-out user still gets banners.
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
        HashMap<String, String> params = new HashMap<String, String>();
        if (App.getInstance().getUserInfo().token != null) {
            params.put("token", App.getInstance().getUserInfo().token);
        }
        request.HttpVolleyRequestStringPost(URLs.getTransPath("indexInfo"), params, successListener(4), errorListener);
    }

    @Override
    public void initListener() {
        iv_back_operate.setOnClickListener(this);
        iv_right_view.setOnClickListener(this);
        btn_current.setOnClickListener(this);
        btn_ptp.setOnClickListener(this);
        btn_fund.setOnClickListener(this);
    }

    /**
     * Builds a reply handler whose key picks the parsing branch; only key 4 is handled here. The
     * progress dialog is stopped on every reply, whatever the key.
     */
    private Response.Listener<String> successListener(final int key) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                Logger.e("TAG", "baseData==" + baseData);
                mDialogHelper.stopProgressDialog();

                JSONObject jsonObject;
                switch (key) {
                    case 4:

                        try {
                            jsonObject = new JSONObject(baseData);
                            String errCode = jsonObject.optString("errCode");
                            String errMsg = jsonObject.optString("errMsg");
                            // An empty or missing errCode counts as success; any error reply is
                            // ignored silently.
                            if (TextUtils.isEmpty(errCode)) {
                                Gson gson = new Gson();
                                // optString yields an empty string when imgList is absent, so the
                                // banners are left untouched in that case. Parsed items are
                                // appended to what bannerBeans already holds.
                                if (!TextUtils.isEmpty(jsonObject.optString("imgList"))) {
                                    List<BannerBean> datas = gson.fromJson(jsonObject.optString("imgList"), new TypeToken<List<BannerBean>>() {
                                    }.getType());
                                    if (datas.size() > 0) {
                                        bannerBeans.addAll(datas);
                                    }
                                    bannerAdapter.notifyDataSetChanged();
                                    // The indicator keeps its own page count, so it must be told
                                    // separately or its dots would not match the pages.
                                    iconPageIndicator.notifyDataSetChanged();
                                }
                                if (isFirst) {
                                    showMenu(iv_back_operate);
                                }

                                adInfoBean = gson.fromJson(jsonObject.optString("adInfo"), AdInfoBean.class);
                                // Id of the last ad the user tapped through; the empty default
                                // means any ad with an id counts as unseen.
                                String id = shareSetting.getString("PTP_AD_PAGE_TYPE01", "");

                                if (adInfoBean != null && !id.equals(adInfoBean.id)) {
                                    if ("AD_POSITION_TYPE01".equals(adInfoBean.adPosition)) {
                                        // Requires a non-empty image URL and no tips popup on this
                                        // load, so the ad dialog and the tips popup never stack.
                                        if (!TextUtils.isEmpty(adInfoBean.imgUrl) && !isFirst) {
                                            createDialogIndex(adInfoBean, activity);
                                        }
                                    } else if ("AD_POSITION_TYPE02".equals(adInfoBean.adPosition)) {

                                    }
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
     * Shows the ad image in a dialog. The close icon only dismisses it, so the same ad appears
     * again on the next load. Tapping the image saves the ad id, which stops further showings, and
     * opens its destUrl in WebView3Activity.
     */
    public void createDialogIndex(final AdInfoBean adInfoBean, final Context ctx) {
        final CustomDialog dialog = new CustomDialog(ctx, R.style.custom_dialog_style, R.layout.index_dialog);
        // Outside taps do not close the dialog, but the back key still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        CustomNetworkImageView iv_imgUrl = (CustomNetworkImageView) dialog.findViewById(R.id.iv_imgUrl);
        iv_imgUrl.setDefaultImage(true);
        iv_imgUrl.setImageUrl(adInfoBean.imgUrl, App.getInstance().mImageLoader);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        iv_imgUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // commit writes synchronously, so the id is stored before the web page opens.
                shareSetting.edit().putString("PTP_AD_PAGE_TYPE01", adInfoBean.id).commit();
                Intent intent = new Intent(ctx, WebView3Activity.class);
                intent.putExtra("pageUrl", adInfoBean.destUrl);
                intent.putExtra("type", "1");
                ctx.startActivity(intent);
            }
        });


    }


    /**
     * 错误监听
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mDialogHelper.stopProgressDialog();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_operate:
                fragmentListener.onClickListener(5);
                break;
            case R.id.iv_right_view:
                startActivity(new Intent(activity, GlobalSearchActivity.class));
                break;
            case R.id.btn_current://活宝
                MobclickAgent.onEvent(activity, "top_huo_1");
                startActivity(new Intent(activity, CurrentBaoActivity.class));
                break;
            case R.id.btn_ptp://定宝
                MobclickAgent.onEvent(activity, "top_ding_1");
                startActivity(new Intent(activity, IndexPtpActivity.class));
                break;
            case R.id.btn_fund://基金
                MobclickAgent.onEvent(activity, "top_ji_1");
                startActivity(new Intent(activity, IndexFundActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole host window, not of a single view; showMenu sets 0.3
        // while its popup is up and 1 to restore it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        //0.0-1.0
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    @SuppressLint("InflateParams")
    private void showMenu(View layout) {
        // Inflated with no parent, so the root layout parameters are not applied and the popup
        // sizes itself as WRAP_CONTENT.
        View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_tips, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        ImageView iv_tips = (ImageView) contentView.findViewById(R.id.iv_tips);
        iv_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                backgroundAlpha(1f);
                fragmentListener.onClickListener(6);
            }
        });
        backgroundAlpha(0.3f);
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(null);
        // Focusable plus outside-touchable lets a tap outside or the back key dismiss the popup,
        // and the dismiss listener then undoes the dimming.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(layout);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                return false;
            }
        });
        // Shifts the already shown popup right by half the anchor's measured width; the -1
        // arguments keep its current size.
        popupWindow.update(layout, layout.getMeasuredWidth() / 2, 0, -1, -1);
    }


}
