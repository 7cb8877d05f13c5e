/*
 * Shows a centred white feedback card with a title, a text box, a SUBMIT label and a LATTER label,
 * laid out in code with sizes scaled from the screen's pixel dimensions. The card is built once in
 * initView, choosing a portrait or a landscape layout. A text watcher enables SUBMIT only while
 * the trimmed input is non-empty. Tapping SUBMIT starts a background thread that wraps the trimmed
 * text in a JSON object and hands it to OnlineLogTimeBiz for sending to the URL from UrlConfig,
 * while the activity closes at once. Tapping LATTER just closes the activity.
 */
package com.ui.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.Assets;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.channeltype.adself.util.SDKDrawableUtil;
import com.ad.goply.letag.ad.timelog.OnlineLogTimeBiz;
import com.norvilor.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建议UI
 */
public class AdviceUI extends Activity {

    /**
     * Set to this activity in onCreate before initView runs, so every view and system-service
     * lookup in initView uses it.
     */
    private Context mContext = null;
    /**
     * Written by the upload thread started from SUBMIT, not on the UI thread; it holds the trimmed
     * text that was read for that upload.
     */
    private String msg = "";
    /**
     * The SUBMIT view, kept as a field because the text watcher enables or dims it from its
     * callbacks. It is assigned only after the watcher is registered, but the watcher fires on
     * text edits, which come after initView has returned.
     */
    private TextView sub = null;

    /**
     * Any exception while building the views is printed and the activity finishes, so a failed
     * layout closes the screen instead of leaving it blank.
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

    /**
     * Reads the display size in pixels and builds the whole view tree from it, then makes it the
     * content view. Portrait (width less than height) and landscape use the same widgets but
     * different proportions and text sizes.
     */
    public void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Replaces the window background with a drawable loaded through SDKDrawableUtil, so the
        // area around the card shows that image rather than the theme's background.
        getWindow().setBackgroundDrawable(SDKDrawableUtil.getInstance(mContext).getDrawable(Assets.Drawable.getTranslatePng()));
        RelativeLayout layout = new RelativeLayout(mContext);
        // Full-screen root; the card is centred inside it with CENTER_IN_PARENT.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        RelativeLayout ivLayout = new RelativeLayout(mContext);
        // A square display (width equal to height) takes the landscape branch.
        if (width < height) {
            ivLayout = new RelativeLayout(mContext);
            // Card size in portrait, for example on 1080x1920: width 1080*250/300 = 900 and height
            // 1920*180/500 = 691 after integer division.
            RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(width * 250 / 300, height * 180 / 500);
            ivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivLayout.setBackgroundColor(Color.WHITE);
            ivLayout.setLayoutParams(ivLayoutParams);
            TextView text1 = new TextView(this);
            text1.setText("Please give us a short review.");
            text1.setTextColor(Color.BLACK);
            text1.setTextSize(20);
            TextPaint paint = text1.getPaint();
            paint.setFakeBoldText(true);
            RelativeLayout.LayoutParams ivText1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The title's top margin scales with the width: 1080/35 = 30 pixels on a 1080-wide
            // screen.
            ivText1Params.setMargins(0, width / 35, 0, 0);
            ivText1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ivText1Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            text1.setLayoutParams(ivText1Params);
            final EditText editText = new EditText(this);
            RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(width * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Places the text box below the title by a top margin of width/5 (216 pixels at width
            // 1080) rather than by a rule tied to the title view.
            editParams.setMargins(0, width / 5, 0, 0);
            editParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            editText.setLayoutParams(editParams);
            // The hint gets a 14 dip size through an AbsoluteSizeSpan (the true flag means dip),
            // so the hint text can be smaller than the title's 20 sp.
            SpannableString ss = new SpannableString("Please tell us your thoughts.");
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setHint(new SpannedString(ss));
            // Only afterTextChanged affects behaviour; the other two callbacks just log the change
            // counts.
            TextWatcher textWatcher = new TextWatcher() {
                /**
                 * 编辑框内容改变之前回调
                 *
                 * @param s     输入的文字
                 * @param start s的内容起始位置
                 * @param count 原始内容需要改变的长度
                 * @param after 改变之后的新内容长度
                 */
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.i("Ttttt", "beforeTextChanged" + count + "," + after);
                }

                /**
                 * 内容改变之中
                 *
                 * @param s      输入的文字
                 * @param start  s的内容起始位置
                 * @param before 原始内容需要改变的长度
                 * @param count  改变之后的新内容长度
                 */
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.i("Ttttt", "onTextChanged" + before + "," + count);
                }

                /**
                 * 内容改变之后
                 *
                 * @param s 输入的文字
                 */
                @Override
                public void afterTextChanged(Editable s) {
                    Log.i("Ttttt", "afterTextChanged" + s);
                    // Whitespace-only input counts as empty, so SUBMIT stays disabled and dimmed
                    // until the box holds at least one non-blank character.
                    if ("".equals(editText.getText().toString().trim())) {
                        sub.setEnabled(false);
                        sub.setTextColor(0xFFDEDEDE);
                    } else {
                        sub.setEnabled(true);
                        sub.setTextColor(0xFF009688);
                    }
                }
            };
            editText.addTextChangedListener(textWatcher);
            // SUBMIT starts disabled because the box starts empty and the watcher only runs once
            // the text changes.
            sub = new TextView(this);
            sub.setText("SUBMIT");
            sub.setEnabled(false);
            sub.setTextSize(18);
            RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Right and bottom margins of width/20 and height/30 keep SUBMIT off the card's lower
            // right corner, for example 54 and 64 pixels on 1080x1920.
            btnParams.setMargins(0, 0, width / 20, height / 30);
            btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            sub.setLayoutParams(btnParams);
            sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upload runs on a new thread so the network call stays off the UI thread;
                    // the text is read from the box inside that thread.
                    new Thread() {
                        @Override
                        public void run() {
                            msg = editText.getText().toString().trim();
                            if (!"".equals(msg)) {
                                Logger.i("上传建议信息");
                                // The payload is a single-key JSON object, for example
                                // {"msg_advice":"nice game"} for the input "  nice game ".
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("msg_advice", msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Uses the SDK context from OnlineSDKAdApi rather than this
                                // activity, so the send does not depend on the activity staying
                                // alive.
                                OnlineLogTimeBiz.getInstance(OnlineSDKAdApi.GetContext()).sendNewLogToSer(UrlConfig.getInstance().getURL_GAME_GRADE(), json);
                            } else {
                                AdviceUI.this.finish();
                            }
                        }
                    }.start();
                    // Called right after the thread is started, without waiting for the upload, so
                    // the screen closes immediately after a tap.
                    AdviceUI.this.finish();
                }
            });
            // LATTER mirrors SUBMIT on the lower left with the same margins, and it is always
            // enabled.
            TextView latter = new TextView(this);
            latter.setTextSize(18);
            latter.setTextColor(0xFF009688);
            latter.setText("LATTER");
            RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cancelParams.setMargins(width / 20, 0, 0, height / 30);
            cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            latter.setLayoutParams(cancelParams);
            // LATTER closes the activity without reading or sending any text.
            latter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdviceUI.this.finish();
                }
            });
            // Views added later are drawn above earlier ones where they overlap, so the title
            // added last stays on top.
            ivLayout.addView(latter);
            ivLayout.addView(sub);
            ivLayout.addView(editText);
            ivLayout.addView(text1);
        } else {
            // Landscape card, for example on 1920x1080: width 1920*212/300 = 1356 and height
            // 1080*180/300 = 648, a larger share of the height than in portrait.
            ivLayout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(width * 212 / 300, height * 180 / 300);
            ivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivLayout.setBackgroundColor(Color.WHITE);
            ivLayout.setLayoutParams(ivLayoutParams);
            TextView text1 = new TextView(this);
            text1.setText("Please give us a short review.");
            text1.setTextColor(Color.BLACK);
            text1.setTextSize(20);
            TextPaint paint = text1.getPaint();
            paint.setFakeBoldText(true);
            RelativeLayout.LayoutParams ivText1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // In landscape the title's top margin scales with the height, 1080/12 = 90 pixels,
            // instead of with the width.
            ivText1Params.setMargins(0, height / 12, 0, 0);
            ivText1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ivText1Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            text1.setLayoutParams(ivText1Params);

            final EditText editText = new EditText(this);
            RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(width * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The text box's top margin is width/8 here, 240 pixels at width 1920, compared with
            // width/5 in portrait.
            editParams.setMargins(0, width / 8, 0, 0);
            editParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            editText.setLayoutParams(editParams);
            SpannableString ss = new SpannableString("Please tell us your thoughts.");
            // The hint is 16 dip in landscape against 14 dip in portrait.
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setHint(new SpannedString(ss));
            TextWatcher textWatcher = new TextWatcher() {
                /**
                 * 编辑框内容改变之前回调
                 *
                 * @param s     输入的文字
                 * @param start s的内容起始位置
                 * @param count 原始内容需要改变的长度
                 * @param after 改变之后的新内容长度
                 */
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.i("Ttttt", "beforeTextChanged" + count + "," + after);
                }

                /**
                 * 内容改变之中
                 *
                 * @param s      输入的文字
                 * @param start  s的内容起始位置
                 * @param before 原始内容需要改变的长度
                 * @param count  改变之后的新内容长度
                 */
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.i("Ttttt", "onTextChanged" + before + "," + count);
                }

                /**
                 * 内容改变之后
                 *
                 * @param s 输入的文字
                 */
                @Override
                public void afterTextChanged(Editable s) {
                    Log.i("Ttttt", "afterTextChanged" + s);
                    if ("".equals(editText.getText().toString().trim())) {
                        sub.setEnabled(false);
                        sub.setTextColor(0xFFDEDEDE);
                    } else {
                        sub.setEnabled(true);
                        sub.setTextColor(0xFF009688);
                    }
                }
            };
            editText.addTextChangedListener(textWatcher);

            // Built and wired the same way as the portrait SUBMIT, except that its text size is 20
            // instead of 18.
            sub = new TextView(this);
            sub.setText("SUBMIT");
            sub.setEnabled(false);
            sub.setTextSize(20);
            RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnParams.setMargins(0, 0, width / 20, height / 30);
            btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            sub.setLayoutParams(btnParams);
            sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same upload flow as in portrait: trim, skip the send when empty, otherwise
                    // send the JSON object through OnlineLogTimeBiz.
                    new Thread() {
                        @Override
                        public void run() {
                            msg = editText.getText().toString().trim();
                            if (!"".equals(msg)) {
                                Logger.i("上传建议信息");
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("msg_advice", msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                OnlineLogTimeBiz.getInstance(OnlineSDKAdApi.GetContext()).sendNewLogToSer(UrlConfig.getInstance().getURL_GAME_GRADE(), json);
                            } else {
                                AdviceUI.this.finish();
                            }
                        }
                    }.start();
                    // As in portrait, the activity finishes on the UI thread straight after the
                    // upload thread is started.
                    AdviceUI.this.finish();
                }
            });
            TextView latter = new TextView(this);
            latter.setTextSize(18);
            latter.setTextColor(0xFF009688);
            latter.setText("LATTER");
            RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cancelParams.setMargins(width / 20, 0, 0, height / 30);
            cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            latter.setLayoutParams(cancelParams);
            latter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdviceUI.this.finish();
                }
            });
            // Here the text box is added before SUBMIT, the reverse of the portrait order; both
            // sit at different positions, so the drawing order does not change the result.
            ivLayout.addView(latter);
            ivLayout.addView(editText);
            ivLayout.addView(sub);
            ivLayout.addView(text1);
        }
        // The card is the only child of the full-screen root, and the root becomes the activity's
        // content.
        layout.addView(ivLayout);
        setContentView(layout);
    }

    /**
     * Adds nothing beyond the base Activity behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
