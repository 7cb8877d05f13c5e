/*
 * Runs the SDK's self-hosted full-screen image ads as an AD-only channel. InitAd fetches the list
 * and downloads every image on a background thread, then hands the finished list to the main
 * looper, where it replaces ads and reports either loaded or failed init. ShowAd takes the next
 * entry in turn and shows it in a full-screen dialog. Dismissing that dialog reports completion
 * and close. CanPlay and ShowAd both depend on ads being non-empty.
 */
package com.ad.goply.letag.ad.channeltype.adself;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.Assets;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.channeltype.OnlineBaseChannel;
import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.channeltype.adself.util.ImageDownloader;
import com.ad.goply.letag.ad.channeltype.adself.util.SDKDrawableUtil;
import com.ad.goply.letag.ad.models.OnlineShowData;
import com.ad.goply.letag.ad.util.HttpClientUtil;
import com.ad.goply.letag.ad.util.OnlineBaseParam;
import com.log.channel.facebook.FacebookLog;
import com.melravia.b.UrlOpener;
import com.norvilor.UrlConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The SDK's own ads ("sprinkle"), shown as full-screen images for the AD type.
 * Reply of UrlConfig.getURL_REQ_SPRINKLE():
 * {"status":1,"data":[{"package_name":"com.example.game","image":"http://host/a.png","link":"market://details?id=com.example.game"}]}
 * Only entries whose image could be downloaded are kept.
 */
public class SprinkleManager extends OnlineBaseChannel {
    /**
     * Created on the first getInstance call; every later call returns that same object.
     */
    private static SprinkleManager instance = null;

    private SprinkleManager() {
    }

    public static SprinkleManager getInstance() {
        if (instance == null) {
            instance = new SprinkleManager();
        }
        return instance;
    }

    /**
     * The image is already decoded during InitAd, so showing an ad needs no further network
     * access.
     */
    private static class SprinkleAd {
        String packageName;
        String link;
        Bitmap image;
    }

    private ArrayList<SprinkleAd> ads = new ArrayList<SprinkleAd>();
    /**
     * Counts the ads shown and is never reset, so ShowAd takes it modulo the list size to cycle
     * through the entries.
     */
    private int showIndex = 0;

    @Override
    public void InitAd() {
        super.InitAd();
        final Activity act = OnlineSDKAdApi.GetContext();
        new Thread() {
            @Override
            public void run() {
                // A fresh local list, so ads is never changed from this background thread.
                final ArrayList<SprinkleAd> loaded = new ArrayList<SprinkleAd>();
                try {
                    String reply = HttpClientUtil.sendPost(UrlConfig.getInstance().getURL_REQ_SPRINKLE(),
                            OnlineBaseParam.getBaseParamJson(new JSONObject(), act));
                    JSONObject json = new JSONObject(reply);
                    // Any status other than 1 leaves loaded empty, which is then reported as a
                    // failed init.
                    if (json.getInt("status") == 1) {
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            SprinkleAd ad = new SprinkleAd();
                            ad.packageName = item.getString("package_name");
                            ad.link = item.getString("link");
                            // Images are downloaded one at a time, in list order, on this
                            // background thread; an entry whose image comes back null is dropped.
                            ad.image = ImageDownloader.getInstance(act).getPic(item.getString("image"));
                            if (ad.image != null) {
                                loaded.add(ad);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, whether network, JSON or a missing key, stops the loop, but
                    // the entries already in loaded are still delivered below.
                    Logger.printStackTrace(e);
                }
                // Posting to the main looper means the ads assignment and the channel callbacks
                // both run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The whole list is replaced; showIndex keeps its count, so the rotation
                        // continues modulo the new size.
                        ads = loaded;
                        Logger.d("sprinkle ads loaded: " + loaded.size());
                        if (loaded.size() > 0) {
                            OnLoaded(OnlineShowData.PushType.AD, "sprinkle");
                        } else {
                            OnInitlized(OnlineShowData.PushType.AD, false);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        // With nothing loaded, the method returns after super.ShowAd without showing a dialog or
        // sending start or close events.
        if (ads.size() == 0) {
            return;
        }
        // Example: with 3 ads and showIndex 4, ads.get(1) is shown and showIndex becomes 5.
        final SprinkleAd ad = ads.get(showIndex % ads.size());
        showIndex++;
        final Activity act = OnlineSDKAdApi.GetContext();
        // The full-screen no-title theme makes the image cover the whole screen.
        final Dialog dialog = new Dialog(act, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        RelativeLayout layout = new RelativeLayout(act);

        ImageView image = new ImageView(act);
        // FIT_CENTER scales the image to fit inside the screen while keeping its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(ad.image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click logs the event, reports it and opens the link, but leaves the dialog
                // open.
                FacebookLog.clickSprinkle("full", ad.packageName);
                onClicked(OnlineShowData.PushType.AD, "sprinkle");
                UrlOpener.open(act, ad.link);
            }
        });
        layout.addView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        ImageView close = new ImageView(act);
        // The close control uses an SDK drawable and is pinned to the top-right corner by the
        // rules below.
        close.setImageDrawable(SDKDrawableUtil.getInstance(act).getDrawable(Assets.Drawable.getClosePng()));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(close, closeParams);

        dialog.setContentView(layout);
        // The back key and the close control both end here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Completion is reported on every dismiss, however long the ad was on screen, and
                // is sent before close.
                OnCompletion(OnlineShowData.PushType.AD);
                OnClose(OnlineShowData.PushType.AD);
            }
        });
        dialog.show();
        // The start and shown reports are sent only after dialog.show() has returned.
        OnStart(OnlineShowData.PushType.AD);
        hasShowAd(OnlineShowData.PushType.AD, "sprinkle");
        FacebookLog.showSprinkle("full", ad.packageName);
    }

    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.sprinkle;
    }

    @Override
    public boolean HasAdType(OnlineShowData.PushType type) {
        return type == OnlineShowData.PushType.AD;
    }

    @Override
    public boolean CanPlay(OnlineShowData.PushType type) {
        // Matches ShowAd's early return: an AD request is playable only once at least one image
        // has loaded.
        return type == OnlineShowData.PushType.AD && ads.size() > 0;
    }
}
