/*
 * Static bitmap helpers for avatars. comp shrinks an image and recompresses it, toRoundBitmap cuts
 * the centre square into a circle, and toRoundCorner rounds the corners. Each returns a new
 * bitmap, except that comp can hand back its input, and none of them recycles the source.
 */
package com.soldazo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

/**
 * 头像图片处理：压缩、圆形、圆角
 */
public class NetPictureUtils {

	/** 压缩后最长边 */
	private static final int MAX_SIDE = 480;
	/** 压缩后最大字节数 */
	private static final int MAX_BYTES = 100 * 1024;

	/**
	 * 压缩图片：最长边不超过480，JPEG质量逐步降低直到不超过100K
	 */
	public static Bitmap comp(Bitmap image) {
		int width = image.getWidth();
		int height = image.getHeight();
		// The scale never goes above 1, so small images are not enlarged. For example, 1920x1080
		// gives 480/1920 = 0.25 and a 480x270 copy.
		float scale = Math.min(1f, (float) MAX_SIDE / Math.max(width, height));
		Bitmap scaled = scale < 1f
				? Bitmap.createScaledBitmap(image, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true)
				: image;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops through 100, 90 and so on down to 10. At 10 the loop stops even if the
		// JPEG is still over 100K.
		while (baos.size() > MAX_BYTES && quality > 10) {
			quality -= 10;
			baos.reset();
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
		// If decoding fails, the scaled bitmap is returned instead, and that is the input itself
		// when no scaling happened.
		return result != null ? result : scaled;
	}

	/**
	 * 裁成圆形（取中间的正方形）
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first as a mask. SRC_IN then keeps the photo only where the circle
		// is opaque.
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// These offsets centre the square. For example, 300x200 gives side 200, left 50 and top 0.
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}

	/**
	 * 圆角图片
	 *
	 * @param pixels 圆角半径
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The same radius is used on both axes. The rounded rectangle serves as the mask for the
		// SRC_IN draw that follows.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
