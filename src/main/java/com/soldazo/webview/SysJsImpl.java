package com.soldazo.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.soldazo.activity.ApplyFundCouponActivity;
import com.soldazo.activity.CurrentBaoDetailActivity;
import com.soldazo.activity.FundDetailActivity;
import com.soldazo.activity.PlatformDetailActivity;
import com.soldazo.activity.SenceTagActivity;
import com.soldazo.activity.TransFundActivity;
import com.soldazo.app.App;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives calls from JavaScript in a WebView and turns them into app actions. Most methods parse
 * a JSON string and, on the UI thread, start an activity with fields from it as intent extras.
 * goIndex and goToDestPage also write keys into App's cache data before opening TransFundActivity,
 * and open it only when App reports user info. saveDataToLocal sets or blanks one key in the cache
 * through a Handler. After a JSON parse failure the stack trace is printed and no activity starts.
 */
public class SysJsImpl {
	String tag = getClass().getName(); 
	private WebView webView;
	
	private Activity act = null;
	private App application;

	
	WindowManager windowmanager = null;

	WindowManager.LayoutParams layoutparams = null;
	public SysJsImpl(Activity activity, WebView webView) {
		super();
		this.webView = webView;
		act = activity;
		// The cast requires the activity's Application to be an App; the handler reads and writes
		// the cache through this reference.
		application = ((App)act.getApplication());
	    windowmanager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);  
	    layoutparams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,  
	            WindowManager.LayoutParams.MATCH_PARENT,   
	            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,  
	            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,  
	            PixelFormat.RGBA_8888);  
	}
	
	/**
	 * 写入跳转标记，已登录时打开基金交易页面
	 * @param json
	 */
	@JavascriptInterface
    public void goIndex(final String json) {
		Logger.e("TAG", "json=="+json);
		// JavascriptInterface methods are invoked on a WebView background thread, so the work is
		// posted to the UI thread before touching App state or starting activities.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	
		    	// typeFlag is set to "2" whether or not the user is logged in; an existing map is
		    	// updated in place and passed back, otherwise a new one is created.
		    	if(App.getInstance().getCacheData() != null){
		    		Map<String, String> cacheMap = App.getInstance().getCacheData();
		    		cacheMap.put("typeFlag", "2");
		    		App.getInstance().setCacheData(cacheMap);
		    	}else{
		    		Map<String,String> jsonMap = new HashMap<String, String>();
		    		jsonMap.put("typeFlag", "2");
		    		App.getInstance().setCacheData(jsonMap);
		    	}
				// getString throws if fundCode or fundName is missing, which skips the launch but
				// leaves typeFlag already written.
				if(App.getInstance().getUserInfo() != null){
					try {
						JSONObject jn= new JSONObject(json);
						Intent intent = new Intent(act,TransFundActivity.class);
						intent.putExtra("fundCode", jn.getString("fundCode"));
						intent.putExtra("fundName", jn.getString("fundName"));
						act.startActivity(intent);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 标签页面
	 * @param json
	 */
	@JavascriptInterface
    public void gotoTag(final String json) {
		Logger.e("TAG", "json=="+json);
		
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	
				try {
					JSONObject jn= new JSONObject(json);
					Intent intent = new Intent(act,SenceTagActivity.class);
					// optString yields an empty string for a missing tagid, so only unparsable
					// JSON stops the launch; gotoP2P, gotoFund and gotoBuyFund read their fields
					// the same way.
					intent.putExtra("tagid", jn.optString("tagid"));
					act.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	/**
	 * P2P详情页面
	 * @param json
	 */
	@JavascriptInterface
    public void gotoP2P(final String json) {
		Logger.e("TAG", "json=="+json);
		
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	
				try {
					JSONObject jn= new JSONObject(json);
					Intent intent = new Intent(act,PlatformDetailActivity.class);
					intent.putExtra("platformId", jn.optString("platformId"));
					act.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	/**
	 * 基金详情页面
	 * @param json
	 */
	@JavascriptInterface
    public void gotoFund(final String json) {
		Logger.e("TAG", "json=="+json);
		
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	
				try {
					JSONObject jn= new JSONObject(json);
					Intent intent = new Intent(act,FundDetailActivity.class);
					intent.putExtra("fundCode", jn.optString("fundCode"));
					act.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	/**
	 * 活期产品详情页面
	 * @param json
	 */
	@JavascriptInterface
    public void gotoCurrent(final String json) {
		Logger.e("TAG", "json=="+json);
		
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	
				try {
					JSONObject jn= new JSONObject(json);
					// Chooses the page by product type: {"productType":"F","productCode":"X"}
					// opens the fund detail with fundCode X, while any other type, including a
					// missing one, opens the current-product detail with the id field.
					if("F".equals(jn.optString("productType"))){
						Intent intent = new Intent(act,FundDetailActivity.class);
						intent.putExtra("fundCode", jn.optString("productCode"));
						act.startActivity(intent);
					}else{
						Intent intent = new Intent(act,CurrentBaoDetailActivity.class);
						intent.putExtra("id", jn.optString("id"));
						act.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	/**
	 * 基金购买
	 * @param json
	 */
	@JavascriptInterface
	public void gotoBuyFund(final String json) {
		Logger.e("TAG", "json=="+json);

		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					JSONObject jn= new JSONObject(json);
					Intent intent = new Intent(act,ApplyFundCouponActivity.class);
					intent.putExtra("fundCode", jn.optString("fundCode"));
					intent.putExtra("fundName", jn.optString("fundName"));
					intent.putExtra("giftAssetId", jn.optString("giftAssetId"));
					act.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 状态跳转交易页面接口
	 */
	@JavascriptInterface
	public void goToDestPage(final String json) {
		Logger.e("TAG", "json=="+json);

		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					JSONObject jn= new JSONObject(json);
					String pageType = jn.optString("pageType");
					String fundCode = jn.optString("fundCode");
					String fundName = jn.optString("fundName");
					String interfaceUrl = jn.optString("interfaceUrl");
					String channelCode = jn.optString("channelCode");

					// Nothing is cached or launched unless Tools.isNull returns false for
					// pageType; a missing pageType arrives here as an empty string from optString.
					if(!Tools.isNull(pageType)){

						if(App.getInstance().getCacheData() != null){
							Map<String, String> cacheMap = App.getInstance().getCacheData();
							// The five values overwrite earlier ones under the same keys; fields
							// absent from the JSON are stored as empty strings.
							cacheMap.put("pageType", pageType);
							cacheMap.put("fundCode", fundCode);
							cacheMap.put("fundName", fundName);
							cacheMap.put("interfaceUrl", interfaceUrl);
							cacheMap.put("channelCode", channelCode);
							App.getInstance().setCacheData(cacheMap);
						}else{
							Map<String,String> jsonMap = new HashMap<String, String>();
							jsonMap.put("pageType", pageType);
							jsonMap.put("fundCode", fundCode);
							jsonMap.put("fundName", fundName);
							jsonMap.put("interfaceUrl", interfaceUrl);
							jsonMap.put("channelCode", channelCode);
							App.getInstance().setCacheData(jsonMap);
						}
						if (App.getInstance().getUserInfo() != null) {

							Intent intent = new Intent(act, TransFundActivity.class);
							// Unlike the optString reads above, getString throws for a missing
							// fundCode or fundName, so the cache is already written but no
							// activity starts.
							intent.putExtra("fundCode", jn.getString("fundCode"));
							intent.putExtra("fundName", jn.getString("fundName"));
							act.startActivity(intent);

						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Reloaded from application on every message, so it holds no state between messages.
	 */
	private HashMap<String, String> cacheData = null;
	/**
	 * Created without a Looper, so messages are handled on the thread that constructed this object
	 * rather than on the JavaScript bridge thread that calls saveDataToLocal.
	 */
	private Handler jHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 键和值分开传递，键和值里都可以带冒号
				String[] params = (String[]) msg.obj;
				
				// A null cache is replaced by a new map, so the first saved key creates the store;
				// for example, params {"a","1"} with no cache stores {a=1}.
				cacheData = (HashMap<String, String>) application.getCacheData();
				if(cacheData == null){
					cacheData = new HashMap<String, String>();
				}
				cacheData.put(params[0], params[1]);
				application.setCacheData(cacheData);
				
				break;
			case 2:
				String key = msg.obj.toString();
				
				cacheData = (HashMap<String, String>) application.getCacheData();
				if(cacheData == null){
					cacheData = new HashMap<String, String>();
				}
				// A present key is set to the empty string rather than deleted, so readers still
				// find it; an absent key stays absent, yet the map is still written back. For
				// example, blanking "a" in {a=1} leaves {a=}.
				if(cacheData.containsKey(key)){
					cacheData.remove(key);
					cacheData.put(key, "");
				}
				application.setCacheData(cacheData);
				break;
			case 3:
				break;
			case 4:
				Toast.makeText(act, msg.obj.toString(),Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@JavascriptInterface
	public void saveDataToLocal(String key,String value){
		
		Logger.e("key===========", key);
		Logger.e("value===========", value);
		// A null or empty value sends what 2 to blank the key; any other value sends what 0 with
		// key and value packed as a two-element array.
		if(value != null && !value.equals("")){
			Message msg = new Message();
			msg.what =0;
			msg.obj = new String[]{key, value};
			jHandler.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what =2;
			msg.obj = key;
			jHandler.sendMessage(msg);
		}
	}
	
	@JavascriptInterface
	public void getUserInfo(String obj){
		
		Logger.e("TAG", obj);
		Message msg = new Message();
		msg.what = 3;
		msg.obj = obj;
		jHandler.sendMessageDelayed(msg, 500);
	}
	
	@JavascriptInterface
	public Object getClass(Object obj){
		return null;
	}
}
