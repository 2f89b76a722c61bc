/*
 * Shows one comment with its star score, its "useful" vote and its replies, and lets the user
 * reply, delete their own replies, vote and open the reviewed product. init reads the comment id
 * from the intent and calls detail(); every request goes through HttpVolleyRequest, and
 * successListener(key) returns a response handler whose key says which request it answers: 0
 * detail, 1 reply, 2 delete, 3 vote. The fields id, userId and userName hold the current reply
 * target. Clicking a reply row or tv_comment changes them, and the detail and delete responses
 * reset them to the main comment, so reply() and removeComment() act on whatever was picked last.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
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
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.Comment3Adapter;
import com.soldazo.app.App;
import com.soldazo.base.Base2Activity;
import com.soldazo.bean.CommentBean;
import com.soldazo.bean.CommentDetailBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.utils.SystemBarTintManager;
import com.soldazo.utils.Tools;
import com.soldazo.views.ActionSheet2;
import com.soldazo.views.CircleImageView;
import com.soldazo.views.EditTextWithClear;
import com.soldazo.views.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论详情
 */
public class CommentDetailActivity extends Base2Activity implements View.OnClickListener, ActionSheet2.MenuItemClickListener {
  private ImageView iv_back_operate;
  private Button btn_send;
  private EditTextWithClear et_content;
  private MyListView lv_commentList;
  private Comment3Adapter adapter;
  private List<CommentBean> listData = new ArrayList<CommentBean>();
  private TextView tv_top_title;
  /**
   * id starts as the intent's comment id, but a reply-row click sets it to that reply's id; userId
   * is the author of the current target and lets the send button refuse a reply to oneself.
   */
  private String id, userId;
  /**
   * userName is the target's display name; the reply handler copies it into authorName of the row
   * it adds.
   */
  private String userName, userLogoUrl;

  private LinearLayout ll_show,ll_xing;
  /**
   * Null until the detail response parses; the vote, tv_comment and productName handlers and
   * doHighOpinion read it without a check, so they assume the detail has loaded.
   */
  private CommentDetailBean detailBean;
  private TextView tv_userName, commentTime, contentText, productName, tv_doHighOpinion, tv_comment;
  private TextView highOpinionCount, replyCount, tv_spread;
  private CircleImageView iv_userLogoUrl;
  /**
   * Captured when send is pressed and read again by the reply handler to fill the new row's text.
   */
  private String content;
  /**
   * The reply row last clicked; the delete handler removes this element from listData.
   */
  private CommentBean reBean;

  InputMethodManager imm;
  private ScrollView scrollview;
  /**
   * Intent switches: flagStart hides ll_show, flagJp focuses the input and opens the keyboard
   * after loading, flagName shows the product name.
   */
  private boolean flagStart, flagJp, flagName,isStart;
  /**
   * Whether contentText is currently expanded to all its lines; tv_spread flips it before
   * animating.
   */
  private boolean isExpand = false;

  @Override
  public int getMianLayout() {
    // The status bar settings are applied here, at the point the layout resource is supplied.
    setTranslucentStatus();
    return R.layout.act_comment_detail;
  }


  private void setTranslucentStatus() {
    // FLAG_TRANSLUCENT_STATUS exists only from API 19, so it is set only there; the tint manager
    // then paints the status bar with the app colour.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Window window = getWindow();
      WindowManager.LayoutParams winParams = window.getAttributes();
      final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
      winParams.flags |= bits;
      window.setAttributes(winParams);
    }

    SystemBarTintManager tintManager = new SystemBarTintManager(this);
    tintManager.setStatusBarTintEnabled(true);
    tintManager.setStatusBarTintResource(R.color.statusbar_general_color);
  }


  @Override
  public void findViews() {
    iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
    btn_send = (Button) findViewById(R.id.btn_send);
    et_content = (EditTextWithClear) findViewById(R.id.et_content);
    lv_commentList = (MyListView) findViewById(R.id.lv_commentList);
    tv_top_title = (TextView) findViewById(R.id.tv_top_title);
    tv_userName = (TextView) findViewById(R.id.userName);
    commentTime = (TextView) findViewById(R.id.commentTime);
    contentText = (TextView) findViewById(R.id.contentText);
    productName = (TextView) findViewById(R.id.productName);
    tv_doHighOpinion = (TextView) findViewById(R.id.tv_doHighOpinion);
    tv_comment = (TextView) findViewById(R.id.tv_comment);
    highOpinionCount = (TextView) findViewById(R.id.highOpinionCount);
    iv_userLogoUrl = (CircleImageView) findViewById(R.id.userLogoUrl);
    scrollview = (ScrollView) findViewById(R.id.scrollview);
    ll_xing = (LinearLayout) findViewById(R.id.ll_xing);
    ll_show = (LinearLayout) findViewById(R.id.ll_show);
    replyCount = (TextView) findViewById(R.id.replyCount);
    tv_spread = (TextView) findViewById(R.id.tv_spread);
    
  }


  @Override
  public void init() {
    tv_top_title.setText("评论详情");
    iv_back_operate.setImageResource(R.drawable.back);
    id = getIntent().getStringExtra("id");
    flagStart = getIntent().getBooleanExtra("flagStart", false);
    flagJp = getIntent().getBooleanExtra("flagJp", false);
    flagName = getIntent().getBooleanExtra("flagName", false);
    isStart = getIntent().getBooleanExtra("isStart", false);
    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    // flagStart only hides ll_show; it is never made visible again here.
    if (flagStart) {
      ll_show.setVisibility(View.GONE);
    }
    if (flagName) {
      productName.setVisibility(View.VISIBLE);
    } else {
      productName.setVisibility(View.GONE);
    }
    // The adapter wraps listData itself, so later clear, add and remove on listData show up after
    // notifyDataSetChanged.
    adapter = new Comment3Adapter(listData, activity);
    lv_commentList.setAdapter(adapter);
    detail();
  }

  /**
   * Every child of ll_xing must be an ImageView. The score is halved into five stars: "7" gives
   * 3.5, so stars 0 to 2 are full (3.5, 2.5 and 1.5 left), star 3 is half (exactly 0.5 left) and
   * star 4 is empty. "" or "0" gives all empty; a non-numeric string throws NumberFormatException.
   */
  public void showStartLevel(String compositeScore, LinearLayout ll_xing) {
    if ("".equals(compositeScore) || "0".equals(compositeScore)) {
      for (int i = 0; i < ll_xing.getChildCount(); i++) {
        ImageView layout = (ImageView) ll_xing.getChildAt(i);
        layout.setImageResource(R.drawable.icon_xing3);
      }
    } else {
      float i = Float.parseFloat(compositeScore);
      float score = i / 2;
      for (int j = 0; j < ll_xing.getChildCount(); j++) {
        ImageView layout = (ImageView) ll_xing.getChildAt(j);
        if (j < score) {
          // Exact float comparison: 6.6 halves to 3.3, so star 3 has 0.3 left and is drawn full,
          // not half, because j < score still holds.
          if ((0.5) == (score - j)) {
            layout.setImageResource(R.drawable.icon_xing2);
          } else {
            layout.setImageResource(R.drawable.icon_xing1);
          }
        } else {
          layout.setImageResource(R.drawable.icon_xing3);
        }
      }
    }
  }

  /**
   * flag is the vote state being asked for ("1" to give, "0" to withdraw). Without a logged-in
   * user it opens LoginActivity and sends nothing, and that check comes before detailBean is read.
   */
  private void doHighOpinion(String flag) {
    HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
    HashMap<String, String> params = new HashMap<String, String>();
    if (App.getInstance().getUserInfo() == null) {
      startActivity(new Intent(activity, LoginActivity.class));
      return;
    }
    params.put("token", App.getInstance().getUserInfo().token);
    params.put("id", detailBean.id);
    params.put("type", flag);
    request.HttpVolleyRequestStringPost(URLs.getTransPath("doHighOpinion"), params, successListener(3), errorListener);
  }

  @Override
  public void addListeners() {
    iv_back_operate.setOnClickListener(this);
    btn_send.setOnClickListener(this);
    tv_doHighOpinion.setOnClickListener(this);
    tv_comment.setOnClickListener(this);
    tv_spread.setOnClickListener(this);
    productName.setOnClickListener(this);
    // Makes the clicked reply the current target. For the logged-in user's own reply it offers
    // deletion; for anyone else's it sets the hint and opens the keyboard to reply.
    lv_commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        reBean = listData.get(position);
        // The qualified name is needed because the listener's id parameter hides the field.
        CommentDetailActivity.this.id = reBean.id;
        userId = listData.get(position).userId;
        if (App.getInstance().getUserInfo() != null && userId.equals(App.getInstance().getUserInfo().id)) {
          showActionSheet();
        } else {
          userName = reBean.userName;
          et_content.setHint("回复" + reBean.userName);
          et_content.setFocusable(true);
          et_content.setFocusableInTouchMode(true);
          et_content.requestFocus();
          imm.showSoftInput(et_content, 0);
        }
      }
    });
  }

  /**
   * The theme is set on the activity before the sheet is built. The sheet has a single item, so
   * any selection in onItemClick means delete.
   */
  public void showActionSheet() {
    activity.setTheme(R.style.ActionSheetStyleIOS7);
    ActionSheet2 menuView = new ActionSheet2(activity);
    menuView.setCancelButtonTitle("取消");
    menuView.addItems("删除评论");
    menuView.setItemClickListener(this);
    menuView.setCancelableOnTouchMenuOutside(true);
    menuView.showMenu();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_send:
        content = et_content.getText().toString();
        // Empty text is refused before any request is made.
        if (TextUtils.isEmpty(content)) {
          showToast("请输入评论内容");
          return;
        }
        // Compares against the current target's author. When nobody is logged in the check is
        // skipped and reply() sends no token.
        if (App.getInstance().getUserInfo() != null && TextUtils.equals(userId, App.getInstance().getUserInfo().id)) {
          showToast("不能评论自己");
          return;
        }
        reply();
        break;
      case R.id.iv_back_operate:
        finish();
        break;
      case R.id.tv_comment:
        // Points the target back at the main comment, undoing any reply-row selection.
        id = detailBean.id;
        userId = detailBean.userId;
        userName = detailBean.userName;
        et_content.setHint("回复" + detailBean.userName);
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        imm.showSoftInput(et_content, 0);
        break;
      case R.id.tv_doHighOpinion:
        // The request carries the opposite of the current flag. The success handler flips the
        // flag and reads it to decide whether to add or subtract.
        if("0".equals(detailBean.highOpinionFlag)){
          doHighOpinion("1");
        }else{
          doHighOpinion("0");
        }
        break;
      case R.id.tv_spread:

        isExpand = !isExpand;
        // Stopping a running animation first makes getHeight the height actually on screen when
        // the new animation starts.
        contentText.clearAnimation();
        final int startValue = contentText.getHeight();
        int durationMillis = 350;
        final int i;
        if (isExpand) {
          // Expanding goes to the full text height. With lineHeight 40, 6 lines and a current
          // height of 80, the change is 240 - 80 = 160.
          i = contentText.getLineHeight() * contentText.getLineCount() - startValue;
          tv_spread.setText("收起");
        } else {
          // Collapsing goes to two lines. From 240 the change is 80 - 240 = -160.
          i = contentText.getLineHeight() * 2 - startValue;
          tv_spread.setText("全文");

        }
        Animation animation = new Animation() {
          protected void applyTransformation(float interpolatedTime, Transformation t) {
            // interpolatedTime runs from 0 to 1, so the height moves linearly from startValue to
            // startValue + i over 350 ms.
            contentText.setHeight((int) (startValue + i * interpolatedTime));
          }
        };
        animation.setDuration(durationMillis);
        contentText.startAnimation(animation);

        break;
      case R.id.productName:
        // Types "3", "1", "5" and "6" open their own screens with productId under different extra
        // keys. Any other value, null included, opens the fund screen with productCode instead.
        if ("3".equals(detailBean.productType)) {
          Intent intent = new Intent(activity, CurrentBaoDetailActivity.class);
          intent.putExtra("id",detailBean.productId);
          startActivity(intent);
        } else if ("1".equals(detailBean.productType)) {
          Intent intent = new Intent(activity, PlatformDetailActivity.class);
          intent.putExtra("platformId",detailBean.productId);
          startActivity(intent);
        } else if ("5".equals(detailBean.productType)) {
          Intent intent = new Intent(activity, P2PDetailActivity.class);
          intent.putExtra("projectId",detailBean.productId);
          startActivity(intent);
        } else if ("6".equals(detailBean.productType)) {
          Intent intent = new Intent(activity, InsuranceDetailActivity.class);
          intent.putExtra("id",detailBean.productId);
          startActivity(intent);
        } else {
          Intent intent = new Intent(activity, FundDetailActivity.class);
          intent.putExtra("fundCode",detailBean.productCode);
          startActivity(intent);
        }
        break;
      default:
        break;
    }
  }

  private void detail() {
    // The dialog stays up until a success or error listener stops it.
    mDialogHelper.startProgressDialog();
    mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
    HashMap<String, String> params = new HashMap<String, String>();
    HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
    params.put("id", id);
    // The token is optional here, so the detail loads for anonymous users too.
    if(App.getInstance().getUserInfo()!=null){
      params.put("token", App.getInstance().getUserInfo().token);
    }
    request.HttpVolleyRequestString(URLs.getTransPath("detail"), params, successListener(0), errorListener);
  }

  private void reply() {
    mDialogHelper.startProgressDialog();
    mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
    HashMap<String, String> params = new HashMap<String, String>();
    HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
    // Sends the current target id, which is the main comment or the reply row last picked.
    params.put("id", id);
    params.put("content", content);
    if(App.getInstance().getUserInfo()!=null){
      params.put("token", App.getInstance().getUserInfo().token);
    }
    request.HttpVolleyRequestString(URLs.getTransPath("reply"), params, successListener(1), errorListener);
  }

  private void removeComment() {
    mDialogHelper.startProgressDialog();
    mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
    HashMap<String, String> params = new HashMap<String, String>();
    HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
    // After a reply-row click, id is that row's id, so the clicked reply is the one deleted.
    params.put("id", id);
    if(App.getInstance().getUserInfo()!=null){
      params.put("token", App.getInstance().getUserInfo().token);
    }
    request.HttpVolleyRequestString(URLs.getTransPath("removeComment"), params, successListener(2), errorListener);
  }

  /**
   * A network failure only closes the dialog; no message is shown and no field changes.
   */
  Response.ErrorListener errorListener = new Response.ErrorListener() {
    @Override
    public void onErrorResponse(VolleyError error) {
      mDialogHelper.stopProgressDialog();
    }
  };

  @SuppressLint("NewApi")
  private Response.Listener<String> successListener(int i) {
    final int key = i;
    return new Response.Listener<String>() {
      @SuppressLint("NewApi")
      @Override
      public void onResponse(String baseData) {
        mDialogHelper.stopProgressDialog();
        Logger.e("TAG", "baseData==" + baseData);
        switch (key) {
          case 0:// 评论详情
            JSONObject jsonObject = null;
            try {
              jsonObject = new JSONObject(baseData);

              String errCode = jsonObject.optString("errCode");
              String errMsg = jsonObject.optString("errMsg");
              if (TextUtils.isEmpty(errCode)) {
                Gson gson = new Gson();
                // The whole body is mapped onto CommentDetailBean, while replyList is read
                // separately from the same JSON below.
                detailBean = gson.fromJson(baseData, CommentDetailBean.class);
                tv_userName.setText(detailBean.userName);
                contentText.setText(detailBean.contentText);
                try {
                  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                  // The time is parsed with the pattern shown; if parsing fails the exception is
                  // swallowed and the time view keeps its old text.
                  commentTime.setText(Tools.showTime(df.parse(detailBean.commentTime), "yyyy-MM-dd HH:mm:ss"));
                } catch (Exception e) {
                }
                productName.setText(detailBean.productName);
                highOpinionCount.setText(detailBean.highOpinionCount + "有用");
                replyCount.setText(detailBean.replyCount + "回复");
                // These lines reset the reply target to the main comment.
                userId = detailBean.userId;
                showStartLevel(detailBean.compositeScore, ll_xing);
                userLogoUrl = detailBean.userLogoUrl;
                userName = detailBean.userName;
                id = detailBean.id;
                if (!TextUtils.isEmpty(detailBean.userLogoUrl)) {
                  iv_userLogoUrl.setImageUrl(detailBean.userLogoUrl, App.getInstance().mImageLoader);
                }
                
                // "1" means the user has already voted: red icon and text. Any other value is
                // drawn grey.
                if("1".equals(detailBean.highOpinionFlag)){
                  tv_doHighOpinion.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_xing5), null, null, null);
                  tv_doHighOpinion.setTextColor(getResources().getColor(R.color.tv_red));
                }else{
                  tv_doHighOpinion.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_xing4), null, null, null);
                  tv_doHighOpinion.setTextColor(getResources().getColor(R.color.tv_gray));
                }
                
                // The list is replaced only when replyList parses to a non-empty array; an empty
                // array keeps any rows already shown.
                if (!TextUtils.isEmpty(jsonObject.optString("replyList"))) {
                  List<CommentBean> data = gson.fromJson(jsonObject.optString("replyList"), new TypeToken<List<CommentBean>>() {
                  }.getType());
                  if (data.size() > 0) {
                    listData.clear();
                    listData.addAll(data);
                  }
                  adapter.notifyDataSetChanged();
                }
                // Posting makes the scroll run after the list has laid out its new rows, then
                // returns the page to the top.
                lv_commentList.post(new Runnable() {
                  @Override
                  public void run() {
                    scrollview.scrollTo(0, 0);
                  }
                });
                if (flagJp) {
                  et_content.setFocusable(true);
                  et_content.setFocusableInTouchMode(true);
                  et_content.requestFocus();
                  // The keyboard opens 500 ms later through showKeyboard, and onDestroy cancels
                  // that delay.
                  et_content.postDelayed(showKeyboard, 500);
                }

              } else {
                if ("0012".equals(errCode)) {
                  startActivity(new Intent(activity, LoginActivity.class));
                } else {
                  Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
            break;
          case 1:// 评论回复
            try {
              JSONObject json = new JSONObject(baseData);
              String flag = json.optString("flag");
              String errCode = json.optString("errCode");
              if (TextUtils.isEmpty(errCode)) {
                // Only flag "S" counts as accepted; any other flag with an empty errCode does
                // nothing.
                if ("S".equals(json.optString("flag"))) {
                  Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                  et_content.setText("");
                  // Instead of reloading, a row is built on the device from the logged-in user's
                  // info and the sent text, using the commentId from the response.
                  CommentBean bean = new CommentBean();
                  bean.id = json.optString("commentId");
                  bean.authorName = userName;
                  bean.userId = App.getInstance().getUserInfo().id;
                  bean.userName = App.getInstance().getUserInfo().userName;
                  bean.userLogoUrl = App.getInstance().getUserInfo().userLogoUrl;
                  bean.contentText = content;
                  // The timestamp uses the device clock and time zone, in the same pattern the
                  // detail time is parsed with.
                  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                  bean.commentTime = df.format(new Date());
                  listData.add(bean);
                  adapter.notifyDataSetChanged();
                  imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                }
              } else {
                if ("0012".equals(errCode)) {
                  startActivity(new Intent(activity, LoginActivity.class));
                } else {
                  Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
            break;
          case 2:// 删除评论
            try {
              JSONObject json = new JSONObject(baseData);
              String flag = json.optString("flag");
              String errCode = json.optString("errCode");
              if (TextUtils.isEmpty(errCode)) {
                if ("S".equals(json.optString("flag"))) {
                  // After deletion the target goes back to the main comment, so a later send
                  // replies to it.
                  id = detailBean.id;
                  userId = detailBean.userId;
                  listData.remove(reBean);
                  adapter.notifyDataSetChanged();
                }
              } else {
                if ("0012".equals(errCode)) {
                  startActivity(new Intent(activity, LoginActivity.class));
                } else {
                  Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }

            break;
          case 3:// 有用
            try {
              JSONObject json = new JSONObject(baseData);
              String flag = json.optString("flag");
              String errCode = json.optString("errCode");
              if (TextUtils.isEmpty(errCode)) {
                if ("S".equals(json.optString("flag"))) {
                  Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                  // detailBean.highOpinionFlag is flipped here once the vote is accepted,
                  // so "0" here means the vote was just withdrawn and the count drops by one,
                  // while "1" means it was just given and the count rises. highOpinionCount must
                  // parse as an integer.
                  detailBean.highOpinionFlag = "0".equals(detailBean.highOpinionFlag) ? "1" : "0";
                  // Worked case: count "12" with flag "0" sends "1"; on success the flag becomes
                  // "1", this test fails and the else branch shows 13 with the red icon.
                  if("0".equals(detailBean.highOpinionFlag)){
                    detailBean.highOpinionCount = (Integer.parseInt(detailBean.highOpinionCount)-1)+"";
                    highOpinionCount.setText(detailBean.highOpinionCount + "有用");
                    tv_doHighOpinion.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_xing4), null, null, null);
                    tv_doHighOpinion.setTextColor(getResources().getColor(R.color.tv_gray));
                  }else{
                    detailBean.highOpinionCount = (Integer.parseInt(detailBean.highOpinionCount)+1)+"";
                    highOpinionCount.setText(detailBean.highOpinionCount + "有用");
                    tv_doHighOpinion.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_xing5), null, null, null);
                    tv_doHighOpinion.setTextColor(getResources().getColor(R.color.tv_red));
                  }
                }
              } else {
                if ("0012".equals(errCode)) {
                  startActivity(new Intent(activity, LoginActivity.class));
                } else {
                  Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
            break;
          case 4:

            try {
              JSONObject json = new JSONObject(baseData);
              String flag = json.optString("flag");
              String errCode = json.optString("errCode");
              // Key 4 handles only the error path; an empty errCode does nothing.
              if (TextUtils.isEmpty(errCode)) {
              } else {
                if ("0012".equals(errCode)) {
                  startActivity(new Intent(activity, LoginActivity.class));
                } else {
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
  public void onItemClick(int itemPosition) {
    removeComment();
  }

  /**
   * Kept in one final field so onDestroy can remove the same instance that was posted.
   */
  private final Runnable showKeyboard = new Runnable() {
    @Override
    public void run() {
      imm.showSoftInput(et_content, 0);
    }
  };

  @Override
  protected void onDestroy() {
    // Removing the pending callback stops a delayed keyboard request from running after the
    // activity is gone.
    et_content.removeCallbacks(showKeyboard);
    super.onDestroy();
  }

}
