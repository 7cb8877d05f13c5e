/*
 * Loads images by id through JarResLoader.getBitmap and wraps them as drawables set to the
 * screen's target density. A single instance holds the first Context and two caches of weak
 * references keyed by id. The getDrawable overloads share the bitmap cache, and getNineDrawable
 * keeps its own cache of NinePatchDrawable objects. An entry is used again only while its object
 * is still reachable elsewhere; otherwise the image is loaded again. The target density is the
 * screen's densityDpi, except that DENSITY_DEFAULT is changed to DENSITY_LOW.
 */
package com.ad.goply.letag.ad.channeltype.adself.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 在Jar包中获取drawable，必须用这个类来获取。<br>
 */
public class SDKDrawableUtil {

	private static SDKDrawableUtil instance = null;
	private Context mContext = null;
	/**
	 * Weak references let a bitmap be collected once no drawable uses it; a cleared entry is
	 * detected by get() returning null and is replaced.
	 */
	private final HashMap<String, WeakReference<Bitmap>> bitmaps = new HashMap<String, WeakReference<Bitmap>>();
	private final HashMap<String,WeakReference<Drawable>>nineDrawables = new HashMap<String, WeakReference<Drawable>>();
	
	private SDKDrawableUtil(Context context){
		this.mContext = context;
	}
	
	public static SDKDrawableUtil getInstance(Context context){
		if(instance == null){
			instance = new SDKDrawableUtil(context);
		}
		return instance;
	}
	
	public Drawable getDrawable(String drawableId){
		Bitmap draw = null;
		WeakReference<Bitmap> refDraw;
		if (bitmaps.get(drawableId) != null && bitmaps.get(drawableId).get() != null) {
            refDraw = bitmaps.get(drawableId);
        } else {
        	draw = JarResLoader.getBitmap(mContext, drawableId);
            // A null result from the loader is stored too; because its get() is null, the next
            // call tries to load again.
            refDraw = new WeakReference<Bitmap>(draw);
            bitmaps.put(drawableId, refDraw);
        }
		
		BitmapDrawable drawable;
		draw = refDraw.get();
		if(draw == null){
			drawable = null;
		}else{
			drawable=new BitmapDrawable(draw);
			// Setting the target density makes BitmapDrawable size the bitmap for this screen
			// rather than for the bitmap's own density.
			drawable.setTargetDensity(getTargetDensity(mContext));
		}

		return drawable;
	}
	
	public Drawable getDrawable(String drawableId,float scale){
		
		Bitmap draw = null;
		WeakReference<Bitmap> refDraw;
		if (bitmaps.get(drawableId) != null && bitmaps.get(drawableId).get() != null) {
            refDraw = bitmaps.get(drawableId);
        } else {
        	draw = JarResLoader.getBitmap(mContext, drawableId);
            refDraw = new WeakReference<Bitmap>(draw);
            bitmaps.put(drawableId, refDraw);
        }
		
		BitmapDrawable drawable;
		draw = refDraw.get();
		if(draw == null){
			drawable = null;
		}else{
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale); //长和宽放大缩小的比例
			// The scaled copy is not cached, and the cached source stays unscaled. For example,
			// scale 0.5 on a 200x100 source builds a new 100x50 bitmap on every call.
			draw = Bitmap.createBitmap(draw,0,0,draw.getWidth(),draw.getHeight(),matrix,true);
			
			drawable=new BitmapDrawable(draw);
			drawable.setTargetDensity(getTargetDensity(mContext));
		}
		
		return drawable;
	}
	
	/**
	 * Returns a scaled copy and leaves the input as it is, with no recycling; a null input returns
	 * null.
	 */
	public Bitmap getBitmap(Bitmap draw,float scale){
		if(draw != null){
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale); //长和宽放大缩小的比例
			draw = Bitmap.createBitmap(draw,0,0,draw.getWidth(),draw.getHeight(),matrix,true);
		}
		
		return draw;
	}
	
	public Drawable getNineDrawable(String drawableId){
		WeakReference<Drawable>refDraw;
		if(nineDrawables.get(drawableId) != null && nineDrawables.get(drawableId).get() != null){
			refDraw = nineDrawables.get(drawableId);
		}else{
			Bitmap draw = JarResLoader.getBitmap(mContext, drawableId);
			if(draw == null){
				return null;
			}
			byte[] chunk =draw.getNinePatchChunk();
			// The stretch regions come from the bitmap's own nine-patch chunk, and the padding is
			// an empty Rect.
			NinePatchDrawable patchy = new NinePatchDrawable(draw, chunk, new Rect(), null);
			refDraw=new WeakReference<Drawable>(patchy);
			nineDrawables.put(drawableId, refDraw);
		}
		
		return refDraw.get();
	}
	/**
	 * 调整bitmap到合适 dpi<br>
	 * 每次拿到都需要做，不缓存<br><i>cache model</i>
	 */
	public void fit(BitmapDrawable draw){
		draw.setTargetDensity(getTargetDensity(mContext));
	}

	/**
	 * 获取当前屏幕自适应以后的density.
	 */
	private static int getTargetDensity(Context context){
		int density = getCurrentDensity(context);
		// Only 160 dpi (DENSITY_DEFAULT) is remapped, to 120 (DENSITY_LOW); a 320 dpi screen keeps
		// 320.
		switch(density){
		case DisplayMetrics.DENSITY_DEFAULT:  // 1.0
			density = DisplayMetrics.DENSITY_LOW;  // 后者0.75
		}
		return density;
	}
	
	/**
	 * 获取当前屏幕density
	 */
	private static int getCurrentDensity(Context context){
	        // The metrics are read from the application context, so the result does not depend on
	        // which Context was passed in.
	        DisplayMetrics outMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
	        return outMetrics.densityDpi;
	}
}
