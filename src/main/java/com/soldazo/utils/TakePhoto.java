/*
 * Starts the gallery picker, the camera or the system crop screen for the given activity. Results
 * come back to that activity's onActivityResult with the request codes below. The camera path
 * stores its target file in mCurrentPhotoFile, which the caller reads after the result and may
 * pass on to doCropTakePhoto. getKITKATPath turns a picked Uri into a file path by querying the
 * matching content provider through getDataColumn.
 */
package com.soldazo.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bralanex.finance.ldc.R;
import com.soldazo.constant.Constant;

import java.io.File;

/**
 * 拍照、从相册选图和截取图片。结果在界面的 onActivityResult 中处理：
 * 3021 相册选图或截图结果（截图的Bitmap在extras的"data"中），3023 拍照完成（照片为 mCurrentPhotoFile）
 */
public class TakePhoto {

	/** 相册选图、截图 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/** 拍照 */
	private static final int CAMERA_WITH_DATA = 3023;
	/** 截图大小 */
	private static final int CROP_SIZE = 200;

	/**
	 * context is used only for the toast shown when no app handles an intent. The activity is what
	 * receives the results.
	 */
	private Context context;
	private Activity activity;
	/** 拍照的照片文件 */
	public File mCurrentPhotoFile;

	public TakePhoto(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	/**
	 * 从相册选一张图片
	 */
	public void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		start(intent, PHOTO_PICKED_WITH_DATA, R.string.general_no_gallery_app);
	}

	/**
	 * 从相册选一张图片并截取（相册不支持截取时返回图片地址，由界面再调用 doCropTakePhoto）
	 */
	public void doPickPhotoFromGalleryByCrop() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		putCropExtras(intent);
		start(intent, PHOTO_PICKED_WITH_DATA, R.string.general_no_gallery_app);
	}

	/**
	 * 拍照，照片保存到 mCurrentPhotoFile
	 */
	public void takeCropPhoto() {
		// The directory is the external storage root plus Constant.UPLOAD_PICTURE_PATH. mkdirs
		// leaves an existing directory as it is.
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + Constant.UPLOAD_PICTURE_PATH);
		dir.mkdirs();
		// A millisecond time stamp names the file, so each photo gets a new one. The field keeps
		// the file for the result handler, because the camera writes the image to the EXTRA_OUTPUT
		// Uri.
		mCurrentPhotoFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		start(intent, CAMERA_WITH_DATA, R.string.general_no_camera_app);
	}

	/**
	 * 截取图片文件，结果的Bitmap在extras的"data"中
	 */
	public void doCropTakePhoto(File file) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		putCropExtras(intent);
		start(intent, PHOTO_PICKED_WITH_DATA, R.string.general_no_gallery_app);
	}

	/**
	 * Asks for a square 1:1 crop scaled to CROP_SIZE by CROP_SIZE pixels and returned as a bitmap
	 * in the result extras.
	 */
	private static void putCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("return-data", true);
	}

	/**
	 * When no installed app handles the intent, the given string resource is shown as a short
	 * toast instead.
	 */
	private void start(Intent intent, int requestCode, int noAppMessage) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, noAppMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 把相册返回的Uri转成文件路径（包括4.4以上的文档Uri）
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getKITKATPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A document id has the form type:rest. For example, "primary:DCIM/a.jpg" from external
		// storage becomes the external storage root plus "/DCIM/a.jpg".
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// Only the primary volume is mapped. Other volumes fall through to the final null.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				if ("raw".equalsIgnoreCase(split[0]) && split.length > 1) {
					// Keeps everything after the first colon, so "raw:/storage/x.pdf" yields
					// "/storage/x.pdf".
					return docId.substring(docId.indexOf(':') + 1);
				}
				try {
					// Any other download id must be a number, which is looked up as a row of
					// public downloads. A non-numeric id gives null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// An id such as "image:42" is queried by _id 42 in the image, video or audio
				// table. Any other type leaves contentUri null, and getDataColumn then returns
				// null.
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// A plain content Uri is queried directly for its _data column.
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		if (uri == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			// Returns the _data column of the first matching row, or null when there is no cursor
			// or no row.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			// The cursor is closed on every path, including when the column lookup throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
