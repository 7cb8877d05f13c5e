/*
 * WebView that loads pages with JavaScript, DOM storage, cookies, file access and app cache
 * enabled, and routes its events through two inner clients. PageClient times each load. In mode 2
 * it also schedules one UrlOpener.open call for mUrl on the main thread, mDisplayTime milliseconds
 * after the first page finishes. JsChromeClient answers JavaScript dialogs without showing any UI.
 * onPageFinished reads the mode and delay when a page finishes, so callers set them before
 * loading.
 */
package com.melravia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melravia.b.UrlOpener;

public class InterstitialH5View extends WebView {
    private static String TAG = "InterstitialH5View";
    public Context mContext;
    /**
     * Guards the delayed open so it is scheduled at most once per view, even when later pages or
     * redirects finish loading.
     */
    private boolean mLoaded;
    /**
     * Bound to the main looper so the delayed open runs on the UI thread.
     */
    private Handler mHandler;
    /**
     * The delayed open reads this field, not the url of the page that finished.
     */
    public String mUrl = null;
    // 显示模式：为 2 时页面加载完成后延迟显示
    private int mMode = 1;
    // 显示的延迟时间，单位为毫秒
    private int mDisplayTime;

    public InterstitialH5View(Context context) {
        super(context);
        init(context);

    }

    public InterstitialH5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InterstitialH5View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so each instance gets the same settings and clients however it
     * is created.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void init(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mLoaded = false;

        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        // setAcceptFileSchemeCookies exists only from API 12 (HONEYCOMB_MR1), hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            CookieManager.setAcceptFileSchemeCookies(true);
        }

        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        getSettings().setAllowFileAccess(true);
        getSettings().setNeedInitialFocus(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        getSettings().setLoadsImagesAutomatically(true);

        // 5 MB cache limit: 1024 * 1024 * 5 = 5,242,880 bytes.
        getSettings().setAppCacheMaxSize(1024 * 1024 * 5);
        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setAllowContentAccess(true);


        // Without these clients, link navigation and JavaScript dialogs would fall back to WebView
        // defaults instead of the handling below.
        setWebViewClient(new PageClient());
        setWebChromeClient(new JsChromeClient());

    }

    /**
     * Any value other than 2 turns off the delayed open.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    public void setDisplayTime(int time) {
        mDisplayTime = time;
    }

    private void showPage(Context context, String url) {
        mContext = context;
        mUrl = url;

        loadUrl(url);
    }

    final class PageClient extends WebViewClient {
        /**
         * Holds the start timestamp until a load finishes or fails, then the elapsed milliseconds;
         * a start at 10,000 and a finish at 10,350 leaves 350.
         */
        private long mLoadTime;

        public PageClient() {
            mLoadTime = 0;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mLoadTime = System.currentTimeMillis();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mLoadTime = System.currentTimeMillis() - mLoadTime;

            // mLoaded is set before posting, so a second finish event, such as one after an
            // in-view redirect, cannot queue another open.
            if (mMode == 2 && !mLoaded) {
                mLoaded = true;
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        UrlOpener.open(mContext, mUrl);
                    }
                }, mDisplayTime);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            mLoadTime = System.currentTimeMillis() - mLoadTime;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 以 .apk 结尾的地址交给 UrlOpener.open 处理，其余地址在本视图中加载
            if (url != null && url.endsWith(".apk")) {
                UrlOpener.open(getContext(), url);
            } else {
                loadUrl(url);
            }
            // Returning true tells WebView the app handled the navigation, so WebView does not
            // load the url itself; that is why the other branch calls loadUrl explicitly.
            return true;
        }
    }

    final class JsChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
        }

        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Confirming at once lets the page's alert() return without showing a dialog.
            result.confirm();
            return true;
        }

        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // Cancelling makes confirm() return false in the page.
            result.cancel();
            return true;
        }

        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // Cancelling makes prompt() return null in the page.
            result.cancel();
            return true;
        }
    }
}
