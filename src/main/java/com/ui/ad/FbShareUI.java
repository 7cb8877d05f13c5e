/*
 * Shows a full-screen translucent activity with a share image and a close button, and posts a
 * store-page URL through the Facebook share dialog when the image is tapped. onCreate sets up the
 * share dialog and its callback before building the views. onActivityResult forwards each result
 * to the callback manager, which is what makes the registered callback run. A successful share
 * stores a timestamp, tells the Unity side through UnitySendMessage and uploads a share log.
 * Success, cancel and error all close the activity.
 */
package com.ui.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.Assets;
import com.ad.goply.letag.ad.channeltype.adself.util.SDKDrawableUtil;
import com.ad.goply.letag.ad.timelog.OnlineLogTimeBiz;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sdk.AdApi;
import com.unity3d.player.UnityPlayer;
import com.norvilor.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class FbShareUI extends Activity {

	/**
	 * Root container; kept across initView calls and given new child content on each call.
	 */
	private RelativeLayout layout = null;
	private ImageView iv;
	/**
	 * Outer panel sized and centred for the current orientation; rebuilt on every initView call,
	 * holding imageLayout and then ivClose.
	 */
	private RelativeLayout ivLayout = null;
	private RelativeLayout imageLayout = null;
	private ImageView ivClose;
	private ViewGroup parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The share dialog and its callback must exist before any tap can reach shareToFacebook,
		// so Facebook setup runs before the views are built.
		initFacebook();
		initView();

		// Records when the share screen was last opened under sharetime, separate from the
		// share_suctime written on success; commit writes synchronously.
		SharedPreferences spf = getSharedPreferences("isSharedToday",
				Context.MODE_PRIVATE);
		spf.edit().putLong("sharetime", System.currentTimeMillis()).commit();
	}

	/**
	 * Picks landscape when width exceeds height and portrait otherwise. The asset scale is 1.5
	 * when width plus height exceeds 2000 pixels and 1.0 otherwise. For example, 1920x1080 sums to
	 * 3000 and loads the larger images, while 1280x720 sums to exactly 2000 and loads the smaller
	 * ones.
	 */
	public void initView() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Translucent window background, so the screen behind stays visible around the centred
		// panel.
		this.getWindow().setBackgroundDrawable(
				SDKDrawableUtil.getInstance(this).getDrawable(
						Assets.Drawable.getTranslatePng()));

		// A view can have only one parent, so an image container left from an earlier call is
		// detached and its bitmaps dropped before the tree is rebuilt.
		if (imageLayout != null) {
			parent = (ViewGroup) imageLayout.getParent();
			parent.removeView(imageLayout);
			iv.setImageDrawable(null);
			ivClose.setImageDrawable(null);
		}

		if (layout == null) {
			layout = new RelativeLayout(this);
		}

		try {
			if (width > height) {// 切换到横线UI
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				layout.setLayoutParams(layoutParams);
				ivLayout = new RelativeLayout(this);
				// The landscape panel is half the screen in each direction and centred, e.g.
				// 960x540 on a 1920x1080 display.
				RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(
						width / 2, height / 2);
				ivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				ivLayout.setLayoutParams(ivLayoutParams);
				ivClose = new ImageView(this);
				RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The margins scale with width: on a 1920-wide screen the button sits 27 px down
				// and 24 px in from the top-right corner.
				ivCloseParams.setMargins(0, width / 70, width / 80, 0);
				ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				ivClose.setLayoutParams(ivCloseParams);
				Bitmap closeBm = null;
				if ((width + height) > 2000) {// 大图
					closeBm = ((BitmapDrawable) SDKDrawableUtil.getInstance(
							this).getDrawable(Assets.Drawable.getShareClose(),
							1.5f)).getBitmap();
				} else {// 小图
					closeBm = ((BitmapDrawable) SDKDrawableUtil.getInstance(
							this).getDrawable(Assets.Drawable.getShareClose(),
							1.0f)).getBitmap();
				}
				ivClose.setImageBitmap(closeBm);
				ivClose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FbShareUI.this.finish();
					}
				});

				if (imageLayout == null) {
					imageLayout = new RelativeLayout(this);
				}
				RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
						width / 2, height / 2);
				imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				imageLayout.setLayoutParams(imageLayoutParams);
				if (iv == null) {
					iv = new ImageView(this);
				}
				RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(ivParams);
				Bitmap image = null;
				if ((width + height) > 2000) {// sharePng 分成两份尺寸大图
					image = ((BitmapDrawable) SDKDrawableUtil.getInstance(this)
							.getDrawable(Assets.Drawable.getSharePng(), 1.5f))
							.getBitmap();
				} else {// sharePng 分成两份尺寸小图
					image = ((BitmapDrawable) SDKDrawableUtil.getInstance(this)
							.getDrawable(Assets.Drawable.getSharePng(), 1.0f))
							.getBitmap();
				}
				iv.setImageBitmap(image);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareToFacebook();
					}
				});

				imageLayout.addView(iv);

				ivLayout.addView(imageLayout);

				// Added after imageLayout so the close button is drawn over the image.
				ivLayout.addView(ivClose);
			} else {// 切换到竖线UI
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(layoutParams);
				ivLayout = new RelativeLayout(this);
				// The portrait panel is half the screen wide, and its height follows the image.
				RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(
						width / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
				ivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				ivLayout.setLayoutParams(ivLayoutParams);
				ivClose = new ImageView(this);
				RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(
						width / 23, width / 23);
				ivCloseParams.setMargins(0, width / 20, width / 60, 0);

				ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				ivClose.setLayoutParams(ivCloseParams);
				Bitmap closeBm = null;
				if ((width + height) > 2000) {// 大图
					closeBm = ((BitmapDrawable) SDKDrawableUtil.getInstance(
							this).getDrawable(
							Assets.Drawable.getShareCloseShu(), 1.5f))
							.getBitmap();
				} else {// 小图
					closeBm = ((BitmapDrawable) SDKDrawableUtil.getInstance(
							this).getDrawable(
							Assets.Drawable.getShareCloseShu(), 1.0f))
							.getBitmap();
				}
				ivClose.setImageBitmap(closeBm);
				ivClose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FbShareUI.this.finish();
					}
				});

				if (imageLayout == null) {
					imageLayout = new RelativeLayout(this);
				}
				RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				imageLayout.setLayoutParams(imageLayoutParams);
				if (iv == null) {
					iv = new ImageView(this);
				}
				RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				iv.setLayoutParams(ivParams);
				Bitmap image = null;
				if ((width + height) > 2000) {// sharePng 分成两份尺寸大图
					image = ((BitmapDrawable) SDKDrawableUtil.getInstance(this)
							.getDrawable(Assets.Drawable.getSharePngShu(), 1.5f))
							.getBitmap();
				} else {// sharePng 分成两份尺寸小图
					image = ((BitmapDrawable) SDKDrawableUtil.getInstance(this)
							.getDrawable(Assets.Drawable.getSharePngShu(), 1.0f))
							.getBitmap();
				}
				iv.setImageBitmap(image);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareToFacebook();
					}
				});
				imageLayout.addView(iv);

				ivLayout.addView(imageLayout);

				ivLayout.addView(ivClose);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} catch (Error e) {
			e.printStackTrace();
			finish();
		}
		// Attached even after a caught failure, so the panel then holds only the parts built
		// before it.
		layout.addView(ivLayout);
		setContentView(layout);
	}

	/**
	 * Created in initFacebook; onActivityResult needs it to be non-null.
	 */
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;

	private void initFacebook() {
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
		// These callbacks fire only because onActivityResult passes the dialog's results on to
		// callbackManager.
		shareDialog.registerCallback(callbackManager,
				new FacebookCallback<Sharer.Result>() {

					@Override
					public void onSuccess(Sharer.Result result) {
						Log.i("Logger", "onSuccess" + result.getPostId());
						SharedPreferences spf = getSharedPreferences(
								"isSharedToday", Context.MODE_PRIVATE);

						spf.edit()
								.putLong("share_suctime",
										System.currentTimeMillis()).commit();

						// Tells the Unity object named by AdApi.handleName that the share
						// succeeded; cancel and error send nothing, so the Unity side hears only
						// of success.
						UnityPlayer.UnitySendMessage(AdApi.handleName,
								"handleResult", "1");
						Logger.i("上传分享信息，分享");
						// share_type 1 tags the uploaded log entry as a share; if put fails, the
						// empty object is still sent.
						JSONObject json = new JSONObject();
						try {
							json.put("share_type", 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						OnlineLogTimeBiz.getInstance(FbShareUI.this)
								.sendNewLogToSer(
										UrlConfig.getInstance()
												.getURL_FB_SHARE_LOG(), json);
						FbShareUI.this.finish();
					}

					@Override
					public void onCancel() {
						Log.i("Logger", "onCancel");
						FbShareUI.this.finish();
					}

					@Override
					public void onError(FacebookException error) {
						Log.i("Logger", "onError" + error);
						FbShareUI.this.finish();
					}
				});
	}

	/**
	 * Static, so the two-second tap guard is shared by every instance of this activity, not only
	 * the current one.
	 */
	private static boolean isShared = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("Logger", "requestCode" + requestCode + "resultCode" + resultCode);
		// Hands the share dialog's result to the Facebook SDK, which dispatches it to the callback
		// registered in initFacebook.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Ignores taps while the guard is set, so a double tap within two seconds opens one dialog. If
	 * the dialog cannot show link content, nothing appears and the activity stays open until the
	 * close button is used.
	 */
	public void shareToFacebook() {
		if (!isShared) {
			isShared = true;
			// Release the click guard after two seconds
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						isShared = false;
					} catch (Exception e) {
						Logger.printStackTrace(e);
					}
				}
			}.start();
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				// The shared content URL is the store page built from this app's own package name.
				ShareLinkContent linkContent = new ShareLinkContent.Builder()
						.setContentUrl(
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ getPackageName())).build();

				shareDialog.show(linkContent);
			}
		}
	}

}
