/*
 * Collects a star rating, several per-dimension ratings and a text review, then posts them to the
 * server. init reads the intent extras and uses the "flag" extra to pick three or four dimension
 * labels. Each rating bar listener stores its score, doubled, as a string in a field, and onClick
 * checks those fields in a fixed order, packs them into a JSON string and hands it to addComment.
 * The response handler closes the screen with result code 2 on success, opens the login screen on
 * error code "0012", and otherwise shows the error code as a toast.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back and post buttons. Every score field stays null
 * until its rating bar first reports a change, and onClick treats null as not yet rated.
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_compositeScore, tv_type;
    private RatingBar rb_compositeScore, rb_evaluationDimensionOne,
            rb_evaluationDimensionTwo, rb_evaluationDimensionThr, rb_evaluationDimensionFou;

    private LinearLayout ll_evaluationDimensionOne, ll_evaluationDimensionTwo,
            ll_evaluationDimensionThr, ll_evaluationDimensionFou, ll_evaluationDimension;

    /**
     * Scores are held as strings of twice the star value, so 3.5 stars is stored as "7.0". type
     * selects the request path, and id or fundCode identifies what is being reviewed.
     */
    private String type, id, compositeScore, evaluationDimensionOne,
            evaluationDimensionTwo, evaluationDimensionThr,
            evaluationDimensionFou, content;

    private TextView tv_one_show, tv_two_show, tv_three_show, tv_four_show, tv_evaluationDimensionOne,
            tv_evaluationDimensionTwo, tv_evaluationDimensionThr, tv_evaluationDimensionFou;

    /**
     * Labels for the dimension rows are set from flag in init and reused in the prompts onClick
     * shows for a missing score. fundCode, when non-empty, is sent in place of id.
     */
    private String evaluationDimensionOneDesc, evaluationDimensionTwoDesc,
            evaluationDimensionThrDesc, evaluationDimensionFouDesc, fundCode, flag;

    @Override
    public int getMianLayout() {
        return R.layout.act_comment;
    }

    private EditText et_content;
    private ImageView iv_back_operate;
    private Button iv_right_operate;
    private TextView tv_top_title;

    @Override
    public void findViews() {
        iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
        iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_compositeScore = (TextView) findViewById(R.id.tv_compositeScore);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rb_compositeScore = (RatingBar) findViewById(R.id.rb_compositeScore);
        tv_one_show = (TextView) findViewById(R.id.tv_one_show);
        tv_evaluationDimensionOne = (TextView) findViewById(R.id.tv_evaluationDimensionOne);
        ll_evaluationDimensionOne = (LinearLayout) findViewById(R.id.ll_evaluationDimensionOne);
        rb_evaluationDimensionOne = (RatingBar) findViewById(R.id.rb_evaluationDimensionOne);
        tv_two_show = (TextView) findViewById(R.id.tv_two_show);
        tv_evaluationDimensionTwo = (TextView) findViewById(R.id.tv_evaluationDimensionTwo);
        ll_evaluationDimensionTwo = (LinearLayout) findViewById(R.id.ll_evaluationDimensionTwo);
        rb_evaluationDimensionTwo = (RatingBar) findViewById(R.id.rb_evaluationDimensionTwo);
        tv_three_show = (TextView) findViewById(R.id.tv_three_show);
        tv_evaluationDimensionThr = (TextView) findViewById(R.id.tv_evaluationDimensionThr);
        ll_evaluationDimensionThr = (LinearLayout) findViewById(R.id.ll_evaluationDimensionThr);
        rb_evaluationDimensionThr = (RatingBar) findViewById(R.id.rb_evaluationDimensionThr);
        tv_four_show = (TextView) findViewById(R.id.tv_four_show);
        tv_evaluationDimensionFou = (TextView) findViewById(R.id.tv_evaluationDimensionFou);
        ll_evaluationDimensionFou = (LinearLayout) findViewById(R.id.ll_evaluationDimensionFou);
        rb_evaluationDimensionFou = (RatingBar) findViewById(R.id.rb_evaluationDimensionFou);
        ll_evaluationDimension= (LinearLayout) findViewById(R.id.ll_evaluationDimension);
    }

    @Override
    public void init() {

        tv_top_title.setText("产品评论");
        iv_right_operate.setVisibility(View.VISIBLE);
        iv_right_operate.setText("发表评论");

        // Any of these extras may be absent. With a missing or unknown flag no branch runs, the
        // labels stay null and the fourth row keeps its layout visibility.
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        fundCode = getIntent().getStringExtra("fundCode");
        flag = getIntent().getStringExtra("flag");

        // Only "p2p" shows a fourth dimension. "fund" and "insurance" leave the fourth label
        // unassigned, and "current" and "fund2" share the same three labels.
        if ("current".equals(flag)) {
            evaluationDimensionOneDesc = "收益水平";
            evaluationDimensionTwoDesc = "收益稳定";
            evaluationDimensionThrDesc = "提现速度";
            evaluationDimensionFouDesc = "";
            ll_evaluationDimensionFou.setVisibility(View.GONE);

        } else if ("p2p".equals(flag)) {
            evaluationDimensionOneDesc = "投标难度";
            evaluationDimensionTwoDesc = "投标时长";
            evaluationDimensionThrDesc = "提现费用";
            evaluationDimensionFouDesc = "收益水平";
            ll_evaluationDimensionFou.setVisibility(View.VISIBLE);

            // For "p2p" the screen is presented as a platform review, so both the section heading
            // and the top title change.
            tv_type.setText("平台评价");
            tv_top_title.setText("平台评价");

        } else if ("fund".equals(flag)) {
            evaluationDimensionOneDesc = "相对收益";
            evaluationDimensionTwoDesc = "业绩稳定";
            evaluationDimensionThrDesc = "交易费用";
            ll_evaluationDimensionFou.setVisibility(View.GONE);

        } else if ("fund2".equals(flag)) {
            evaluationDimensionOneDesc = "收益水平";
            evaluationDimensionTwoDesc = "收益稳定";
            evaluationDimensionThrDesc = "提现速度";
            ll_evaluationDimensionFou.setVisibility(View.GONE);

        } else if ("insurance".equals(flag)) {
            evaluationDimensionOneDesc = "保费价格";
            evaluationDimensionTwoDesc = "保障范围";
            evaluationDimensionThrDesc = "理赔便捷";
            ll_evaluationDimensionFou.setVisibility(View.GONE);

        }
        tv_evaluationDimensionOne.setText(evaluationDimensionOneDesc);
        tv_evaluationDimensionTwo.setText(evaluationDimensionTwoDesc);
        tv_evaluationDimensionThr.setText(evaluationDimensionThrDesc);
        tv_evaluationDimensionFou.setText(evaluationDimensionFouDesc);

    }

    /**
     * Replaces any text in the input with the one character built from the code point 0x1F46F.
     */
    private void setEmojiToTextView() {
        int unicodeJoy = 0x1F46F;
        String emojiString = getEmojiStringByUnicode(unicodeJoy);
        et_content.setText(emojiString);
    }

    /**
     * Character.toChars gives one char for a code point up to 0xFFFF and a surrogate pair above
     * it, so 0x1F46F becomes a two-char string.
     */
    private String getEmojiStringByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {
        // Scans UTF-16 chars one at a time rather than code points, so any character above 0xFFFF
        // arrives as two surrogate halves (0xD800–0xDFFF), which isEmojiCharacter rejects. Such
        // text returns true, as do control characters other than tab, line feed and carriage
        // return. An empty string returns false, and a null source throws on length().
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是普通字符（非Emoji）
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Accepts the listed ranges, for example 'A' (0x41) or any CJK character. Rejects the
        // other C0 controls (0x01–0x08, 0x0B, 0x0C, 0x0E–0x1F), the surrogates and 0xFFFE–0xFFFF.
        return (codePoint == 0x0) || (codePoint == 0x9)
                || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    @Override
    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);
        // Every bar doubles its star value before storing it, so 2.5 stars gives "5.0". The label
        // beside each bar comes from showDesc using the undoubled value.
        rb_evaluationDimensionOne
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar arg0, float rating,
                                                boolean arg2) {
                        evaluationDimensionOne = String.valueOf(rating * 2);

                        showDesc(tv_one_show, rating);
                    }
                });
        rb_evaluationDimensionTwo
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar arg0, float rating,
                                                boolean arg2) {
                        evaluationDimensionTwo = String.valueOf(rating * 2);
                        showDesc(tv_two_show, rating);
                    }
                });
        rb_evaluationDimensionThr
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar arg0, float rating,
                                                boolean arg2) {
                        evaluationDimensionThr = String.valueOf(rating * 2);
                        showDesc(tv_three_show, rating);
                    }
                });
        // This bar is rated the same way for every flag, but onClick requires its score only for
        // "p2p", and the JSON carries it only once it has been set.
        rb_evaluationDimensionFou.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar arg0, float rating,
                                        boolean arg2) {
                evaluationDimensionFou = String.valueOf(rating * 2);
                showDesc(tv_four_show, rating);
            }
        });

        rb_compositeScore
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                    @Override
                    public void onRatingChanged(RatingBar arg0, float rating,
                                                boolean arg2) {
                        // The ll_evaluationDimension container becomes visible on the first
                        // overall rating change, and nothing here hides it again.
                        ll_evaluationDimension.setVisibility(View.VISIBLE);
                        // The overall score is doubled like the others, so 4 stars is sent as
                        // "8.0" while the label reads "4星".
                        compositeScore = String.valueOf(rating * 2);
                        // Whole ratings 1–5 get their own label. Any other value, such as 0 or a
                        // half step like 3.5, shows the number itself, and the stored score keeps
                        // the real value.
                        if (rating == 1) {
                            tv_compositeScore.setText("1星");
                        } else if (rating == 2) {
                            tv_compositeScore.setText("2星");
                        } else if (rating == 3) {
                            tv_compositeScore.setText("3星");
                        } else if (rating == 4) {
                            tv_compositeScore.setText("4星");
                        } else if (rating == 5) {
                            tv_compositeScore.setText("5星");
                        } else {
                            tv_compositeScore.setText(rating + "星");
                        }

                    }
                });
    }

    /**
     * Each value takes the word of the whole step at or below it, so 2.5 reads as "一般" and
     * anything under 2, including 0, reads as "差".
     */
    public void showDesc(TextView tv, float rating) {
        if (rating < 2) {
            tv.setText("差");
        } else if (rating < 3) {
            tv.setText("一般");
        } else if (rating < 4) {
            tv.setText("好");
        } else if (rating < 5) {
            tv.setText("很好");
        } else {
            tv.setText("非常好");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_operate:
                finish();
                break;
            case R.id.iv_right_operate:
                // The checks run in this order and stop at the first failure, each showing one
                // toast. For example, a review with every score set but only 4 characters of text
                // gets the length message.
                content = et_content.getText().toString();
                if (TextUtils.isEmpty(compositeScore)) {
                    showToast("请选择星级");
                } else if (TextUtils.isEmpty(evaluationDimensionOne)) {
                    showToast("请给" + evaluationDimensionOneDesc + "打分");
                } else if (TextUtils.isEmpty(evaluationDimensionTwo)) {
                    showToast("请给" + evaluationDimensionTwoDesc + "打分");
                } else if (TextUtils.isEmpty(evaluationDimensionThr)) {
                    showToast("请给" + evaluationDimensionThrDesc + "打分");
                } else if ("p2p".equals(flag) && TextUtils.isEmpty(evaluationDimensionFou)) {
                    showToast("请给" + evaluationDimensionFouDesc + "打分");
                } else if (TextUtils.isEmpty(content)) {
                    showToast("请输入评论内容");
                } else if (containsEmoji(content)) {
                    showToast("不支持输入Emoji表情符号");
                } else if (content.length() < 5) {
                    showToast("评论内容不能少于5个字符");
                } else {

                    // Scores go into the JSON as strings, and the review text is sent under
                    // "contentText" rather than "content".
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("compositeScore", compositeScore);
                        jsonObject.put("evaluationDimensionOne", evaluationDimensionOne);
                        jsonObject.put("evaluationDimensionTwo", evaluationDimensionTwo);
                        jsonObject.put("evaluationDimensionThr", evaluationDimensionThr);
                        jsonObject.put("contentText", content);
                        // Added only when set, so reviews for flags without a fourth row send
                        // three dimensions.
                        if (!TextUtils.isEmpty(evaluationDimensionFou)) {
                            jsonObject.put("evaluationDimensionFou", evaluationDimensionFou);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    addComment(type, jsonObject.toString());
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sends the JSON review as the commentInfo field to the path URLs.getTransPath derives from
     * type. A token is added only when user info exists, and a non-empty fundCode is sent instead
     * of id, never both.
     */
    private void addComment(String type, String commentInfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        if (App.getInstance().getUserInfo() != null) {
            params.put("token", App.getInstance().getUserInfo().token);
        }
        params.put("commentInfo", commentInfo);
        if (TextUtils.isEmpty(fundCode)) {
            params.put("id", id);
        } else {
            params.put("fundCode", fundCode);
        }
        // successListener(0) selects the post-comment branch of the response handler.
        request.HttpVolleyRequestString(URLs.getTransPath(type), params,
                successListener(0), errorListener);
    }

    /**
     * On a network or server error only the progress dialog is closed. The user sees no message
     * and stays on the form with everything they entered.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            mDialogHelper.stopProgressDialog();
        }

    };

    /**
     * key selects the handler branch. addComment passes 0, and any other key only closes the
     * dialog and logs the response.
     */
    private Response.Listener<String> successListener(final int key) {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                // The dialog is closed and the raw response is logged before parsing, whatever the
                // key.
                mDialogHelper.stopProgressDialog();
                Logger.e("TAG", "baseData==" + baseData);
                switch (key) {
                    case 0:// 发表评论
                        try {
                            JSONObject json = new JSONObject(baseData);
                            json.optString("flag");
                            String errCode = json.optString("errCode");
                            // Success needs both an empty errCode and flag "S". An empty errCode
                            // with any other flag leaves the screen open and shows no message.
                            if (TextUtils.isEmpty(errCode)) {
                                if ("S".equals(json.optString("flag"))) {
                                    Toast.makeText(activity, "发表评论成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    // Result code 2 tells the calling screen that the review was
                                    // posted.
                                    setResult(2, intent);
                                    finish();

                                }
                            } else {
                                // Error code "0012" opens LoginActivity on top of this screen, so
                                // the form is kept. Any other code is shown raw in a toast.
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
                }
            }
        };
    }

}
