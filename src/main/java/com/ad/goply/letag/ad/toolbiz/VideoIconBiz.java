/*
 * Overlays tappable ad icons on the activity's screen, each decoded from a drawable named by the
 * caller, in three ways. createToucher with show puts one icon in a FrameLayout added as content.
 * createToucherPop with showPop and showPopBottom puts one icon inside the shared popup window.
 * createToucherDouble with showDouble gives each of several icons its own FrameLayout. Each create
 * method scales sizes from a configured design resolution, places the icon at a percentage of the
 * space its size leaves free, and records the icon's pixel rectangle for the check methods, which
 * flip the touch Y before testing; hiddenVideoIcon clears the rectangles, images and popup. All of
 * this state lives in one shared instance bound to the first Activity passed in.
 */
package com.ad.goply.letag.ad.toolbiz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.models.OnlineReverseItem;
import com.ad.goply.letag.ad.util.OnlineDataCenter;
import com.sdk.AdApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频icon处理类
 */
public class VideoIconBiz {

	/**
	 * Shared instance; getInstance builds it on the first call and afterwards ignores its
	 * argument, so every view is created on the Activity given first.
	 */
	private static VideoIconBiz instance = null;

	private FrameLayout layout = null;
	private WindowManager windowManager = null;
	private FrameLayout.LayoutParams params = null;

	/**
	 * Pixel rectangle of the last single or popup icon, measured from the screen's top-left, with
	 * end = start + size; hiddenVideoIcon zeroes all four.
	 */
	private int startX = 0;
	private int endX = 0;
	private int startY = 0;
	private int endY = 0;

	private int mposx = -1;
	private int mposy = -1;
	private int mwidth = -1;
	private int mheight = -1;

	private boolean misShowAni = false;
	public static int video_times = 1;

	private static boolean isClickHidden = false;

	private Activity context;
	private AnimationSet animationSet;
	/**
	 * Position number of the last icon created, parsed from the create methods' position argument.
	 */
	private int video_pos = -1;
	private HashMap<String, String> iconSizeMap = null;

	private static String iconClick = "off";// 点击控制(on时由图标自身响应点击)

	/**
	 * Container of the most recent multi-icon; showDouble and pulseDoubleIcon act on this one
	 * only.
	 */
	private FrameLayout layout2 = null;
	private List<Map<String, FrameLayout>> listinfo = null;
	/**
	 * Multi-icon containers keyed by the concatenated arguments of createToucherDouble (infos); a
	 * repeated key replaces its entry.
	 */
	private Map<String, FrameLayout> map = null;
	private String infos = "";
	/**
	 * Hit rectangles {startX, startY, endX, endY} of the multi-icons, read by
	 * checkVideoIconClickDouble; each createToucherDouble appends one and only hiddenVideoIcon
	 * empties the list.
	 */
	private List<Integer[]> listpos = null;
	/**
	 * Bitmap of the last multi-icon decoded; when it is set, hiddenVideoIcon recycles it and
	 * blanks every image in imgmap.
	 */
	private Bitmap bitmap2 = null;
	/**
	 * Bitmap of the single or popup icon; createToucherPop and hiddenVideoIcon take a non-null
	 * value to mean an image is showing that must be recycled and hidden.
	 */
	private Bitmap bitmap = null;
	/**
	 * Set to the popup icon's position when that icon is tapped.
	 */
	public String popPosition = "";

	private VideoIconBiz(Activity context) {
		this.context = context;
	}

	// 单例模式
	public static VideoIconBiz getInstance(Activity context) {
		if (instance == null) {
			instance = new VideoIconBiz(context);
		}
		return instance;
	}

	/**
	 * Image name passed to the last createToucher or createToucherPop call.
	 */
	public static String iconName = "";

	public static boolean isClickAtt = false;

	/**
	 * Set true by checkVideoIconClickAttention on a hit; nothing in this class sets it back to
	 * false.
	 */
	public static boolean videoIconClick = false;

	/**
	 * Places the single icon: posx and posy are percentages of the screen space the icon's size
	 * leaves free, and width/height are in design units, or 0 to use the configured icon size.
	 * Example: on a 1080x1920 portrait screen with a scaled 200x200 icon at posx 50, posy 10, left
	 * = (1080-200)*50/100 = 440 and top = (1920-200)*10/100 = 172. The hit rectangle is then
	 * 440..640 by 172..372.
	 */
	public void createToucher(final String imgName, String position, int posx,
			int posy, int width, int height, boolean isShowAni) {

		// ==========================================================
		// 控制隐藏
		String name = imgName.substring(1);
		// When CommonBiz.isDidit accepts the name after its first character and that name has at
		// least two characters, its first two characters are parsed as a position. The server must
		// enable that position, or nothing is shown; e.g. "v03" checks position 3. imgName must be
		// non-empty, or substring(1) throws.
		if (CommonBiz.getInstance().isDidit(name) && name.length() >= 2) {
			name = name.substring(0, 2);
			OnlineReverseItem data = OnlineAdController.getInstance()
					.CheckTypeOfPosition(Integer.parseInt(name));
			if (data == null) {
				Logger.e(String.format("位置%d的视频按钮不能显示(服务器控制)",
						Integer.parseInt(name)));
				return;
			}
		}
		// ==========================================================

		video_pos = Integer.parseInt(position);

		isClickHidden = false;
		iconName = imgName;

		Logger.i("imgName=" + imgName + ",posx=" + posx + ",posy="
				+ posy + ",width=" + width + ",height=" + height
				+ ",isShowAni=" + isShowAni);

		// Reuses the container from the previous call, detaching it and blanking its old image so
		// it can be re-added below; a non-null layout means show already ran, so imageView is set.
		if (layout != null) {
			this.parent = (ViewGroup) layout.getParent();
			parent.removeView(layout);
			imageView.setImageDrawable(null);
		}
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		Point p = CommonBiz.getInstance().getRelSize();
		int x = p.x;
		int y = p.y;
		Logger.i("X:" + x + "Y:" + y);

		// Read before show so that show knows whether to attach the click listener;
		// checkVideoIconClick reads it too.
		iconClick = OnlineDataCenter.GetStringFromConfig("icon_click", "off");

		if (x < y) {// 左右分布

			// posx 0 means use the configured "screen_posx" when it parses to a positive number;
			// with an empty or bad value the icon stays at the left edge.
			if (posx == 0) {
				String screen_posx = OnlineDataCenter.GetStringFromConfig(
						"screen_posx", "");

				try {
					int i = Integer.parseInt(screen_posx);
					if (i > 0) {
						posx = i;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Same fallback for the vertical percentage, from "screen_posy".
			if (posy == 0) {
				String screen_posy = OnlineDataCenter.GetStringFromConfig(
						"screen_posy", "");
				try {
					int i = Integer.parseInt(screen_posy);
					if (i > 0) {
						posy = i;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// In this branch the keys are read crosswise: the "screen_height" value divides widths
			// and "screen_width" divides heights.
			String screen_width = OnlineDataCenter.GetStringFromConfig(
					"screen_height", "");// 设备竖屏设计
			String screen_height = OnlineDataCenter.GetStringFromConfig(
					"screen_width", "");// 设备横屏设计
			String icon_width = OnlineDataCenter.GetStringFromConfig(
					"icon_width", "");
			String icon_height = OnlineDataCenter.GetStringFromConfig(
					"icon_height", "");

			// Converts design units to pixels. Example: a design width of 720 and a screen x of
			// 1080 turn width 120 into 120*1080/720 = 180. A non-numeric or empty config value
			// throws while parsing, before either size changes, so the given sizes are kept. In
			// the image branch, a non-positive icon or design width also leaves them unchanged.
			try {
				if (width != 0 && height != 0) {
					// 路径参数
					int screenWidth = Integer.parseInt(screen_width);
					int screenHeight = Integer.parseInt(screen_height);
					width = (width * x) / screenWidth;
					height = (height * y) / screenHeight;

				} else {
					// 图片参数
					int iconWidth = Integer.parseInt(icon_width);
					int screenWidth = Integer.parseInt(screen_width);
					int screenHeight = Integer.parseInt(screen_height);
					int iconheight = Integer.parseInt(icon_height);
					if (iconWidth > 0 && screenWidth > 0) {

						width = (iconWidth * x) / screenWidth;
						height = (iconheight * y) / screenHeight;

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The margins set the icon's top-left corner; the same values are computed again into
			// startX/startY as the hit rectangle.
			params.setMargins(
					(int) ((((x - width) * posx) / 100.0)),
					(int) (((y - height) * posy) / 100.0), 0, 0);

			params.width = width;
			params.height = height;

			startX = (int) ((x - width) * (posx / 100.0));
			startY = (int) ((y - height) * (posy / 100.0));

			endX = startX + width;
			endY = startY + height;

			if (layout == null) {
				layout = new FrameLayout(context);
			}

			// show adds the image to the container before the container itself is attached to the
			// activity.
			show(imgName, position);

			try {
				// Lays the container over the activity's content at the margins above; a failure
				// is only printed.
				context.addContentView(layout, params);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The icon either pulses forever or stays still; clearAnimation stops any pulse left
			// on the reused container by an earlier call.
			if (isShowAni) {
				pulseIcon();
			} else {
				layout.setVisibility(View.VISIBLE);
				layout.clearAnimation();
			}

		} else {
			// Landscape: the same steps as above, except that the design width and height come
			// from their own matching keys.
			if (posx == 0) {

				String screen_posx = OnlineDataCenter.GetStringFromConfig(
						"screen_posx", "");
				try {
					int i = Integer.parseInt(screen_posx);
					if (i > 0) {
						posx = i;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (posy == 0) {
				String screen_posy = OnlineDataCenter.GetStringFromConfig(
						"screen_posy", "");
				try {
					int i = Integer.parseInt(screen_posy);
					if (i > 0) {
						posy = i;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			String screen_width = OnlineDataCenter.GetStringFromConfig(
					"screen_width", "");
			String screen_height = OnlineDataCenter.GetStringFromConfig(
					"screen_height", "");
			String icon_width = OnlineDataCenter.GetStringFromConfig(
					"icon_width", "");
			String icon_height = OnlineDataCenter.GetStringFromConfig(
					"icon_height", "");

			try {
				if (width != 0 && height != 0) {
					// 路径参数
					int screenWidth = Integer.parseInt(screen_width);
					int screenHeight = Integer.parseInt(screen_height);
					width = (width * x) / screenWidth;
					height = (height * y) / screenHeight;

				} else {
					// 图片参数
					int iconWidth = Integer.parseInt(icon_width);
					int screenWidth = Integer.parseInt(screen_width);
					int screenHeight = Integer.parseInt(screen_height);
					int iconheight = Integer.parseInt(icon_height);
					if (iconWidth > 0 && screenWidth > 0) {

						width = (iconWidth * x) / screenWidth;
						height = (iconheight * y) / screenHeight;

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			params.setMargins(
					(int) ((posx / 100.0) * (x - width)),
					(int) ((posy / 100.0) * (y - height)), 0, 0);

			params.width = width;
			params.height = height;

			startX = (int) ((posx / 100.0) * (x - width));
			startY = (int) ((posy / 100.0) * (y - height));

			endX = startX + width;
			endY = startY + height;

			if (layout == null) {
				layout = new FrameLayout(context);
			}

			show(imgName, position);

			try {
				context.addContentView(layout, params);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isShowAni) {
				pulseIcon();

			} else {
				layout.setVisibility(View.VISIBLE);
				layout.clearAnimation();
			}
		}
	}

	/**
	 * Same scaling and placement as createToucher, but the icon goes into the shared popup window
	 * at startX, startY, and its image always answers taps. No server gate runs here, and no
	 * layout margins are used.
	 */
	public void createToucherPop(final String imgName, String position,
			int posx, int posy, int width, int height, boolean isShowAni) {

		video_pos = Integer.parseInt(position);
		iconName = imgName;
		Logger.i("imgName=" + imgName + ",posx=" + posx + ",posy="
				+ posy + ",width=" + width + ",height=" + height
				+ ",isShowAni=" + isShowAni);

		// A non-null bitmap means an earlier icon exists; it is recycled and its view hidden
		// before the new image is decoded.
		if (bitmap != null) {
			bitmap.recycle();
			imageView.setImageDrawable(null);
			imageView.setVisibility(View.GONE);
		}

		// Only one popup is shown at a time, so any popup already showing is dismissed first.
		if (PopWindowSet.getInstance().mPopWindow != null) {
			if (PopWindowSet.getInstance().mPopWindow.isShowing()) {
				PopWindowSet.getInstance().mPopWindow.dismiss();
			}
		}
		// 获取屏幕的宽和高
		Point p = CommonBiz.getInstance().getRelSize();
		int x = p.x;
		int y = p.y;
		Logger.i("X:" + x + "Y:" + y);

		if (x < y) {// 左右分布

			if (posx == 0) {
				String screen_posx = OnlineDataCenter.GetStringFromConfig(
						"screen_posx", "");

				try {
					int i = Integer.parseInt(screen_posx);
					if (i > 0) {
						posx = i;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (posy == 0) {
				String screen_posy = OnlineDataCenter.GetStringFromConfig(
						"screen_posy", "");

				try {
					int i = Integer.parseInt(screen_posy);
					if (i > 0) {
						posy = i;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Crosswise keys, as in createToucher's portrait branch.
			String screen_width = OnlineDataCenter.GetStringFromConfig(
					"screen_height", "");// 设备竖屏设计
			String screen_height = OnlineDataCenter.GetStringFromConfig(
					"screen_width", "");// 设备横屏设计
			String icon_width = OnlineDataCenter.GetStringFromConfig(
					"icon_width", "");
			String icon_height = OnlineDataCenter.GetStringFromConfig(
					"icon_height", "");

			try {
				if (width != 0 && height != 0) {
					// 路径参数
					int screenWidth = Integer.parseInt(screen_width);
					int screenHeight = Integer.parseInt(screen_height);
					width = (width * x) / screenWidth;
					height = (height * y) / screenHeight;

				} else {
					// 图片参数
					int iconWidth = Integer.parseInt(icon_width);
					int screenWidth = Integer.parseInt(screen_width);
					int screenHeight = Integer.parseInt(screen_height);
					int iconheight = Integer.parseInt(icon_height);
					if (iconWidth > 0 && screenWidth > 0) {

						width = (iconWidth * x) / screenWidth;
						height = (iconheight * y) / screenHeight;

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The popup offset equals the rectangle's corner, so the test in checkVideoIconClick
			// matches where the icon is drawn.
			startX = (int) ((posx / 100.0) * (x - width));
			startY = (int) ((posy / 100.0) * (y - height));

			endX = startX + width;
			endY = startY + height;

			showPop(imgName, position, width, height, startX, startY);

			// The popup already shows the image; isShowAni only adds the pulse to it.
			if (isShowAni) {
				pulsePopIcon(imageView);
			}
		} else {
			if (posx == 0) {

				String screen_posx = OnlineDataCenter.GetStringFromConfig(
						"screen_posx", "");
				try {
					int i = Integer.parseInt(screen_posx);
					if (i > 0) {
						posx = i;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (posy == 0) {
				String screen_posy = OnlineDataCenter.GetStringFromConfig(
						"screen_posy", "");
				try {
					int i = Integer.parseInt(screen_posy);
					if (i > 0) {
						posy = i;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			String screen_width = OnlineDataCenter.GetStringFromConfig(
					"screen_width", "");
			String screen_height = OnlineDataCenter.GetStringFromConfig(
					"screen_height", "");
			String icon_width = OnlineDataCenter.GetStringFromConfig(
					"icon_width", "");
			String icon_height = OnlineDataCenter.GetStringFromConfig(
					"icon_height", "");

			try {
				if (width != 0 && height != 0) {
					// 路径参数
					int screenWidth = Integer.parseInt(screen_width);
					int screenHeight = Integer.parseInt(screen_height);
					width = (width * x) / screenWidth;
					height = (height * y) / screenHeight;

				} else {
					// 图片参数
					int iconWidth = Integer.parseInt(icon_width);
					int screenWidth = Integer.parseInt(screen_width);
					int screenHeight = Integer.parseInt(screen_height);
					int iconheight = Integer.parseInt(icon_height);
					if (iconWidth > 0 && screenWidth > 0) {

						width = (iconWidth * x) / screenWidth;
						height = (iconheight * y) / screenHeight;

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			startX = (int) ((posx / 100.0) * (x - width));
			startY = (int) ((posy / 100.0) * (y - height));

			endX = startX + width;
			endY = startY + height;

			showPop(imgName, position, width, height, startX, startY);

			if (isShowAni) {
				pulsePopIcon(imageView);
			}
		}
	}

	/**
	 * Adds another icon without removing earlier ones: each gets its own container, a rectangle in
	 * listpos and an image in imgmap under a key built from all the arguments.
	 */
	public void createToucherDouble(final String imgName, String position,
			int posx, int posy, int width, int height, boolean isShowAni) {
		video_pos = Integer.parseInt(position);

		Logger.i("imgName=" + imgName + ",posx=" + posx + ",posy="
				+ posy + ",width=" + width + ",height=" + height
				+ ",isShowAni=" + isShowAni);

		if (map == null) {
			map = new HashMap<String, FrameLayout>();
		}

		if (listpos == null) {
			listpos = new ArrayList<Integer[]>();
		}

		// 确保唯一性
		infos = imgName + position + posx + posy + width + height + isShowAni;

		// A key already present detaches that earlier container and blanks its image; the new
		// container below replaces it in map, and the old rectangle stays in listpos.
		for (Map.Entry<String, FrameLayout> entry : map.entrySet()) {
			if (infos.equals(entry.getKey())) {
				this.parent2 = (ViewGroup) entry.getValue().getParent();
				parent2.removeView(entry.getValue());
				imgmap.get(infos).setImageDrawable(null);
			}
		}

		if (listinfo == null) {
			listinfo = new ArrayList<Map<String, FrameLayout>>();
		}
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		// 获取屏幕的宽和高
		Point p = CommonBiz.getInstance().getRelSize();
		int x = p.x;
		int y = p.y;
		Logger.i("X:" + x + "Y:" + y);

		if (x < y) {// 左右分布

			if (posx == 0) {
				String screen_posx = OnlineDataCenter.GetStringFromConfig(
						"screen_posx", "");
				try {
					int i = Integer.parseInt(screen_posx);
					if (i > 0) {
						posx = i;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (posy == 0) {
				String screen_posy = OnlineDataCenter.GetStringFromConfig(
						"screen_posy", "");
				try {
					int i = Integer.parseInt(screen_posy);
					if (i > 0) {
						posy = i;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			String screen_width = OnlineDataCenter.GetStringFromConfig(
					"screen_height", "");// 设备竖屏设计
			String screen_height = OnlineDataCenter.GetStringFromConfig(
					"screen_width", "");// 设备横屏设计
			String icon_width = OnlineDataCenter.GetStringFromConfig(
					"icon_width", "");
			String icon_height = OnlineDataCenter.GetStringFromConfig(
					"icon_height", "");

			try {
				if (width != 0 && height != 0) {
					// 路径参数
					int screenWidth = Integer.parseInt(screen_width);
					int screenHeight = Integer.parseInt(screen_height);
					width = (width * x) / screenWidth;
					height = (height * y) / screenHeight;

				} else {
					// 图片参数
					int iconWidth = Integer.parseInt(icon_width);
					int screenWidth = Integer.parseInt(screen_width);
					int screenHeight = Integer.parseInt(screen_height);
					int iconheight = Integer.parseInt(icon_height);
					if (iconWidth > 0 && screenWidth > 0) {

						width = (iconWidth * x) / screenWidth;
						height = (iconheight * y) / screenHeight;

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Integer margin arithmetic here; example: (1080-180)*25/100 = 225 pixels from the
			// left.
			params.setMargins((x - width) * posx / 100,
					(y - height) * posy / 100, 0, 0);

			params.width = width;
			params.height = height;

			startX = (int) ((x - width) * (posx / 100.0));
			startY = (int) ((y - height) * (posy / 100.0));

			endX = startX + width;
			endY = startY + height;

			// Every call appends a rectangle, so the list grows with each icon until
			// hiddenVideoIcon clears it.
			listpos.add(new Integer[] { startX, startY, endX, endY });

			// showDouble reads layout2 and infos, so both must be set before it runs.
			layout2 = new FrameLayout(context);
			map.put(infos, layout2);

			showDouble(imgName, position);

			try {
				context.addContentView(layout2, params);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isShowAni) {
				pulseDoubleIcon();

			} else {
				layout2.setVisibility(View.VISIBLE);
				layout2.clearAnimation();
			}

		} else {
			if (posx == 0) {
				String screen_posx = OnlineDataCenter.GetStringFromConfig(
						"screen_posx", "");
				try {
					int i = Integer.parseInt(screen_posx);
					if (i > 0) {
						posx = i;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (posy == 0) {
				String screen_posy = OnlineDataCenter.GetStringFromConfig(
						"screen_posy", "");
				try {
					int i = Integer.parseInt(screen_posy);
					if (i > 0) {
						posy = i;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			String screen_width = OnlineDataCenter.GetStringFromConfig(
					"screen_width", "");
			String screen_height = OnlineDataCenter.GetStringFromConfig(
					"screen_height", "");
			String icon_width = OnlineDataCenter.GetStringFromConfig(
					"icon_width", "");
			String icon_height = OnlineDataCenter.GetStringFromConfig(
					"icon_height", "");

			try {
				if (width != 0 && height != 0) {
					// 路径参数
					int screenWidth = Integer.parseInt(screen_width);
					int screenHeight = Integer.parseInt(screen_height);
					width = (width * x) / screenWidth;
					height = (height * y) / screenHeight;

				} else {
					// 图片参数
					int iconWidth = Integer.parseInt(icon_width);
					int screenWidth = Integer.parseInt(screen_width);
					int screenHeight = Integer.parseInt(screen_height);
					int iconheight = Integer.parseInt(icon_height);
					if (iconWidth > 0 && screenWidth > 0) {

						width = (iconWidth * x) / screenWidth;
						height = (iconheight * y) / screenHeight;

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			params.setMargins((int) ((posx / 100.0) * (x - width)),
					(int) ((posy / 100.0) * (y - height)), 0, 0);

			params.width = width;
			params.height = height;

			startX = (int) ((posx / 100.0) * (x - width));
			startY = (int) ((posy / 100.0) * (y - height));

			endX = startX + width;
			endY = startY + height;

			listpos.add(new Integer[] { startX, startY, endX, endY });

			layout2 = new FrameLayout(context);
			map.put(infos, layout2);

			showDouble(imgName, position);

			try {
				context.addContentView(layout2, params);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isShowAni) {
				pulseDoubleIcon();

			} else {

				layout2.setVisibility(View.VISIBLE);
				layout2.clearAnimation();
			}
		}
	}

	/**
	 * 视频icon是否被点击
	 * 
	 * @param posX
	 * @param posY
	 */
	public boolean checkVideoIconClick(float posX, float posY) {

		// Tests a touch point against the single icon's rectangle, counting the edges as hits.
		// posY is taken as measured up from the bottom and flipped to top-origin first. When
		// iconClick is "on" the result is always false, because the image's own listener handles
		// taps then.
		boolean isClick = false;

		if (!"on".equals(iconClick)) {// 非on时按坐标判断点击

			Logger.i("startX=" + startX + ",endX=" + endX
					+ ",startY=" + startY + ",endY=" + endY);

			Point p = CommonBiz.getInstance().getRelSize();
			int y = p.y;

			Logger.i("posY=" + posY);
			Logger.i("y=" + y);
			// Example: on a 1920-high screen a touch at posY 1700 becomes 220 from the top, which
			// falls inside a rectangle spanning 172..372.
			posY = y - posY;
			Logger.i("posY=" + posY);

			Logger.i("posX=" + posX);

			if (startX == 0 && startY == 0 && endX == 0 && endY == 0) {
				isClick = false;
			}

			if (posX >= startX && posX <= endX && posY >= startY
					&& posY <= endY) {
				isClick = true;
			}
			Logger.i("点击结果:[" + isClick + "]");
		}

		return isClick;
	}

	/**
	 * 视频icon是否被点击是为了统计关注的
	 * 
	 * @param posX
	 * @param posY
	 */
	public boolean checkVideoIconClickAttention(float posX, float posY,
			String name) {

		// Same hit test as checkVideoIconClick, and a hit is also recorded in the static
		// videoIconClick flag.
		boolean isClick = false;

		if (!"on".equals(iconClick)) {// 非on时按坐标判断点击

			Logger.i("startX=" + startX + ",endX=" + endX
					+ ",startY=" + startY + ",endY=" + endY);

			Point p = CommonBiz.getInstance().getRelSize();
			int y = p.y;

			Logger.i("posY=" + posY);
			Logger.i("y=" + y);
			posY = y - posY;
			Logger.i("posY=" + posY);

			if (startX == 0 && startY == 0 && endX == 0 && endY == 0) {
				isClick = false;
			}

			if (posX >= startX && posX <= endX && posY >= startY
					&& posY <= endY) {
				isClick = true;
				videoIconClick = true;
			}
			Logger.i("点击结果:[" + isClick + "]");
		}

		return isClick;
	}

	/**
	 * 视频icon(多个)是否被点击
	 * 
	 * @param posX
	 * @param posY
	 */
	public boolean checkVideoIconClickDouble(float posX, float posY) {

		// Returns true at the first stored rectangle that contains the point, with the same
		// bottom-to-top flip of posY. listpos is created by createToucherDouble, so that must have
		// run first; after hiddenVideoIcon the list is empty and the result is false.
		boolean isClick = false;

		for (int i = 0; i < listpos.size(); i++) {

			int startx = listpos.get(i)[0];
			int starty = listpos.get(i)[1];
			int endx = listpos.get(i)[2];
			int endy = listpos.get(i)[3];
			Point p = CommonBiz.getInstance().getRelSize();
			int y = p.y;
			Logger.i("posY=" + posY);
			Logger.i("y=" + y);
			float positionY = y - posY;// 解决触摸位置与view位置问题
			Logger.i("positionY=" + positionY);

			if (startx == 0 && starty == 0 && endx == 0 && endy == 0) {
				isClick = false;
			}

			if (posX >= startx && posX <= endx && positionY >= starty
					&& positionY <= endy) {
				isClick = true;
				break;
			}
			Logger.i("点击结果:[" + isClick + "]");
		}

		return isClick;
	}

	/**
	 * Image of the single or popup icon, replaced on each show or showPop; createToucherPop and
	 * hiddenVideoIcon hide it.
	 */
	private ImageView imageView;
	/**
	 * Image of the latest multi-icon; every one is also kept in imgmap.
	 */
	private ImageView imageView2;
	/**
	 * Parents looked up at removal time, used only to detach layout and the containers of repeated
	 * keys.
	 */
	private ViewGroup parent;
	private ViewGroup parent2;

	/**
	 * 视频按钮动画控制
	 */
	public void pulseIcon() {

		// Loops a scale between 90% and 100% around the icon's centre, 2000 ms each way with
		// REVERSE, so one in-and-out cycle takes 4 seconds until clearAnimation.
		// AnimationSet(true) makes the children share the accelerate interpolator. It needs
		// layout, so it must follow createToucher.
		animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateInterpolator());

		ScaleAnimation scale = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(2000);
		scale.setRepeatCount(Animation.INFINITE);
		scale.setRepeatMode(Animation.REVERSE);
		animationSet.addAnimation(scale);

		layout.setVisibility(View.VISIBLE);
		layout.startAnimation(animationSet);

	}

	/**
	 * 视频按钮动画控制
	 */
	public void pulsePopIcon(View view) {
		// Same pulse as pulseIcon, applied to whatever view is passed in; createToucherPop hands
		// it the popup's image.
		animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateInterpolator());

		ScaleAnimation scale = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(2000);
		scale.setRepeatCount(Animation.INFINITE);
		scale.setRepeatMode(Animation.REVERSE);
		animationSet.addAnimation(scale);

		view.setVisibility(View.VISIBLE);
		view.startAnimation(animationSet);

	}

	/**
	 * 视频按钮动画控制
	 */
	public void pulseDoubleIcon() {

		// Animates only layout2, the newest container; earlier multi-icons keep the animation they
		// were given.
		animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateInterpolator());

		// Same pulse as pulseIcon, but the icon grows to 110% of its size.
		ScaleAnimation scale = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(2000);
		scale.setRepeatCount(Animation.INFINITE);
		scale.setRepeatMode(Animation.REVERSE);
		animationSet.addAnimation(scale);

		layout2.setVisibility(View.VISIBLE);
		layout2.startAnimation(animationSet);

	}

	/**
	 * 隐藏视频按钮
	 */
	public void hiddenVideoIcon() {
		// Containers added as content stay attached to the activity; only their images are blanked
		// and hidden, and any failure is only printed.
		try {
			// Hidden icons take no clicks: the stored rectangles go with them.
			startX = 0;
			startY = 0;
			endX = 0;
			endY = 0;
			if (listpos != null) {
				listpos.clear();
			}

			if (bitmap != null) {
				bitmap.recycle();
				imageView.setImageDrawable(null);
				imageView.setVisibility(View.GONE);
			}

			// When any multi-icon bitmap was decoded, every image in imgmap is blanked and hidden,
			// not only the one showing bitmap2.
			if (bitmap2 != null) {
				bitmap2.recycle();
				for (Map.Entry<String, ImageView> entry : imgmap.entrySet()) {

					entry.getValue().setImageDrawable(null);
					entry.getValue().setVisibility(View.GONE);
				}
			}

			// The popup reference is dropped only when the popup was showing.
			if (PopWindowSet.getInstance().mPopWindow != null) {
				if (PopWindowSet.getInstance().mPopWindow.isShowing()) {
					PopWindowSet.getInstance().mPopWindow.dismiss();
					PopWindowSet.getInstance().mPopWindow = null;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the named drawable into bitmap and adds a new ImageView to layout, so layout must
	 * exist; a null bitmap leaves the view out of layout. Errors, such as running out of memory
	 * while decoding, are caught along with exceptions and reported in an alert.
	 */
	public void show(final String name, final String position) {
		Logger.d("调用show方法");
		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					getResourceIdByName(context, name, "drawable"));
			imageView = new ImageView(context);

			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				layout.addView(imageView);
				Logger.d("图片已经添加至layout");
			}


			// With icon_click "on" the image itself opens the ad for this position.
			if ("on".equals(iconClick)) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						AdApi.showAd(context, position);
					}
				});
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			AdApi.showAlertDialog("图片显示失败");
		} catch (Error e) {
			Logger.e("" + e);
			AdApi.showAlertDialog("图片显示失败");
		}

	}

	/**
	 * Unlike show, this always attaches the click listener, which also records popPosition, and
	 * passes the view to the popup even when decoding gave no bitmap. It has no try block, so
	 * exceptions reach the caller.
	 */
	public void showPop(final String name, final String position,
			final int width, final int height, final int x, final int y) {

		bitmap = BitmapFactory.decodeResource(context.getResources(),
				getResourceIdByName(context, name, "drawable"));
		imageView = new ImageView(context);

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdApi.showAd(context, position);
				popPosition = position;
			}
		});

		showPopBottom(imageView, width, height, x, y);
	}

	/**
	 * Same popup setup as showPopBottom, but anchored to the given view with the caller's gravity
	 * instead of the decor view's top-left.
	 */
	public void showPopBan(View view, int width, int height, int posx,
			int posy, int gravity) {

		PopWindowSet.getInstance().mPopWindow = null;
		PopWindowSet.getInstance().width = width;
		PopWindowSet.getInstance().heght = height;
		PopWindowSet.getInstance().isFocus = false;
		PopWindowSet.getInstance().contentView = view;
		PopWindowSet.getInstance().isOutside = false;
		PopWindowSet.getInstance().create();
		PopWindowSet.getInstance().showAtLocation(view, gravity, posx, posy);

	}

	/**
	 * Each time a multi-icon image decodes, this list receives the shared imgmap object itself.
	 */
	private List<Map<String, ImageView>> listimg = new ArrayList<Map<String, ImageView>>();

	/**
	 * Multi-icon images keyed by infos; used to blank one image on a repeated key and to blank all
	 * of them in hiddenVideoIcon.
	 */
	private Map<String, ImageView> imgmap = null;

	/**
	 * Must run after createToucherDouble has set infos and layout2. The image is stored under
	 * infos even when decoding fails.
	 */
	public void showDouble(final String name, final String position) {

		if (imgmap == null) {
			imgmap = new HashMap<String, ImageView>();
		}

		try {
			bitmap2 = BitmapFactory.decodeResource(context.getResources(),
					getResourceIdByName(context, name, "drawable"));
			imageView2 = new ImageView(context);
			// The view is stored under the current key, even when its image failed, so that a
			// later call with the same arguments can find this image and clear it.
			imgmap.put(infos, imageView2);

			if (bitmap2 != null) {
				imageView2.setImageBitmap(bitmap2);
				layout2.addView(imageView2);
				listimg.add(imgmap);
			}

		} catch (Exception e) {
			Logger.printStackTrace(e);
			AdApi.showAlertDialog("图片显示失败");
		}

	}

	/**
	 * Anchored to the activity's decor view with TOP|LEFT gravity, so posx and posy are pixel
	 * offsets from the window's top-left, matching the rectangle kept in startX/startY.
	 */
	private void showPopBottom(View view, int width, int height, int posx,
			int posy) {

		PopWindowSet.getInstance().mPopWindow = null;
		PopWindowSet.getInstance().width = width;
		PopWindowSet.getInstance().heght = height;
		PopWindowSet.getInstance().isFocus = false;
		PopWindowSet.getInstance().contentView = view;
		PopWindowSet.getInstance().isOutside = false;
		PopWindowSet.getInstance().create();
		PopWindowSet.getInstance().showAtLocation(context.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, posx, posy);

	}

	/**
	 * Adds the image straight to the activity's WindowManager with the caller's params rather than
	 * into layout; it attaches no click listener and adds nothing when decoding gives null.
	 */
	public void show(final String name, final String position,
			WindowManager.LayoutParams params) {

		bitmap = BitmapFactory.decodeResource(context.getResources(),
				getResourceIdByName(context, name, "drawable"));
		imageView = new ImageView(context);
		windowManager = context.getWindowManager();

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			windowManager.addView(imageView, params);
		}

	}

	/**
	 * Looks up a resource id by name and type in the app's package; getIdentifier gives 0 when
	 * nothing matches, and any exception also yields 0.
	 */
	private int getResourceIdByName(Context context, String name, String defType) {

		int id = 0;
		try {

			id = context.getApplicationContext().getResources()
					.getIdentifier(name, defType, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

}
