/*
 * Static Bitmap helpers that crop, cut out a centred square, shrink to fit and rotate. When
 * Android returns a new bitmap, each helper recycles the input and returns the new one, so callers
 * must keep only the returned bitmap. When createBitmap returns the source object itself, the
 * input comes back untouched.
 */
package com.ad.goply.letag.ad.channeltype.adself.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtil {
	// 显示剪切图片,x y 起始点 width height 剪切的长宽
	public static Bitmap cutBitmap(Bitmap bitmap, int x, int y, int width,int height) {
		Bitmap afterCut = Bitmap.createBitmap(bitmap, x, y, width,height);
		// createBitmap can return the source itself when nothing changes, and recycling it then
		// would destroy the result.
		if (afterCut != bitmap) {
			bitmap.recycle();
			bitmap = afterCut;
		}
		return bitmap;
	}

	// 剪出正中间正方形的局部，此处图片为非圆角，无需去锯齿处理
	public static Bitmap cutImageToSquare(Bitmap bitmap) {
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		int x = 0;
		int y = 0;
		int side = 0;
		// For a 300x500 bitmap, y=(500-300)/2=100 and side=300, so rows 100 to 399 are kept.
		if (height == width) {
			side = height;
		} else if (height > width) {
			x = 0;
			y = ((height - width) / 2);
			side = width;
		} else if (height < width) {
			x = ((width - height) / 2);
			y = 0;
			side = height;
		}
		return cutBitmap(bitmap, x, y, side, side);
	}

	// 图片缩放 w:width h:height 适配的宽长
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			float scaleWidht = ((float) w / width);
			float scaleHeight = ((float) h / height);
			// The larger ratio is used so the result still covers w by h. For example, 1000x800
			// fitted to 500x200 gives 0.5 and 0.25, picks 0.5, and yields 500x400.
			float max = 1;
			if (scaleWidht > scaleHeight) {
				max = scaleWidht;
			} else {
				max = scaleHeight;
			}
			if (max < 1) { // 图片只缩小，不放大
				matrix.postScale(max, max);
				Bitmap afterZoom = Bitmap.createBitmap(bitmap, 0, 0, width,
						height, matrix, true);
				if (bitmap != afterZoom) {
					bitmap.recycle();
					bitmap = afterZoom;
				}
			}
		} catch (Error e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	// 旋转图片 degress:旋转角度
	public static Bitmap rotateBitmap(Bitmap bitmap, int degress) {
		// A zero angle or a null bitmap returns the argument unchanged.
		if (degress != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degress, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);
			Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), m, true);
			if (rotaBitmap != bitmap) {
				bitmap.recycle();
				bitmap = rotaBitmap;
			}
		}
		return bitmap;
	}
}
