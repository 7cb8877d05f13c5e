/*
 * Shows a rate-this-game dialog as a full-screen activity whose views are all built in code: a
 * white card centred on screen with the app icon, a heading, a star bar, and SUBMIT, MORE ADVICE
 * and close controls. initView picks a portrait or landscape variant from the screen's pixel size
 * and sizes most views as fractions of those pixels. The star listener stores the chosen mark in
 * score and turns SUBMIT on only for a positive mark. SUBMIT logs whole-star scores, sends marks
 * above 3 to the store page, records the submission in shared preferences and closes. MORE ADVICE
 * opens AdviceUI, and the close icon finishes without recording anything.
 */
package com.ui.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.Assets;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.channeltype.adself.util.SDKDrawableUtil;
import com.ad.goply.letag.ad.toolbiz.GradeBiz;
import com.log.channel.facebook.FacebookLog;

/**
 * Activity that owns the prompt; all of its state lives in the fields below and is set up once in
 * onCreate through initView.
 */
public class EvaluateUI extends Activity {

    /**
     * Set to this activity in onCreate before initView runs, so every later use inside the view
     * code refers to the same activity.
     */
    private Context mContext = null;
    /**
     * Last mark reported by the star bar; starts at 0, which keeps SUBMIT from logging or opening
     * the store until a star is tapped.
     */
    private float score = 0;
    /**
     * The SUBMIT text view, assigned in whichever layout branch runs; the star listeners read it,
     * so it must be set before any star change arrives.
     */
    private TextView sub = null;
    /**
     * Request code passed when the portrait layout opens AdviceUI for a result.
     */
    private static final int REQUESTCODE = 1;
    /**
     * Star bar of the branch that ran; kept in a field but only used inside initView.
     */
    private PointStarIconView ratingBar;

    /**
     * Builds the whole UI; if initView throws anything not caught inside it, the trace is printed
     * and the activity closes at once rather than showing a half-built screen.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    public void initView() {
        // Reads the display size in raw pixels; every size and margin below is an integer fraction
        // of these two values, so results are truncated toward zero.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;     //获取屏幕宽度
        int height = dm.heightPixels;   //获取屏幕高度


        // Sets the window background from a bundled drawable, so whatever lies outside the white
        // card shows this image rather than the default theme background.
        this.getWindow().setBackgroundDrawable(SDKDrawableUtil.getInstance(mContext).getDrawable(Assets.Drawable.getTranslatePng()));
        // Called for its effect only; any value it returns is ignored here.
        GradeBiz.getInstance().getAppName(this);

        // Full-screen root that only centres the card; it becomes the content view at the end.
        RelativeLayout layout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        // Placeholder card; each branch replaces it, and if a branch throws part way, whatever
        // card exists at that point is still added to the root.
        RelativeLayout ivLayout = new RelativeLayout(mContext);
        try {
            // Portrait when width is less than height; a square screen falls to the landscape
            // branch. Example: 1080x1920 takes this branch and gets a card of 1080*250/300 = 900
            // by 1920*212/500 = 814 pixels.
            if (width < height) {
                ivLayout = new RelativeLayout(mContext);
                RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(width * 250 / 300, height * 212 / 500);
                ivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ivLayout.setBackgroundColor(Color.WHITE);
                ivLayout.setLayoutParams(ivLayoutParams);

                RelativeLayout iconLayout = new RelativeLayout(this);
                RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                iconLayout.setLayoutParams(iconLayoutParams);


                ImageView icon = new ImageView(this);
                // The icon is a square an eighth of the screen width, 135 pixels on a 1080-wide
                // screen; its id lets the heading anchor to it.
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(width / 8, width / 8);
                icon.setId(10000);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                iconParams.setMargins(width / 60, 0, 0, 0);
                icon.setLayoutParams(iconParams);
                Bitmap bitmapicon = GradeBiz.getInstance().getIconBitmap(this);
                icon.setImageBitmap(bitmapicon);


                TextView text1 = new TextView(this);
                text1.setText("Enjoying This Game?");
                text1.setTextColor(Color.BLACK);
                text1.setTextSize(15);
                TextPaint paint = text1.getPaint();
                paint.setFakeBoldText(true);
                RelativeLayout.LayoutParams ivText1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ivText1Params.setMargins(width / 80, 0, 0, 0);
                // RIGHT_OF resolves against the id set on the icon, and RelativeLayout resolves
                // such rules regardless of the order children are added, so adding text1 before
                // icon still works.
                ivText1Params.addRule(RelativeLayout.RIGHT_OF, 10000);
                ivText1Params.addRule(RelativeLayout.CENTER_VERTICAL);
                text1.setLayoutParams(ivText1Params);

                iconLayout.addView(text1);
                iconLayout.addView(icon);

                TextView text2 = new TextView(this);
                text2.setTextSize(12);
                text2.setText("Tap a star to rate it.");
                RelativeLayout.LayoutParams ivText2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ivText2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // Places the hint by margins from the card's top-left instead of anchoring to the
                // header row, e.g. 1080/7 = 154 and 1920/10 = 192 pixels on a 1080x1920 screen.
                ivText2Params.setMargins(width / 7, height / 10, 0, 0);
                text2.setLayoutParams(ivText2Params);

                RelativeLayout layout1 = new RelativeLayout(this);
                RelativeLayout.LayoutParams layout1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout1Params.addRule(RelativeLayout.CENTER_IN_PARENT);
                layout1.setLayoutParams(layout1Params);

                ratingBar = new PointStarIconView(this);
                // Turns on the bar's integer-mark setting; SUBMIT below still casts the mark to
                // int before deciding.
                ratingBar.setPointIntegerMark(true);
                ratingBar.setOnStarChangeListener(new PointStarIconView.OnPointStarChangeListener() {
                    @Override
                    public void onPointStarChange(float mark) {
                        Logger.d("分数为:" + mark);

                        // Any positive mark enables SUBMIT, including a fractional one; a mark of
                        // 0.5 enables it, yet (int)0.5 is 0, so SUBMIT would then only save the
                        // flag and close.
                        score = mark;
                        if (mark > 0) {
                            sub.setEnabled(true);
                            // Opaque teal shows SUBMIT as active; the light grey in the else
                            // branch shows it as disabled.
                            sub.setTextColor(0xff009688);
                        } else {
                            sub.setEnabled(false);
                            sub.setTextColor(0xffDEDEDE);
                        }
                    }
                });

                RelativeLayout.LayoutParams ratingBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ratingBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                ratingBar.setLayoutParams(ratingBarParams);

                layout1.addView(ratingBar);

                // Created after the star listener was registered; the listener reads the field
                // only when it fires, relying on this assignment having happened by then.
                sub = new TextView(this);
                sub.setText("SUBMIT");
                // Starts disabled so SUBMIT does nothing until the star listener reports a
                // positive mark.
                sub.setEnabled(false);
                sub.setTextSize(18);
                RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                btnParams.setMargins(0, 0, width / 20, height / 30);
                btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                sub.setLayoutParams(btnParams);
                sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Truncating the mark means only marks of at least 1.0 are logged; for
                        // example, mark 4 is sent as "4.0" and then passes the above-3 check,
                        // while mark 3 is logged but opens no store page.
                        if ((int) score > 0) {
                            FacebookLog.gamePoint(String.valueOf(score));
                            if (score > 3) {
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // This restricts the intent to the Play Store app. If that app is
                                // absent, startActivity throws instead of offering another
                                // handler; the prompt then closes without the store page.
                                intent.setPackage("com.android.vending");
                                try {
                                    mContext.startActivity(intent);
                                } catch (Exception e) {
                                    Logger.printStackTrace(e);
                                }
                            }
                        }
                        // Runs whatever the score, so any press of SUBMIT records isSubmit = true;
                        // the file is taken from OnlineSDKAdApi's context rather than this
                        // activity.
                        SharedPreferences spf = OnlineSDKAdApi.GetContext().getSharedPreferences("type_Evaluate", MODE_PRIVATE);
                        // commit writes synchronously, so the flag is on disk before finish closes
                        // the activity.
                        spf.edit().putBoolean("isSubmit", true).commit();
                        finish();
                    }
                });

                TextView advice = new TextView(this);
                advice.setTextSize(18);
                advice.setTextColor(0xff009688);
                advice.setText("MORE ADVICE");
                RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cancelParams.setMargins(width / 20, 0, 0, height / 30);
                cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                advice.setLayoutParams(cancelParams);
                advice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Portrait opens AdviceUI with REQUESTCODE; this activity stays underneath
                        // and keeps its state.
                        Intent intent = new Intent(EvaluateUI.this, AdviceUI.class);
                        startActivityForResult(intent, REQUESTCODE);
                    }
                });

                ImageView ivClose = new ImageView(this);

                // Close icon is a square an eleventh of the screen width, pinned to the card's
                // top-right corner.
                RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(width / 11, width / 11);
                ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                ivClose.setLayoutParams(ivCloseParams);
                // The cast assumes the helper returns a BitmapDrawable; if it throws, the outer
                // catch logs it and the card is shown without the rest of this branch's children.
                Bitmap closeBm = ((BitmapDrawable) SDKDrawableUtil.getInstance(mContext).getDrawable(Assets.Drawable.getEvaluateClosePng(), 1.0F)).getBitmap();
                ivClose.setImageBitmap(closeBm);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                // Children drawn later sit on top of earlier ones, so the close icon is drawn
                // beneath the header row added last.
                ivLayout.addView(ivClose);

                ivLayout.addView(layout1);
                ivLayout.addView(sub);
                ivLayout.addView(advice);
                ivLayout.addView(text2);
                ivLayout.addView(iconLayout);
            } else {
                ivLayout = new RelativeLayout(mContext);
                // Landscape card: e.g. on 1920x1080 it is 1920*212/300 = 1356 by 1080*180/300 =
                // 648 pixels.
                RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(width * 212 / 300, height * 180 / 300);
                ivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ivLayout.setBackgroundColor(Color.WHITE);
                ivLayout.setLayoutParams(ivLayoutParams);

                RelativeLayout iconLayout = new RelativeLayout(this);
                RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                iconLayout.setLayoutParams(iconLayoutParams);


                ImageView icon = new ImageView(this);
                icon.setId(10000);
                // In landscape the icon and its margin scale with height instead of width, e.g.
                // 1080/7 = 154 pixels.
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(height / 7, height / 7);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                iconParams.setMargins(height / 60, 0, 0, 0);
                icon.setLayoutParams(iconParams);
                Bitmap bitmapicon = GradeBiz.getInstance().getIconBitmap(this);
                icon.setImageBitmap(bitmapicon);


                TextView text1 = new TextView(this);
                text1.setTextColor(Color.BLACK);
                text1.setText("Enjoying This Game?");
                text1.setTextSize(20);
                TextPaint paint = text1.getPaint();
                paint.setFakeBoldText(true);
                RelativeLayout.LayoutParams ivText1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ivText1Params.addRule(RelativeLayout.RIGHT_OF, 10000);
                ivText1Params.addRule(RelativeLayout.CENTER_VERTICAL);
                ivText1Params.setMargins(height / 80, 0, 0, 0);
                text1.setLayoutParams(ivText1Params);

                iconLayout.addView(icon);
                iconLayout.addView(text1);

                TextView text2 = new TextView(this);
                text2.setTextSize(17);
                text2.setText("Tap a star to rate it.");
                RelativeLayout.LayoutParams ivText2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ivText2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                ivText2Params.setMargins(width / 10, height / 7, 0, 0);
                text2.setLayoutParams(ivText2Params);

                RelativeLayout layout1 = new RelativeLayout(this);
                // Here the star bar's container is half the screen width, while portrait lets it
                // span the card.
                RelativeLayout.LayoutParams layout1Params = new RelativeLayout.LayoutParams(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout1Params.addRule(RelativeLayout.CENTER_IN_PARENT);
                layout1.setLayoutParams(layout1Params);

                ratingBar = new PointStarIconView(this);
                ratingBar.setPointIntegerMark(true);
                ratingBar.setOnStarChangeListener(new PointStarIconView.OnPointStarChangeListener() {
                    @Override
                    public void onPointStarChange(float mark) {
                        Logger.d("分数为:" + mark);
                        score = mark;
                        if (mark > 0) {
                            sub.setEnabled(true);
                            sub.setTextColor(0xff009688);
                        } else {
                            sub.setEnabled(false);
                            sub.setTextColor(0xffDEDEDE);
                        }
                    }
                });
                RelativeLayout.LayoutParams ratingBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ratingBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                ratingBar.setLayoutParams(ratingBarParams);

                layout1.addView(ratingBar);

                sub = new TextView(this);
                sub.setText("SUBMIT");
                sub.setEnabled(false);
                sub.setTextSize(18);
                RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                btnParams.setMargins(0, 0, width / 20, height / 30);
                btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                sub.setLayoutParams(btnParams);
                sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike portrait, the whole handler is inside the try, so if the store
                        // launch throws, the catch closes the activity without writing isSubmit.
                        try {
                            // Same rule as portrait: only a truncated mark of at least 1 is
                            // logged, and only a mark above 3 opens the store page.
                            if ((int) score > 0) {
                                FacebookLog.gamePoint(String.valueOf(score));
                                if (score > 3) {
                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // Restricted to the store app as in portrait, but a failure
                                    // here skips the preference write below.
                                    intent.setPackage("com.android.vending");
                                    mContext.startActivity(intent);
                                }
                            }
                            SharedPreferences spf = OnlineSDKAdApi.GetContext().getSharedPreferences("type_Evaluate", MODE_PRIVATE);
                            spf.edit().putBoolean("isSubmit", true).commit();
                            finish();
                        } catch (Exception e) {
                            Logger.printStackTrace(e);
                            finish();
                        } catch (Error er) {
                            finish();
                        }
                    }
                });

                TextView advice = new TextView(this);
                advice.setTextSize(18);
                advice.setTextColor(0xff009688);
                advice.setText("MORE ADVICE");
                RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cancelParams.setMargins(width / 20, 0, 0, height / 30);
                cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                advice.setLayoutParams(cancelParams);
                advice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(EvaluateUI.this, AdviceUI.class);
                        // Landscape starts AdviceUI without a request code, unlike the portrait
                        // branch.
                        startActivity(intent);
                    }
                });

                ImageView ivClose = new ImageView(this);

                // Close icon is sized from height here, e.g. 1080/10 = 108 pixels.
                RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(height / 10, height / 10);
                ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                ivClose.setLayoutParams(ivCloseParams);
                Bitmap closeBm = ((BitmapDrawable) SDKDrawableUtil.getInstance(mContext).getDrawable(Assets.Drawable.getEvaluateClosePng(), 1.0F)).getBitmap();
                ivClose.setImageBitmap(closeBm);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                ivLayout.addView(ivClose);
                ivLayout.addView(layout1);
                ivLayout.addView(sub);
                ivLayout.addView(advice);
                ivLayout.addView(iconLayout);
                ivLayout.addView(text2);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } catch (Error e1) {
        }

        // The card is always attached, even after a caught failure, so the screen shows at least
        // the root and background.
        layout.addView(ivLayout);

        // Installs the layout built in code; no XML layout is involved.
        setContentView(layout);


    }
}
