/*
 * Runs the registration step that follows a WeiXin login. It reads a WeiXinBean from the "weiXin"
 * extra, prefills the nickname, and downloads the avatar with Volley. The user can swap the avatar
 * through an ActionSheet that opens TakePhoto's gallery or camera crop flow. After the nickname
 * passes checks, everything is forwarded to WeiXinRegisterNextActivity. The bitmap and logoImage
 * fields are shared state: the download and crop callbacks overwrite them, the register click
 * reads bitmap, and onDestroy recycles it.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.app.AppManager;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.UserBean;
import com.soldazo.bean.WeiXinBean;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.BitmapHelper;
import com.soldazo.utils.FileUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.NetPictureUtils;
import com.soldazo.utils.TakePhoto;
import com.soldazo.utils.Tools;
import com.soldazo.views.ActionSheet;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinRegisterActivity extends BaseActivity implements View.OnClickListener,ActionSheet.ActionSheetListener{
	private TextView tv_top_title;
	private View iv_back_operate;
	private EditText et_nick;
	private Button login;
	private ImageView user_img;
	private WeiXinBean weiXinBean;
	private String openid;
	private Bitmap bitmap;
	private String logoImage = "";
    private TakePhoto mTakePhoto = null;
    private String mFilePath = null;
    /**
     * Folder under external storage for cached photos; clearCachePic deletes the files in it.
     */
    private File uploadDir = new File(Environment.getExternalStorageDirectory()
            .getPath()
            + "/LDC/photo/");
    /**
     * Only closes the progress dialog, so a failed request leaves the screen as it was.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mDialogHelper.stopProgressDialog();
        }
    };
	@Override
	public int getMianLayout() {
		return R.layout.act_weixin_register;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		user_img = (ImageView)findViewById(R.id.user_img);
		et_nick = (EditText)findViewById(R.id.et_nick);
		login = (Button) findViewById(R.id.btn_login);
	}

	@Override
	public void init() {
		tv_top_title.setText("来点财");
		// The extra must hold a serializable WeiXinBean. Its openid and nickname are copied at
		// once, and the avatar is fetched only when headimgurl is non-empty.
		weiXinBean = (WeiXinBean) getIntent().getSerializableExtra("weiXin");
		openid = weiXinBean.openid;
		et_nick.setText(weiXinBean.nickname);
		if(weiXinBean != null && !TextUtils.isEmpty(weiXinBean.headimgurl)){
			loadImageByVolley(weiXinBean.headimgurl);
		}
		// One instance serves both the pick request in onOtherButtonClick and the crop calls in
		// onActivityResult. The crop for a camera shot depends on its mCurrentPhotoFile.
		mTakePhoto = new TakePhoto(this, this);
	}

	 /**
	  * Each call builds its own request queue. Max width and height of 0 ask Volley for the image
	  * at full size. On success the image is shrunk by comp, encoded as quality 40 JPEG into
	  * Base64 logoImage, and shown as a round image. Errors are ignored, so bitmap stays null and
	  * the default picture remains.
	  */
	 private void loadImageByVolley(String url) {
	        //Volley第一步，首选创建RequestQueue
	        RequestQueue mQueue = Volley.newRequestQueue(this);
	 
	        //图片加载的第二步，创建ImageRequest，其中包含图片的url, Listener<Bitmap>() 接口，
	        //mMaxWidth, mMaxHeight, decodeConfig, errorListener 等参数。
	        ImageRequest imageRequest = new ImageRequest(
	                url,
	                new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							bitmap = NetPictureUtils.comp(response);
						    ByteArrayOutputStream bao = new ByteArrayOutputStream();
						    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bao);
						    byte[] ba = bao.toByteArray();
						    Logger.e ( "TAG", " ba.length=" + ba.length );
						    logoImage = Base64.encodeToString(ba, Base64.DEFAULT);
							user_img.setImageBitmap(NetPictureUtils.toRoundBitmap(bitmap));
						}
					}, 0, 0, Bitmap.Config.ARGB_8888, 
					new Response.ErrorListener() {
						
						@Override
						public void onErrorResponse(VolleyError error) {					
						}
					});
	 
	        //图片加载的第三步，将该ImageRequest添加到RequestQueue中
	        mQueue.add(imageRequest);
	    }

	 /**
	  * Loads through the app-wide ImageLoader. The from argument picks the shape: 0 shows it
	  * plain, 1 with corners of radius 10, and 2 round. Any other value still updates bitmap and
	  * logoImage but shows nothing. Unlike loadImageByVolley, logoImage here is encoded at quality
	  * 100 from the full image before comp shrinks it.
	  */
	 public void mSetImageDrawable(String mUrl, final ImageView mImageView, final int from) {
	        App.getInstance().mImageLoader.get(mUrl, new ImageLoader.ImageListener() {

	            @Override
	            public void onErrorResponse(VolleyError error) {
	            }

	            // 第一次运行为null，第二次运行提供缓存
	            @Override
	            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
	                String url = response.getRequestUrl();
	                // A callback with a null bitmap changes nothing; a later callback with the
	                // image fills the fields.
	                if (url != null) {
	                	bitmap = response.getBitmap();
	                if (bitmap != null) {
	                 ByteArrayOutputStream bao = new ByteArrayOutputStream();
	                 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
	                 byte[] ba = bao.toByteArray();
	                 logoImage = Base64.encodeToString(ba,Base64.DEFAULT);
	                 
	                bitmap = NetPictureUtils.comp(bitmap);

	                if (from == 0) {
	                	mImageView.setImageBitmap(bitmap);
	                } else if (from == 1) {
	                	mImageView.setImageBitmap(NetPictureUtils.toRoundCorner(bitmap, 10));
	                } else if (from == 2) {
	                	mImageView.setImageBitmap(NetPictureUtils.toRoundBitmap(bitmap));
	                }
	               }
	                }
	            }
	        });
	    }
	
	@Override
	public void addListeners() {
		login.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
		user_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login://点击登录
			loginByWeiXin();
			break;
		case R.id.iv_back_operate://返回
			finish();
			break;
		case R.id.user_img:
			// Option index 0 is the album and 1 is the camera, matching the order handled in
			// onOtherButtonClick.
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("从手机相册选择", "拍照")
					.setCancelableOnTouchOutside(true).setListener(this)
					.show();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 注册
	 */
	private void loginByWeiXin(){
		
		// A nickname that is empty after trimming is rejected with a toast before any intent is
		// built.
		String userName = et_nick.getText().toString().trim();
		if (userName.equals("")) {
			showToast("请输入昵称");
			return;
		}
		// Length is measured by Tools.getInputLengh, and anything above 16 is rejected.
		if(Tools.getInputLengh(userName) > 16){
			showToast("您输入昵称太长");
			return;
		}
		Logger.e("TAG", logoImage.length() + "");
		try {
			Intent intent = new Intent(this,WeiXinRegisterNextActivity.class);
			intent.putExtra("openid", weiXinBean.openid);
			intent.putExtra("userName", userName);
			intent.putExtra("unionid", weiXinBean.unionid);
			// The bean's nickname is overwritten, so the forwarded bean carries the edited name
			// rather than the one from WeiXin.
			weiXinBean.nickname = userName;
			intent.putExtra("weiXin", weiXinBean);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// bitmap holds whichever image was set last, either the downloaded avatar or the
			// cropped photo. It is re-encoded here as JPEG at quality 40 and passed as raw bytes.
			// If no image has been set yet, no bitmap is passed and the next screen still opens.
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
				byte[] bitmapByte = baos.toByteArray();
				Logger.e("TAG", "bitmap==" + bitmapByte.length);
				intent.putExtra("bitmap", bitmapByte);
			}
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixel memory of the last image held, whichever callback set it.
		if (bitmap != null){
			bitmap.recycle();
		}
	}
	/**
	 * Builds a listener that closes the progress dialog first, then handles the response by key.
	 * Only key 0 is processed.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				switch (key) {
				case 0:
					Logger.e("TAG","baseData=="+baseData);
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						UserBean user = gson.fromJson(baseData, UserBean.class);
						// An empty errCode counts as success: the parsed UserBean is stored, the
						// login screen is closed, and this screen finishes. Otherwise errMsg is
						// shown in a dialog and this screen finishes anyway.
						if(TextUtils.isEmpty(errCode)){
							App.getInstance().setUserInfo(user);//保存登入信息
						    AppManager.getAppManager().finishActivity(LoginActivity.class);//关闭登入
						    finish();
						}else{
							AlertDialogUtils.createDialog(errMsg, WeiXinRegisterActivity.this);
							finish();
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
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 picks from the gallery with cropping. Index 1 uses the camera, but only when
		// external storage reports MEDIA_MOUNTED.
		switch (index) {
		case 0:
			mTakePhoto.doPickPhotoFromGalleryByCrop();
			break;
		case 1:
			// 判断存储卡是否可以用，可用进行存储
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				mTakePhoto.takeCropPhoto();
			} else {
				Toast.makeText(this, "无法拍照，请检查SD卡 ", 0).show();
			}
			break;
		default:
			break;
		}
	}
	private void clearCachePic() {
		FileUtils.getInstance().deleteFiles(uploadDir);
	}
	File file;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results fall through untouched, keeping the current avatar.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// A crop that returns a "data" bitmap makes it the avatar. It is saved to a file at
			// quality 100, shown round, and Base64-encoded as PNG into logoImage. Without extras
			// the result is treated as a gallery Uri, resolved to a path, and sent to cropping,
			// which comes back here as 3021.
			case 3021:// 取得裁剪后的图片
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = (Bitmap) extras.get("data");
					mFilePath = BitmapHelper.saveBitmap2file(bitmap, 100);
					user_img.setImageBitmap(NetPictureUtils.toRoundBitmap(bitmap));
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, bao);
					logoImage = Base64.encodeToString(bao.toByteArray(),
							Base64.DEFAULT);
					file = new File(mFilePath);
				} else {
					Uri originalUri = data.getData(); // 获得图片的uri
					String path = TakePhoto.getKITKATPath(this, originalUri);
					mTakePhoto.doCropTakePhoto(new File(path));
				}
				break;
			case 3023:// 对当前照片进行裁剪
				// A finished camera shot is handed to the crop step, whose result comes back as
				// 3021.
				mTakePhoto.doCropTakePhoto(mTakePhoto.mCurrentPhotoFile);
				break;
			default:
				break;
			}
		}
	}
	

}
