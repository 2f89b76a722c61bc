/*
 * Reads image files scaled down to a width, and writes bitmaps as JPEG files under an upload
 * folder on external storage.
 */
package com.soldazo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.soldazo.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取与保存
 */
public class BitmapHelper {

	/**
	 * 按宽度缩小读取图片文件，避免大图占用过多内存
	 *
	 * @param reqWidth 需要的宽度（一般是屏幕宽度）
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the size into options.outWidth, without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		if (reqWidth > 0) {
			// Doubles the sample size while the halved width still reaches reqWidth, so the result
			// is never narrower than reqWidth. For example, with a 3000 px image and reqWidth 720:
			// 1500 and 750 pass, 375 fails, so inSampleSize is 4 and the decoded image is 750 px
			// wide.
			while (options.outWidth / (inSampleSize * 2) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		// decodeFile returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 把图片保存为JPEG文件（上传图片目录下），返回文件路径，失败返回null
	 */
	public static String saveBitmap2file(Bitmap bitmap, int quality) {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + Constant.UPLOAD_PICTURE_PATH);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// The file is named after the current time in milliseconds.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// quality runs from 0 to 100, as Bitmap.compress expects.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			return file.getPath();
		} catch (IOException e) {
			Logger.e("BitmapHelper", "save failed: " + e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
