/*
 * Lets the user write a comment on an item and post it. When the right button is tapped, the text
 * must pass three checks in order: it must not be empty, containsEmoji must find no surrogate or
 * control characters, and it must have at least 5 chars. It is then wrapped as JSON under
 * contentText and sent with the id and an optional token to the path named by the type extra. A
 * reply with an empty errCode and flag "S" returns result code 2 and closes the screen. One
 * errCode opens LoginActivity, and other codes are shown in a toast.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class Comment2Activity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_top_title;
	private EditText et_content;
	private String content;
	private String id;
	private String type;

	@Override
	public int getMianLayout() {
		return R.layout.act_comment2;
	}

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void init() {
		tv_top_title.setText("评论");
		iv_right_operate.setVisibility(View.VISIBLE);
		iv_right_operate.setText("发表评论");
		
		// type is used as the request path name, not as a parameter, and id is sent as the "id"
		// parameter.
		id= getIntent().getStringExtra("id");
		type= getIntent().getStringExtra("type");
		
	}

	private void setEmojiToTextView() {
		int unicodeJoy = 0x1F46F;
		String emojiString = getEmojiStringByUnicode(unicodeJoy);
		
		et_content.setText(emojiString);
	}
	
	private String getEmojiStringByUnicode(int unicode){
		// Character.toChars returns two chars, a surrogate pair, for any code point above 0xFFFF,
		// and one char otherwise.
		return new String(Character.toChars(unicode));
	}

	/**
	 * Scans UTF-16 chars one at a time and returns true at the first char that isEmojiCharacter
	 * rejects. Surrogate halves lie outside every accepted range, so any character above U+FFFF,
	 * such as the two-char string from getEmojiStringByUnicode, makes this true. Control chars
	 * below 0x20 other than tab, LF and CR do the same. Empty input returns false, and null input
	 * throws.
	 */
	public static boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);

			if (!isEmojiCharacter(codePoint)) {
				//如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断是否为非Emoji的普通字符
	 * 
	 * @param codePoint 比较的单个字符
	 */
	private static boolean isEmojiCharacter(char codePoint) {

		// The gap from 0xD800 to 0xDFFF is the surrogate range, which is why emoji stored as pairs
		// fail this test.
		return (codePoint == 0x0) ||
				(codePoint == 0x9) ||
				(codePoint == 0xA) ||
				(codePoint == 0xD) ||
				((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
				((codePoint >= 0xE000) && (codePoint <= 0xFFFD))||
				((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));

	}


	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	/**
	 * Ratings are compared exactly as floats, so only 1 to 4 get their own labels; any other
	 * value, such as 0, 5 or 2.5, falls through to the last label.
	 */
	public void showDesc(TextView tv,float rating) {
		if (rating == 1) {
			tv.setText("差");
		} else if (rating == 2) {
			tv.setText("一般");
		} else if (rating == 3) {
			tv.setText("好");
		} else if (rating == 4) {
			tv.setText("很好");
		} else {
			tv.setText("非常好");
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back_operate:
			finish();
			break;		
		case R.id.iv_right_operate:
			
			content = et_content.getText().toString();
			
			if(TextUtils.isEmpty(content))
			{
				showToast("请输入评论内容");
			}else
			{
				
			

				// Emoji are rejected before the length check, so each char counted below is one
				// whole character.
				if(containsEmoji(content))
				{
					showToast("不支持输入Emoji表情符号");
				}
				else
				{
					// length() counts chars, so "abcd" is refused and "abcde" is accepted.
					if(content.length()<5)
						{
							showToast("评论内容不能少于5个字符");
						}else
						{
							
							JSONObject jsonObject = new JSONObject() ;
							try {
								jsonObject.put("contentText", content);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// commentInfo travels as a single JSON string, e.g.
							// {"contentText":"hello"}, rather than as separate parameters.
							addComment(type,jsonObject.toString());
						}
					
				}
			}
		
			break;
			default:
				break;
		}	
	}
	
	/**
	 * 发送评论信息
	 * @param type 请求路径名
	 * @param commentInfo 评论参数
	 */
	private void addComment(String type,String commentInfo) {

		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);

		// The token is added only when user info exists; otherwise the request is sent without it.
		if(App.getInstance().getUserInfo()!=null){
			params.put("token", App.getInstance().getUserInfo().token);
		}
	
		params.put("commentInfo", commentInfo);
		params.put("id", id);
		// The endpoint comes from the type extra, so the launching screen decides which comment
		// service receives the post.
		request.HttpVolleyRequestString(URLs.getTransPath(type), 
				params, successListener(0), errorListener);
	
	
	
	}
	
	/**
	 * A failure only dismisses the dialog, and the typed text stays so the user can send again.
	 */
	Response.ErrorListener  errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
			
		}
	};
	@SuppressWarnings("deprecation")
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				switch (key) {
				case 0:
					try {
					
						JSONObject json = new JSONObject(baseData);
						String flag = json.optString("flag");
						String errCode = json.optString("errCode");
						if (TextUtils.isEmpty(errCode)) {			

						
							// With an empty errCode but a flag other than "S", nothing happens and
							// the screen stays open.
							if ("S".equals(json.optString("flag"))) {
								Toast.makeText(activity, "发表评论成功", 0).show();
								Intent intent = new Intent();
								// Result code 2 with an empty Intent tells the caller that the
								// comment was posted.
								setResult(2, intent);
								finish();
							}
						}else {
							if("0012".equals(errCode))
							{
								// LoginActivity is started on top, and this screen stays open
								// beneath it.
								startActivity(new Intent(activity, LoginActivity.class));
							}else
							{
								// Other error codes are shown raw in a short toast; errMsg is not
								// read here.
								Toast.makeText(activity, errCode, 0).show();
							
							}
						}
					} catch (JSONException e) {
						// An unparsable reply is only printed, and no message is shown to the
						// user.
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
	}


}
