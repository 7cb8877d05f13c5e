/*
 * Draws a row of five star icons filled up to a fractional mark, which the user sets by touching
 * or dragging across the row. Sizes come from the screen width at construction, and the fill is
 * painted with a shader made from the filled-star image. Every change of mark goes through
 * setPointStarMark, which rounds it, notifies the listener and redraws.
 */
package com.ui.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ad.goply.letag.ad.Assets;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.channeltype.adself.util.SDKDrawableUtil;

public class PointStarIconView extends View {
	private Drawable pointStarEmptyDrawable;
	private Bitmap pointStarFillBitmap;
	private int pointStarDistance = 0;
	private int pointStarSize;
	private int pointStarCount = 5;
	private boolean pointIntegerMark = false;
	private OnPointStarChangeListener onStarChangeListener;
	private float pointStarMark = 0;
	private Paint pointPaint;

	/**
	 * 设置是否只取整数评分
	 * 
	 * @param pointIntegerMark
	 */
	public void setPointIntegerMark(boolean pointIntegerMark) {
		this.pointIntegerMark = pointIntegerMark;
	}

	/**
	 * Integer mode rounds up, so 2.1 becomes 3; otherwise the mark is rounded to one decimal, so
	 * 2.27 becomes 2.3 via round(22.7) = 23. The listener hears every set, even when the value has
	 * not changed.
	 */
	public void setPointStarMark(float pointStarMark) {
		if (pointIntegerMark) {
			this.pointStarMark = (int) Math.ceil(pointStarMark);
		} else {
			this.pointStarMark = Math.round(pointStarMark * 10) / 10.0f;
		}
		if (onStarChangeListener != null) {
			onStarChangeListener.onPointStarChange(this.pointStarMark);
		}
		invalidate();
	}

	/**
	 * 获取点状视图的标记
	 * 
	 * @return
	 */
	public float getPointStarMark() {
		return pointStarMark;
	}

	public void setOnStarChangeListener(
			OnPointStarChangeListener onStarChangeListener) {
		this.onStarChangeListener = onStarChangeListener;
	}

	public interface OnPointStarChangeListener {
		/**
		 * 注册改变标记方法
		 * 
		 * @param pointStarMark
		 */
		void onPointStarChange(float pointStarMark);
	}

	public PointStarIconView(Context context) {
		super(context);
		init(context);
	}

	public PointStarIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// A clickable view returns true from View.onTouchEvent on a down event, which keeps the
		// following move events coming to this view.
		setClickable(true);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics display = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(display);
		int width = display.widthPixels; 
		int height = display.heightPixels; 

		// Portrait uses bigger stars relative to width: on a 1080-wide screen each star is 108 px
		// with 43 px gaps.
		if (width < height) {
			pointStarDistance = width /25;
			pointStarSize = width / 10;
		} else {
			pointStarDistance = width / 35;
			pointStarSize = width / 15;
		}

		pointStarCount = 5;

		pointStarEmptyDrawable = SDKDrawableUtil.getInstance(
				OnlineSDKAdApi.GetContext()).getDrawable(
				Assets.Drawable.getOrderStar(), 2);
		// The filled image is redrawn into a bitmap exactly one star in size, so the shader lines
		// up with a single star cell; pointStarSize must already be set here.
		pointStarFillBitmap = drawableToBitmap(SDKDrawableUtil.getInstance(
				OnlineSDKAdApi.GetContext()).getDrawable(
				Assets.Drawable.getOrderStarPress(), 2));
		pointPaint = new Paint();
		pointPaint.setAntiAlias(true);
		// CLAMP only affects pixels beyond the bitmap, and no fill rectangle is wider or taller
		// than one star.
		BitmapShader shader = new BitmapShader(pointStarFillBitmap,
				Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		pointPaint.setShader(shader);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the measure specs: the width is the stars plus the gaps between them, e.g. 5*108
		// + 4*43 = 712 px, and the height is one star.
		setMeasuredDimension(pointStarSize * pointStarCount + pointStarDistance
				* (pointStarCount - 1), pointStarSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pointStarFillBitmap == null || pointStarEmptyDrawable == null) {
			return;
		}
		for (int i = 0; i < pointStarCount; i++) {
			pointStarEmptyDrawable.setBounds(i
					* (pointStarSize + pointStarDistance), 0, i
					* (pointStarSize + pointStarDistance) + pointStarSize,
					pointStarSize);
			pointStarEmptyDrawable.draw(canvas);
		}
		
		// The shader bitmap stays at the canvas origin, so each filled star is drawn by shifting
		// the canvas one cell and painting the same rectangle. A mark of 2.5 fills the first star,
		// one more in the loop, then half of the third; 3.0 fills three whole stars. Marks of 0.7
		// or 1.0 take the else branch and fill that share of the first star.
		if (pointStarMark > 1) {
			canvas.drawRect(0, 0, pointStarSize, pointStarSize, pointPaint);
			if (pointStarMark - (int) pointStarMark == 0) {
				for (int i = 1; i < pointStarMark; i++) {
					canvas.translate(pointStarSize + pointStarDistance, 0);
					canvas.drawRect(0, 0, pointStarSize, pointStarSize,
							pointPaint);
				}
			} else {
				for (int i = 1; i < pointStarMark - 1; i++) {
					canvas.translate(pointStarSize + pointStarDistance, 0);
					canvas.drawRect(0, 0, pointStarSize, pointStarSize,
							pointPaint);
				}
				// Partially filled last star
				canvas.translate(pointStarSize + pointStarDistance, 0);
				// The fraction is rounded again to tenths, so a mark of 1.5 paints a strip half a
				// star wide on the second star.
				canvas.drawRect(
						0,
						0,
						pointStarSize
								* (Math
										.round((pointStarMark - (int) pointStarMark) * 10) * 1.0f / 10),
						pointStarSize, pointPaint);
			}
		} else {
			canvas.drawRect(0, 0, pointStarSize * pointStarMark, pointStarSize,
					pointPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clamping maps touches left or right of the view to a mark of 0 or the full count.
		int currentX = (int) event.getX();
		if (currentX < 0) {
			currentX = 0;
		}
		if (currentX > getMeasuredWidth()) {
			currentX = getMeasuredWidth();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each fifth of the measured width counts as one star, gaps included: at 712 px wide,
			// a touch at x = 300 gives 300 / 142.4 ≈ 2.1.
			setPointStarMark(currentX * 1.0f
					/ ((getMeasuredWidth() * 1.0f / pointStarCount)));
			break;
		case MotionEvent.ACTION_MOVE:
			setPointStarMark(currentX * 1.0f
					/ ((getMeasuredWidth() * 1.0f / pointStarCount)));
			break;
		}
		invalidate();
		return super.onTouchEvent(event);
	}

	/**
	 * Returns a pointStarSize square bitmap whatever the drawable's own size, or null when there
	 * is no drawable, which makes onDraw skip drawing.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(pointStarSize, pointStarSize,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, pointStarSize, pointStarSize);
		drawable.draw(canvas);
		return bitmap;
	}
}
