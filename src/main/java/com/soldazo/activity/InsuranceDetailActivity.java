/*
 * Shows the detail screen for one insurance product whose id comes from the launching Intent. init
 * fires two requests: one for the product detail, which also carries the comment list, and one for
 * the user's current recommend state. successListener's key routes each reply to the branch that
 * fills the views. The product bean and the flag string are shared state that the click handlers
 * read later, so the watchlist toggle, comment list and tv_face taps depend on earlier replies
 * having arrived. Pull-down and a returning comment screen both re-fetch the detail.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.Comment2Adapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.CommentBean;
import com.soldazo.bean.InsuranceDetailBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保险详情
 */
public class InsuranceDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back_operate;
    private ImageView platformLogoUrl;
    private ImageView iv_right_view;
    private ImageView start;
    private ImageView iv_show;
    private LinearLayout ll_openTimeDesc;
    /**
     * Product id read from the launching Intent in init; it is sent with the detail,
     * recommend-state and recommend requests, and passed on to the comment screens and the web
     * page.
     */
    String id;
    private LinearLayout ll_xing;
    private TextView productName;
    private TextView highOpinionCount;
    private TextView negativeCount;
    private Button iv_right_operate;
    /**
     * Set only by a successful key-0 reply and null until then, which is why the start and
     * ll_comment clicks return early when it is null. Replies for keys 2, 3 and 5 write
     * isOpptional and highOpinionCount back into it, so later clicks see the current state.
     */
    private InsuranceDetailBean insuranceDetailBean;
    private TextView evaluationDimensionOne;
    private TextView evaluationDimensionTwo;
    private TextView evaluationDimensionThr;
    private TextView insuranceTypeDesc;
    private TextView underwritingAge;
    private TextView paymentMethod;
    private TextView featuredContent;
    private TextView issuingAgencyUrl;
    private TextView price;
    private TextView companyName;
    private LinearLayout ll_show;
    private TextView tv_show;
    private TextView tv_comment;
    private TextView commentCount;
    private TextView tv_face;
    private LinearLayout ll_comment;
    /**
     * Recommend state shared by three places. The key-4 reply fills it, a tv_face tap flips it
     * between "0" and "1" before the request is sent, and the key-5 reply reads it to decide
     * whether the count goes down or up. It stays null until the key-4 reply arrives.
     */
    String flag;
    private TextView tv_top_title;
    private PullToRefreshScrollView pulltorefreshscrollview;
    private MyListView lv_commentList;
    private Comment2Adapter adapter;
    /**
     * Backing list for the comment ListView. The key-0 branch refills it in place with clear and
     * addAll, and onItemClick reads it by position, so its order must match what the list shows.
     */
    private List<CommentBean> listData = new ArrayList<>();
    private Button appDownloadUrl;
    private Button btn_invest;
    @Override
    public void findViews() {
        // addListeners and init dereference these fields without null checks, so each id looked up
        // here must exist in act_insurance_detail.
        iv_back_operate = (ImageView)findViewById(R.id.iv_back_operate);
        platformLogoUrl = (ImageView) findViewById(R.id.platformLogoUrl);
        iv_right_view = (ImageView)findViewById(R.id.iv_right_view);
        iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
        btn_invest = (Button)findViewById(R.id.btn_invest);
        appDownloadUrl = (Button) findViewById(R.id.appDownloadUrl);
        tv_top_title = (TextView)findViewById(R.id.tv_top_title);
        companyName = (TextView) findViewById(R.id.companyName);
        insuranceTypeDesc = (TextView) findViewById(R.id.insuranceTypeDesc);
        underwritingAge = (TextView) findViewById(R.id.underwritingAge);
        price = (TextView)findViewById(R.id.price);
        featuredContent = (TextView)findViewById(R.id.featuredContent);
        paymentMethod = (TextView) findViewById(R.id.paymentMethod);
        productName = (TextView)findViewById(R.id.productName);
        highOpinionCount = (TextView)findViewById(R.id.highOpinionCount);
        negativeCount = (TextView)findViewById(R.id.negativeCount);
        evaluationDimensionOne = (TextView)findViewById(R.id.evaluationDimensionOne);
        evaluationDimensionTwo = (TextView)findViewById(R.id.evaluationDimensionTwo );
        evaluationDimensionThr = (TextView)findViewById(R.id.evaluationDimensionThr);
        issuingAgencyUrl    = (TextView) findViewById(R.id.issuingAgencyUrl);
        ll_openTimeDesc = (LinearLayout) findViewById(R.id.ll_openTimeDesc);
        ll_xing = (LinearLayout)findViewById(R.id.ll_xing);
        ll_show = (LinearLayout)findViewById(R.id.ll_show);
        iv_show = (ImageView)findViewById(R.id.iv_show);
        start = (ImageView)findViewById(R.id.start);
        lv_commentList = (MyListView)findViewById(R.id.lv_commentList);
        tv_show = (TextView)findViewById(R.id.tv_show);
        commentCount = (TextView)findViewById(R.id.commentCount);
        tv_comment = (TextView)findViewById(R.id.tv_comment);
        tv_face = (TextView)findViewById(R.id.tv_face);
        ll_comment = (LinearLayout)findViewById(R.id.ll_comment);
        pulltorefreshscrollview = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview);
    }
    @Override
    public void addListeners() {
        // Every view registered here shares this activity's onClick, which tells them apart by
        // view id. The pull-to-refresh listener and the comment item click are wired separately.
        iv_back_operate.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);
        iv_right_view.setOnClickListener(this);
        btn_invest.setOnClickListener(this);
        appDownloadUrl.setOnClickListener(this);
        issuingAgencyUrl.setOnClickListener(this);
        start.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        tv_face.setOnClickListener(this);
        pulltorefreshscrollview.setOnRefreshListener(onRefresh);
        lv_commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long rowId) {
                Intent intent = new Intent(activity,CommentDetailActivity.class);
                // The row position indexes straight into listData, so CommentDetailActivity
                // receives the id of the tapped comment.
                intent.putExtra("id", listData.get(position).id);
                startActivity(intent);
            }
        });
    }
    @Override
    public int getMianLayout() {
        return R.layout.act_insurance_detail;
    }

    @Override
    public void init() {
        tv_top_title.setText("产品详情");
        iv_back_operate.setImageResource(R.drawable.back);
        id = getIntent().getStringExtra("id");
        iv_right_operate.setText("更多");
        iv_right_operate.setVisibility(View.VISIBLE);
        // Pull-down only, so onPullUpToRefresh is never triggered.
        pulltorefreshscrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new Comment2Adapter(listData, activity);
        lv_commentList.setAdapter(adapter);
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
        // Both replies land in successListener, with keys 0 and 4; the first to arrive dismisses
        // the progress dialog even if the other is still pending.
        insuranceDetail();
        getMyBxSpcomment();
    }

    /**
     * Loads the product detail together with its comment list; the reply is handled by key 0. This
     * is also the reload path for pull-down and for a returning comment screen.
     */
    private void insuranceDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(this);
        params.put("id",id);
        // The token is added only when a user is logged in, so guests still receive the detail.
        if (null != App.getInstance().getUserInfo()) {
            params.put("token",App.getInstance().getUserInfo().token);
        }
        String url = URLs.getTransPath("insuranceDetail");
        httpVolleyRequest.HttpVolleyRequestString(url, params, successListener(0), errorListener);
    }
    /**
     * Fetches the current user's recommend state for this product; the key-4 reply stores it in
     * flag and picks the tv_face icon.
     */
    private void getMyBxSpcomment() {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(this);
        params.put("id",id);
        if (null != App.getInstance().getUserInfo()) {
            params.put("token",App.getInstance().getUserInfo().token);
        }
        String url = URLs.getTransPath("getMyBxSpcomment");
        httpVolleyRequest.HttpVolleyRequestString(url, params, successListener(4), errorListener);
    }
    /**
     * Sends the recommend choice given by type, which is either the new flag from a tv_face tap or
     * "1"/"2" from createDialog. It shows the progress dialog, and the key-5 reply adjusts the
     * displayed count.
     */
    private void doSpBxcomment(String type) {
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
        HashMap<String, String> params = new HashMap<String, String>();
        HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(this);
        params.put("id",id);
        params.put("type",type);
        if (null != App.getInstance().getUserInfo()) {
            params.put("token",App.getInstance().getUserInfo().token);
        }
        String url = URLs.getTransPath("doSpBxcomment");
        httpVolleyRequest.HttpVolleyRequestString(url, params, successListener(5), errorListener);
    }
    /**
     * Pull-down re-fetches only the detail (key 0) and not the recommend state; the listener that
     * handles the reply ends the spinner.
     */
    private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            insuranceDetail();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        }
    };
    /**
     * Shared by every request. On a network failure it only dismisses the dialog and ends the
     * refresh, leaving the views and shared state unchanged and showing no message.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            mDialogHelper.stopProgressDialog();
            pulltorefreshscrollview.onRefreshComplete();
        }
    };
    /**
     * Builds one listener per request kind, where key selects the branch that parses the reply: 0
     * detail, 2 watchlist add, 3 watchlist remove, 4 recommend state, 5 recommend toggle. Each
     * reply first stops the dialog and the refresh spinner, and an empty or missing errCode means
     * success. Unknown keys fall to default and do nothing.
     */
    private Response.Listener<String> successListener(final int key) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String baseData) {
                mDialogHelper.stopProgressDialog();
                pulltorefreshscrollview.onRefreshComplete();
                Logger.e("TAG", "baseData=="+baseData);
                switch (key) {
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(baseData);
                        String errCode = jsonObject.optString("errCode");
                        jsonObject.optString("errMsg");
                        // Success is signalled by the absence of errCode, so the body is parsed
                        // into the bean with Gson only in that case.
                        if(TextUtils.isEmpty(errCode)){
                            Gson gson = new Gson();
                            insuranceDetailBean = gson.fromJson(baseData, InsuranceDetailBean.class);
                            productName.setText(insuranceDetailBean.productName);
                            highOpinionCount.setText(insuranceDetailBean.highOpinionCount+"人推荐");
                            commentCount.setText("评论("+insuranceDetailBean.commentCount+")");
                            // A dimension score that is empty or exactly "0" shows the "- -"
                            // placeholder; any other string, for example "4.5", is appended after
                            // its label as is.
                            if(!TextUtils.isEmpty(insuranceDetailBean.evaluationDimensionOne) && !"0".equals(insuranceDetailBean.evaluationDimensionOne)){
                                evaluationDimensionOne.setText("保费价格:"+insuranceDetailBean.evaluationDimensionOne);
                            }else {
                                evaluationDimensionOne.setText("保费价格: - -");
                            }
                            if(!TextUtils.isEmpty(insuranceDetailBean.evaluationDimensionTwo) && !"0".equals(insuranceDetailBean.evaluationDimensionTwo)){
                                evaluationDimensionTwo.setText("保障范围:"+insuranceDetailBean.evaluationDimensionTwo);
                            }else {
                                evaluationDimensionTwo.setText("保障范围: - -");
                            }
                            if(!TextUtils.isEmpty(insuranceDetailBean.evaluationDimensionThr) && !"0".equals(insuranceDetailBean.evaluationDimensionThr)){
                                evaluationDimensionThr.setText("理赔便捷:"+insuranceDetailBean.evaluationDimensionThr);
                            }else {
                                evaluationDimensionThr.setText("理赔便捷: - -");
                            }
                            // compositeScore drives the star row in ll_xing; showStartLevel halves
                            // it to get the star count.
                            showStartLevel(insuranceDetailBean.compositeScore,ll_xing);
                            // commentList is re-read from the raw JSON as a typed list. A
                            // non-empty list replaces listData; an empty one shows tv_show and
                            // hides iv_show but leaves listData as it was. If the key is absent,
                            // the list and both views are left alone.
                            if(!TextUtils.isEmpty(jsonObject.optString("commentList"))){
                                List<CommentBean> data = gson.fromJson(jsonObject.optString("commentList"), new TypeToken<List<CommentBean>>(){}.getType());
                                if(data.size()>0){
                                    listData.clear();
                                    listData.addAll(data);
                                }else {
                                    tv_show.setVisibility(View.VISIBLE);
                                    iv_show.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            // Only the exact value "N" shows icon_add; any other value, including
                            // null, shows icon_reduce. This matches how the start click chooses
                            // between add and remove.
                            if("N".equals(insuranceDetailBean.isOpptional)){
                                start.setImageResource(R.drawable.icon_add);
                            }else {
                                start.setImageResource(R.drawable.icon_reduce);
                            }
                            // A price that is empty or "0" shows the no-quote text; otherwise it
                            // gets a yuan sign, so "128" shows as ¥128.
                            if(!TextUtils.isEmpty(insuranceDetailBean.price)&& !"0".equals(insuranceDetailBean.price)){
                                price.setText("¥"+insuranceDetailBean.price);
                            }else {
                                price.setText("暂无报价");
                            }
                            // Each of these text fields falls back to "--" when its value is empty
                            // or null.
                            if(TextUtils.isEmpty(insuranceDetailBean.companyName)){
                                companyName.setText("--");
                            }else {
                                companyName.setText(insuranceDetailBean.companyName);
                            }
                            if(TextUtils.isEmpty(insuranceDetailBean.featuredContent)){
                                featuredContent.setText("--");
                            }else {
                                featuredContent.setText(insuranceDetailBean.featuredContent);
                            }
                            if(TextUtils.isEmpty(insuranceDetailBean.paymentMethod)){
                                paymentMethod.setText("--");
                            }else {
                                paymentMethod.setText(insuranceDetailBean.paymentMethod);
                            }
                            if(TextUtils.isEmpty(insuranceDetailBean.underwritingAge)){
                                underwritingAge.setText("--");
                            }else {
                                underwritingAge.setText(insuranceDetailBean.underwritingAge);
                            }
                            if(TextUtils.isEmpty(insuranceDetailBean.insuranceTypeDesc)){
                                insuranceTypeDesc.setText("--");
                            }else {
                                insuranceTypeDesc.setText(insuranceDetailBean.insuranceTypeDesc);
                            }

                            // The logo is loaded only when a URL is present, so an empty value
                            // keeps whatever the layout shows.
                            if(!TextUtils.isEmpty(insuranceDetailBean.platformLogoUrl)){
                                ImageLoader.getInstance().displayImage(insuranceDetailBean.platformLogoUrl, platformLogoUrl,App.getInstance().getOptions2());
                            }

                            // Posting defers the scroll until after the layout queued by
                            // notifyDataSetChanged, so the screen returns to the top once the
                            // comment list has grown.
                            lv_commentList.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((ScrollView)pulltorefreshscrollview.getRefreshableView()).smoothScrollTo(0, 0);
                                }
                            });
                        }else{
                            // In this branch errCode 0012 opens the login dialog, while the other
                            // branches start LoginActivity directly; any other code is shown raw
                            // in a toast.
                            if("0012".equals(errCode)){
                                AlertDialogUtils.createLoginDialog(activity);
                            }else{
                                Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Watchlist-add reply: only flag "S" counts as done. The bean and icon then switch
                // to the on-list state, so the next tap on start removes.
                case 2:
                    try {
                        JSONObject json = new JSONObject(baseData);
                        json.optString("flag");
                        String errCode=json.optString("errCode");
                        if(TextUtils.isEmpty(errCode)){
                            if("S".equals(json.optString("flag"))){
                                Toast.makeText(activity,"添加自选成功",Toast.LENGTH_SHORT).show();
                                insuranceDetailBean.isOpptional = "Y";
                                start.setImageResource(R.drawable.icon_reduce);
                            }
                        }else{
                            if("0012".equals(errCode)){
                                startActivity(new Intent(activity,LoginActivity.class));
                            }else{
                                Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Counterpart of case 2 for removal: flag "S" sets isOpptional to "N" and restores
                // icon_add, so the next tap adds again.
                case 3:
                    try {
                        JSONObject json = new JSONObject(baseData);
                        json.optString("flag");
                        String errCode=json.optString("errCode");
                        if(TextUtils.isEmpty(errCode)){
                            if("S".equals(json.optString("flag"))){
                                Toast.makeText(activity,"删除自选成功",Toast.LENGTH_SHORT).show();
                                insuranceDetailBean.isOpptional = "N";
                                start.setImageResource(R.drawable.icon_add);
                            }
                        }else{
                            if("0012".equals(errCode)){
                                startActivity(new Intent(activity,LoginActivity.class));
                            }else{
                                Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Stores the server's recommend flag in the shared field; "0" shows icon_zan and
                // anything else shows icon_zan1.
                case 4:
                    try {
                        JSONObject json = new JSONObject(baseData);
                        flag = json.optString("flag");
                        String errCode=json.optString("errCode");
                        if(TextUtils.isEmpty(errCode)){
                            if("0".equals(flag)){
                                tv_face.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_zan),null, null);
                            }else {
                                tv_face.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_zan1),null, null);
                            }
                        }else{
                            if("0012".equals(errCode)){
                                startActivity(new Intent(activity,LoginActivity.class));
                            }else{
                                Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Uses flag as already flipped by the tv_face tap. With flag "0" the count drops
                // by one and icon_zan shows; otherwise it rises by one, for example "12" becomes
                // "13" and icon_zan1 shows. The bean must already be loaded, and highOpinionCount
                // must be an integer string, because parseInt throws on anything else.
                case 5:
                    try {
                        JSONObject json = new JSONObject(baseData);
                        String errCode=json.optString("errCode");
                        if(TextUtils.isEmpty(errCode)){
                            if("0".equals(flag)){
                                insuranceDetailBean.highOpinionCount = Integer.parseInt(insuranceDetailBean.highOpinionCount)-1+"";
                                highOpinionCount.setText(insuranceDetailBean.highOpinionCount+"人推荐");
                                tv_face.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_zan),null, null);
                            }else {
                                insuranceDetailBean.highOpinionCount = Integer.parseInt(insuranceDetailBean.highOpinionCount)+1+"";
                                highOpinionCount.setText(insuranceDetailBean.highOpinionCount+"人推荐");
                                tv_face.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_zan1),null, null);
                            }
                        }else{
                            if("0012".equals(errCode)){
                                startActivity(new Intent(activity,LoginActivity.class));
                            }else{
                                Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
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




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.start:
            // Taps are ignored until the detail has loaded, because the current watchlist state
            // lives in the bean.
            if(insuranceDetailBean == null){
                break;
            }
            // Guests are sent to login. Logged-in users get add or remove, chosen from
            // isOpptional, and both use the bean's id rather than the Intent id.
            if(App.getInstance().getUserInfo()!=null){
                if("N".equals(insuranceDetailBean.isOpptional)){
                    insuranceAdd(insuranceDetailBean.id);
                }else {
                    insuranceRemove(insuranceDetailBean.id);
                }
            }else{
                startActivity(new Intent(activity,LoginActivity.class));
            }
            break;
        case R.id.tv_comment:
            // Request code 1 pairs with onActivityResult, which reloads the detail when this
            // screen returns result code 2.
            Intent intent1= new Intent(activity,CommentActivity.class);
            intent1.putExtra("id", id);
            intent1.putExtra("type", "addInsuranceComment");
            intent1.putExtra("flag", "insurance");
            startActivityForResult(intent1, 1);
            break;
        case R.id.ll_comment:
            if (insuranceDetailBean == null) {
                return;
            }
            // A comment count of exactly "0" shows a toast instead of opening the list; return and
            // break act the same here because nothing follows the switch.
            if ("0".equals(insuranceDetailBean.commentCount)) {
                showToast("暂无内容");
                return;
            }
            Intent intent = new Intent(activity, CommentListActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", "commentInsuranceList");
            startActivity(intent);
            break;
        case R.id.tv_face:
            // Flips flag before sending, so a null flag (state not yet loaded) becomes "0"; the
            // key-5 reply then reads this new value.
            if("0".equals(flag)){
                flag = "1";
            }else {
                flag ="0";
            }
            doSpBxcomment(flag);
            break;
        case R.id.iv_back_operate:
            finish();
            break;
        case R.id.tv_pingtai:
            startActivity(new Intent(activity,PingTaiActivity.class));
            break;
        case R.id.iv_right_operate:
            // a visitor who is not logged in gets the page without a token
            String token = App.getInstance().getUserInfo() != null ? App.getInstance().getUserInfo().token : "";
            // Opens the product page in WebView3Activity with the product id and token appended as
            // query parameters; the title and type "1" are passed through to that screen.
            Intent intent3=new Intent(activity,WebView3Activity.class);
            intent3.putExtra("pageUrl","https://203.0.113.10:8080/fileService/h5/ptp/html/detail_bx.html?id="+id+"&token="+token);
            intent3.putExtra("title", "产品详情");
            intent3.putExtra("type", "1");
            startActivity(intent3);
            break;
        default:
            break;
        }
    }
    /**
     * Paints each ImageView child of ll from starLevel halved. With "7", xings is 3.5: children
     * 0–2 get icon_xing1, child 3 (3.5−3 = 0.5) gets icon_xing2, and child 4 gets icon_xing3. ""
     * or "0" paints every child icon_xing3. starLevel must be non-null and numeric, and every
     * child must be an ImageView.
     */
    public void showStartLevel(String starLevel,LinearLayout ll){
        if("".equals(starLevel)||"0".equals(starLevel)){
            for (int i = 0; i < ll.getChildCount(); i++) {
                ImageView imageView = (ImageView) ll.getChildAt(i);
                imageView.setImageResource(R.drawable.icon_xing3);
            }
            return;
        }

        float xings = Float.parseFloat(starLevel)/2;
        for (int i = 0; i < ll.getChildCount(); i++) {
            ImageView imageView = (ImageView) ll.getChildAt(i);
            if(i<xings){
                // The difference is compared exactly; halves of whole-number scores are exact in
                // float, so "7" reaches this branch.
                if((xings-i)==0.5){
                    imageView.setImageResource(R.drawable.icon_xing2);
                }else  if(xings < (i+1)){
                    imageView.setImageResource(R.drawable.icon_xing3);
                }else{
                    imageView.setImageResource(R.drawable.icon_xing1);
                }
            }else{
                imageView.setImageResource(R.drawable.icon_xing3);
            }
        }
        return;
    }


    /**
     * Requires a logged-in user, because the token is read without a null check; onClick checks
     * this first. The request is a POST, and its reply is handled by key 2.
     */
    private void insuranceAdd(String currentId) {
        HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(activity);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getUserInfo().token);
        params.put("id", currentId);
        String url = URLs.getTransPath("insuranceAdd");
        httpVolleyRequest.HttpVolleyRequestStringPost(url, params , successListener(2), errorListener);
    }
    /**
     * Same contract as insuranceAdd, but it POSTs to insuranceRemove and its reply is handled by
     * key 3.
     */
    private void insuranceRemove(String currentId) {
        HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(activity);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getUserInfo().token);
        params.put("id", currentId);
        String url = URLs.getTransPath("insuranceRemove");
        httpVolleyRequest.HttpVolleyRequestStringPost(url, params , successListener(3), errorListener);
    }

    /**
     * 弹出表情dialog
     * @param flag
     */
    public void createDialog(final String flag){
        // Shows a two-choice dialog styled from the given flag. "1" highlights the smile row
        // (icon_smilie2, tv_ok red), "2" highlights the cry row (icon_cry2, tv_cancle blue), and
        // "0" highlights neither; any other value keeps the layout defaults. Tapping a row
        // dismisses the dialog and sends that choice through doSpBxcomment.
        final CustomDialog dialog = new CustomDialog(activity, R.style.custom_dialog_style, R.layout.face_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        TextView tv_cancle = (TextView) dialog.findViewById(R.id.tv_cancle);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
        ImageView iv_smilie = (ImageView) dialog.findViewById(R.id.iv_smilie);
        ImageView iv_cry = (ImageView) dialog.findViewById(R.id.iv_cry);
        LinearLayout ll_smilie = (LinearLayout) dialog.findViewById(R.id.ll_smilie);
        LinearLayout ll_cry = (LinearLayout) dialog.findViewById(R.id.ll_cry);
        if("0".equals(flag)){
            iv_cry.setImageResource(R.drawable.icon_cry1);
            iv_smilie.setImageResource(R.drawable.icon_smilie1);
            tv_cancle.setTextColor(activity.getResources().getColor(R.color.tv_gray));
            tv_ok.setTextColor(activity.getResources().getColor(R.color.tv_gray));
        }else if("1".equals(flag)){
            iv_cry.setImageResource(R.drawable.icon_cry1);
            iv_smilie.setImageResource(R.drawable.icon_smilie2);
            tv_cancle.setTextColor(activity.getResources().getColor(R.color.tv_gray));
            tv_ok.setTextColor(activity.getResources().getColor(R.color.tv_red));
        }else if("2".equals(flag)){
            iv_cry.setImageResource(R.drawable.icon_cry2);
            iv_smilie.setImageResource(R.drawable.icon_smilie1);
            tv_cancle.setTextColor(activity.getResources().getColor(R.color.tv_blue));
            tv_ok.setTextColor(activity.getResources().getColor(R.color.tv_gray));
        }
        ll_cry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Choosing the option that is already active only closes the dialog and sends no
                // request.
                if(!"2".equals(flag)){
                    doSpBxcomment("2");
                }
            }
        });
        ll_smilie.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(!"1".equals(flag)){
                    doSpBxcomment("1");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the detail only for request code 1 with result code 2, so a newly added comment
        // shows in the count and the list; other results are ignored.
        if(requestCode==1&&resultCode==2){
            insuranceDetail();
        }
    }
}
