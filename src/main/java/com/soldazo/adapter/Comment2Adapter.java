/*
 * Binds comment rows for a list: each getView fills a new or recycled item_comment2 row from one
 * CommentBean and attaches click listeners that capture that bean. Three adapter-wide switches,
 * flag, isShow and isStart, are read when a row is bound to show or hide the product name and the
 * ll_show block, and are also sent as extras when a comment's detail screen opens. Tapping the
 * like control changes the bean in place, redraws through notifyDataSetChanged and posts the
 * change with doHighOpinion. If the server reply carries an errCode, that change is undone.
 * successListener does the shared reply handling: logging, a login redirect or a toast.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.activity.CommentDetailActivity;
import com.soldazo.activity.CurrentBaoDetailActivity;
import com.soldazo.activity.FundDetailActivity;
import com.soldazo.activity.InsuranceDetailActivity;
import com.soldazo.activity.LoginActivity;
import com.soldazo.activity.OrderListActivity;
import com.soldazo.activity.P2PDetailActivity;
import com.soldazo.activity.PlatformDetailActivity;
import com.soldazo.activity.SenceWebViewActivity;
import com.soldazo.app.App;
import com.soldazo.bean.CommentBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;
import com.soldazo.utils.ViewHolder;
import com.soldazo.views.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class Comment2Adapter extends BaseAdapter {

	private Context mContext;
	private List<CommentBean> listData;
	// When true, rows show the product name, which opens a detail screen. It is also sent to
	// CommentDetailActivity as the flagName extra.
	private boolean flag ;
	// Hides ll_show when true. Rows of product type "8" hide it regardless of this value.
	private boolean isShow ;

	public boolean isFlag() {
		return flag;
	}

	// Like setShow and setStart, this takes effect in two ways: getView reads the field only when
	// a row is bound, while the click listeners read the current field at click time.
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	// Not used for layout here. It is only sent as the isStart extra when a comment's detail
	// screen is opened.
	private boolean isStart ;

	// Keeps the caller's list reference, not a copy, so changes the caller makes show after
	// notifyDataSetChanged. getCount and getItem read it directly, so it must not be null.
	public Comment2Adapter(List<CommentBean> listData, Context context) {
		this.listData = listData;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public CommentBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Final because every listener below captures it. The listeners are rebuilt on each bind,
		// so a recycled row never acts on an older bean.
		final CommentBean bean = getItem(position);
		// Inflates only when no recycled row is offered. A reused row still holds the previous
		// item's state, which is why every view is set again below.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_comment2, null);
		}
		final TextView contentText = ViewHolder.get(convertView, R.id.contentText);
		TextView userName = ViewHolder.get(convertView, R.id.userName);
		final TextView commentTime = ViewHolder.get(convertView, R.id.commentTime);
		TextView highOpinionCount = ViewHolder.get(convertView, R.id.highOpinionCount);
		TextView replyCount = ViewHolder.get(convertView, R.id.replyCount);

		TextView tv_doHighOpinion = ViewHolder.get(convertView, R.id.tv_doHighOpinion);
		TextView tv_comment = ViewHolder.get(convertView, R.id.tv_comment);
		final TextView productName = ViewHolder.get(convertView, R.id.productName);
		final TextView tv_spread = ViewHolder.get(convertView, R.id.tv_spread);
		 LinearLayout ll_xing = ViewHolder.get(convertView,R.id.ll_xing);
		 LinearLayout ll_show = ViewHolder.get(convertView,R.id.ll_show);

		final CircleImageView userLogoUrl = ViewHolder.get(convertView,
				R.id.userLogoUrl);
		userLogoUrl.setDefaultImagId(R.drawable.yhmz);
		userLogoUrl.setDefaultImage(true);
		// Paints compositeScore into the star images of ll_xing; see showStartLevel.
		showStartLevel(bean.compositeScore, ll_xing);
		
		contentText.setMaxLines(2);
		if (!TextUtils.isEmpty(bean.contentText)) {
			// Measures byte length in the platform default charset, UTF-8 on Android, so a CJK
			// character counts as 3 bytes. 17 such characters are 51 bytes and get two lines; 16
			// are 48 bytes and get one. With empty or null text, the line setting from the
			// previous bind stays.
			if(bean.contentText.getBytes().length>50){
				contentText.setLines(2);
			} else {
				contentText.setLines(1);
			}
		}
		contentText.setText(bean.contentText);

		if(isShow){
			ll_show.setVisibility(View.GONE);
		}else{
			ll_show.setVisibility(View.VISIBLE);
		}
		// Type "8" rows always hide ll_show.
		if("8".equals(bean.productType)){
			ll_show.setVisibility(View.GONE);
		}

		// Posted so it runs after the text is laid out, when getLineCount is known. The tv_spread
		// toggle is shown only when more than two lines are reported.
		contentText.post(new Runnable() {
			@Override
			public void run() {
				tv_spread.setVisibility(contentText.getLineCount()>2?View.VISIBLE:View.GONE);
			}
		});

		try {
			// A parse failure shows the raw time text.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			commentTime.setText(Tools.showTime(df.parse(bean.commentTime),"yyyy-MM-dd HH:mm:ss"));
		} catch (Exception e) {
			commentTime.setText(bean.commentTime);
		}

		tv_spread.setOnClickListener(new View.OnClickListener() {
			// The expanded state lives in this listener. getView makes a new listener on each
			// bind, so the state starts as false (collapsed) for every bound row.
			boolean isExpand;
			@Override
			public void onClick(View view){
				isExpand = !isExpand;
				// Cancels any height animation still running, so the new one starts from the
				// current height.
				contentText.clearAnimation();
				final int startValue = contentText.getHeight();
				final int durationMillis = 350;
				final int endValue;
				if (isExpand) {
					// endValue is a change, not a target height. With line height 40, 5 lines and
					// a current height of 80, it is 200 - 80 = 120, so the height grows from 80 to
					// 200.
					endValue = contentText.getLineHeight() * contentText.getLineCount() - startValue;
					tv_spread.setText("收起");
				} else {
					// Collapsing from 200 with line height 40 gives 40 * 2 - 200 = -120, which
					// shrinks the view back to two lines, 80.
					endValue = contentText.getLineHeight() * 2 - startValue;
					tv_spread.setText("全文");
				}
				Animation animation = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						// interpolatedTime runs from 0 to 1. setHeight is called directly on each
						// frame, so the last height set stays after the animation ends.
						contentText.setHeight((int) (startValue + endValue * interpolatedTime));
					}
				};
				animation.setDuration(durationMillis);
				contentText.startAnimation(animation);
			}
		});

		// When flag is false, the product name is hidden, so its click routing below cannot be
		// reached.
		if(flag){
			productName.setText(bean.productName);
			productName.setVisibility(View.VISIBLE);
		}else{
			productName.setVisibility(View.GONE);
		}

		tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,CommentDetailActivity.class);
				intent.putExtra("id",bean.id);
				if("8".equals(bean.productType)){
					intent.putExtra("flagStart",true);
				}else{
					intent.putExtra("flagStart",isShow);
				}
				intent.putExtra("flagJp",true);
				intent.putExtra("isStart",isStart);
				intent.putExtra("flagName",flag);
				mContext.startActivity(intent);
			}
		});

		productName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Routes by productType, each case with its own extra key. "3", "6" and "8" send
				// productId as id, "1" sends it as platformId and "5" as projectId. Any other
				// value, null included, opens FundDetailActivity with productCode as fundCode.
				if("3".equals(bean.productType)){
					Intent intent = new Intent(mContext,CurrentBaoDetailActivity.class);
					intent.putExtra("id", bean.productId);
					mContext.startActivity(intent);
				}else if("1".equals(bean.productType)){
					Intent intent = new Intent(mContext,PlatformDetailActivity.class);
					intent.putExtra("platformId", bean.productId);
					mContext.startActivity(intent);
				}else if("5".equals(bean.productType)){
					Intent intent = new Intent(mContext,P2PDetailActivity.class);
					intent.putExtra("projectId", bean.productId);
					mContext.startActivity(intent);
				}else if("6".equals(bean.productType)){
					Intent intent = new Intent(mContext,InsuranceDetailActivity.class);
					intent.putExtra("id", bean.productId);
					mContext.startActivity(intent);
				}else if("8".equals(bean.productType)){
					Intent intent = new Intent(mContext,SenceWebViewActivity.class);
					intent.putExtra("id", bean.productId);
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent(mContext,FundDetailActivity.class);
					intent.putExtra("fundCode", bean.productCode);
					mContext.startActivity(intent);
				}
			}
		});

		userName.setText(bean.userName);
		// The counts are strings. The like handler below parses and rewrites highOpinionCount, so
		// it must hold an integer.
		highOpinionCount.setText(bean.highOpinionCount + "有用");
		replyCount.setText(bean.replyCount + "回复");

		if (!TextUtils.isEmpty(bean.userLogoUrl)) {
			userLogoUrl.setImageUrl(bean.userLogoUrl, App.getInstance()
					.mImageLoader);
		} else {
			userLogoUrl.setImageResource(R.drawable.yhmz);
		}

		// Only the value "1" draws the liked style, icon_xing5 in tv_red. Any other value, null
		// included, draws icon_xing4 in tv_gray.
		if ("1".equals(bean.highOpinionFlag)) {
			tv_doHighOpinion.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(R.drawable.icon_xing5), null,
					null, null);
			tv_doHighOpinion.setTextColor(mContext.getResources().getColor(
					R.color.tv_red));
		} else {
			tv_doHighOpinion.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(R.drawable.icon_xing4), null,
					null, null);
			tv_doHighOpinion.setTextColor(mContext.getResources().getColor(
					R.color.tv_gray));
		}

		tv_doHighOpinion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With no user info, the tap opens LoginActivity and nothing else changes.
				if (App.getInstance().getUserInfo() != null) {
					// Optimistic toggle: the bean changes and the row redraws at once, before the
					// server replies. Only "0" counts as not liked; any other flag takes the
					// unlike path, e.g. flag "1" with count "5" becomes "0" with "4".
					// Integer.parseInt throws on a non-numeric count.
					if ("0".equals(bean.highOpinionFlag)) {
						bean.highOpinionFlag = "1";
						bean.highOpinionCount = Integer
								.parseInt(bean.highOpinionCount) + 1 + "";
						// Called after the flag changes, because the request sends the new flag as
						// its type parameter.
						doHighOpinion(bean);
						notifyDataSetChanged();
					} else {
						bean.highOpinionCount = Integer
								.parseInt(bean.highOpinionCount) - 1 + "";
						bean.highOpinionFlag = "0";
						doHighOpinion(bean);
						notifyDataSetChanged();
					}
				} else {
					mContext.startActivity(new Intent(mContext,
							LoginActivity.class));
				}
			}
		});
		tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Opens the detail screen only when no user is logged in or the comment belongs to
				// another user; tapping your own comment does nothing. flagStart is true for type
				// "8" rows or when isShow is set.
				if (App.getInstance().getUserInfo() == null || !bean.userId.equals(App.getInstance().getUserInfo().id)) {
					Intent Intent = new Intent(mContext,
							CommentDetailActivity.class);
					Intent.putExtra("id", bean.id);
					Intent.putExtra("flagStart", "8".equals(bean.productType) || isShow);
					Intent.putExtra("flagJp", true);
					Intent.putExtra("isStart", isStart);
					Intent.putExtra("flagName", flag);
					mContext.startActivity(Intent);
				}

			}
		});

		userLogoUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, OrderListActivity.class);
				// Your own avatar opens orderMyList. Any other avatar, which includes every avatar
				// for a guest, opens orderHerList keyed by that author's herId.
				if (App.getInstance().getUserInfo() != null && bean.userId.equals(App.getInstance().getUserInfo().id)) {
					intent.putExtra("type", "orderMyList");
				} else {
					intent.putExtra("type", "orderHerList");
					intent.putExtra("herId", bean.userId);
				}
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}

	// Halves the score into a star count and paints each child of ll. Children wholly below the
	// count get icon_xing1, the child where exactly 0.5 remains gets icon_xing2, and the rest get
	// icon_xing3. Example: "7" gives 3.5, so children 0 to 2 get icon_xing1, child 3 gets
	// icon_xing2 and the rest get icon_xing3.
	public void showStartLevel(String starLevel, LinearLayout ll) {
		ImageView imageView;
		// "" and "0" set every child to icon_xing3. Any other non-numeric text, or null, makes
		// parseFloat throw.
		if ("".equals(starLevel) || "0".equals(starLevel)) {
			for (int i = 0; i < ll.getChildCount(); i++) {
				imageView = (ImageView) ll.getChildAt(i);
				imageView.setImageResource(R.drawable.icon_xing3);
			}
			return;

		}
		// "9" gives 4.5: at i = 4, 4.5 - 4 is exactly 0.5, so that child gets icon_xing2. "7.4"
		// gives 3.7, so child 3 gets icon_xing1, because only an exact 0.5 remainder draws
		// icon_xing2.
		float xings = Float.parseFloat(starLevel) / 2f;

		for (int i = 0; i < ll.getChildCount(); i++) {
			// Every child of ll must be an ImageView, or this cast throws.
			imageView = (ImageView) ll.getChildAt(i);
			if (i < xings) {

				// The exact float comparison works for halves, since x.5 values are exact in
				// binary floating point.
				if (0.5 == (xings - i)) {
					imageView.setImageResource(R.drawable.icon_xing2);
				} else {
					imageView.setImageResource(R.drawable.icon_xing1);
				}
			} else {
				imageView.setImageResource(R.drawable.icon_xing3);
			}
		}
	}

	// Reads the login token, so a user must be logged in; the only caller checks getUserInfo
	// first. Sends the comment id and the already-toggled flag as type.
	private void doHighOpinion(final CommentBean bean) {

		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				mContext);
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", bean.id);
		params.put("type", bean.highOpinionFlag);

		final Response.Listener<String> listener = successListener(0);
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("doHighOpinion"), params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String baseData) {
						// Runs the shared handling first (log, login redirect or toast), then
						// decides whether to roll back.
						listener.onResponse(baseData);
						try {
							if (!TextUtils.isEmpty(new JSONObject(baseData).optString("errCode"))) {
								// Undo: flips the flag back and moves the count with it. A like
								// that took flag "0", count "4" to "1", "5" returns to "0" and 5 +
								// (-1) = "4". A reply that is not JSON throws JSONException here
								// and skips the rollback.
								bean.highOpinionFlag = "1".equals(bean.highOpinionFlag) ? "0" : "1";
								bean.highOpinionCount = Integer.parseInt(bean.highOpinionCount)
										+ ("1".equals(bean.highOpinionFlag) ? 1 : -1) + "";
								notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, errorListener);
	}

	// Builds a reply handler whose work is chosen by key. Only key 0 does anything beyond logging
	// the body.
	private Response.Listener<String> successListener(final int key) {

		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				Logger.e("TAG", baseData);

				switch (key) {
				case 0: {
					try {
						JSONObject json = new JSONObject(baseData);
						String errCode = json.optString("errCode");
						if (!TextUtils.isEmpty(errCode)) {
							// "0012" sends the user to LoginActivity; any other error code is
							// shown as-is in a toast.
							if ("0012".equals(errCode)) {
								mContext.startActivity(new Intent(mContext,
										LoginActivity.class));
							} else {
								Toast.makeText(mContext, errCode,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// With no errCode, a success toast appears only when flag is "S"; any
							// other reply shows nothing.
							if ("S".equals(json.optString("flag"))) {
								Toast.makeText(mContext, "提交成功!",
										Toast.LENGTH_SHORT).show();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				}

				default:
					break;
				}

			}
		};

	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {

		}
	};
}
