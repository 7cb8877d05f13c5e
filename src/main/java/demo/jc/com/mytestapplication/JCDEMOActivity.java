/*
 * Full-screen demo activity that drives the static JCSDKProxy. onCreate requests permissions,
 * initializes the proxy with a listener, forwards onCreate and then wires five buttons that
 * request or show banner, interstitial and reward-video ads. The listener logs each channel
 * outcome. When an interstitial or video request succeeds, it shows the ad at once if the proxy
 * reports it ready. Each overridden Android callback other than onKeyDown calls the superclass
 * first and then the matching JCSDKProxy method. The back key calls JCSDKProxy.exitGame instead of
 * the default handling.
 */
package demo.jc.com.mytestapplication;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.facebook.R;
import com.jc.plugin.JCSDKProxy;
import com.jc.plugin.listeners.ProxyChannelSDKListener;

public class JCDEMOActivity extends Activity implements View.OnClickListener {
  private final static String LOGGER_TAG = JCDEMOActivity.class.getSimpleName();
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to run before setContentView; Android rejects feature requests once
    // content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // The layout id comes from the imported R class, while initView looks up button ids through a
    // fully qualified R class of another package.
    setContentView(R.layout.activity_jcdemo);
    Log.d(LOGGER_TAG, "run JCSDKProxy requestPermission.");
    // The permission request is issued before init, and its results return through
    // onRequestPermissionsResult, which passes them on to the proxy.
    JCSDKProxy.requestPermission(this);

    Log.d(LOGGER_TAG, "run JCSDKProxy init.");
    // Failure callbacks log at error level and discard pCode and pErrorMsg, so the cause of a
    // failure shows up only in the proxy's own output.
    JCSDKProxy.init(this, new ProxyChannelSDKListener() {
      @Override
      public void onChannelSDKInitSuccess() {
        Log.d(LOGGER_TAG, "channel init sdk success.");
      }

      @Override
      public void onChannelSDKInitFailure(String pCode, String pErrorMsg) {
        Log.e(LOGGER_TAG, "channel init sdk failure.");
      }

      @Override
      public void onChannelShowBannerSuccess() {
        Log.d(LOGGER_TAG, "channel show banner success.");
      }

      @Override
      public void onChannelShowBannerFailure(String pCode, String pErrorMsg) {
        Log.e(LOGGER_TAG, "channel show banner failure");
      }

      @Override
      public void onChannelShowInterSuccess() {
        Log.d(LOGGER_TAG, "channel show inter success.");
      }

      @Override
      public void onChannelShowInterFailure(String pCode, String pErrorMsg) {
        Log.e(LOGGER_TAG, "channel show inter failure.");
      }

      @Override
      public void onChannelRequestInterSuccess() {
        Log.d(LOGGER_TAG, "channel request inter success.");
        // Chains request to display, so pressing the request-interstitial button alone ends with
        // the ad on screen once it loads. The show button then only matters for a second display.
        if (JCSDKProxy.isInterAdReady()) {
          JCSDKProxy.showInterAd();
        }
      }

      @Override
      public void onChannelRequestInterFailure(String pCode, String pErrorMsg) {
        Log.e(LOGGER_TAG, "channel request inter failure.");
      }

      @Override
      public void onChannelInterClosed() {
        Log.d(LOGGER_TAG, "channel inter closed.");
      }

      @Override
      public void onChannelShowVideoSuccess() {
        Log.d(LOGGER_TAG, "channel show video success.");
      }

      @Override
      public void onChannelShowVideoFailure(String pCode, String pErrorMsg) {
        Log.e(LOGGER_TAG, "channel show video failure.");
      }

      @Override
      public void onChannelRequestVideoSuccess() {
        Log.d(LOGGER_TAG, "channel request video success.");
        // Same chaining as for interstitials: a successful video request shows the video
        // immediately when isRewardVideoReady returns true.
        if (JCSDKProxy.isRewardVideoReady()) {
          JCSDKProxy.showRewardVideo();
        }
      }

      @Override
      public void onChannelRequestVideoFailure(String pCode, String pErrorMsg) {
        Log.e(LOGGER_TAG, "channel request video failure.");
      }

      @Override
      public void onChannelRewarded(boolean reward) {
        // The reward flag is only logged; nothing is granted to the user here.
        Log.d(LOGGER_TAG, "channel rewarded---"+reward);
      }

      @Override
      public void onChannelVideoClosed() {
        Log.d(LOGGER_TAG, "channel video closed");
      }
    });

    Log.d(LOGGER_TAG, "run JCSDKProxy oncreate.");
    // Runs after init, so the listener has already been handed to the proxy before it sees the
    // saved state.
    JCSDKProxy.onCreate(savedInstanceState);
    initView();
  }

  /**
   * All five buttons share this activity as their click listener, and onClick tells them apart by
   * view id. If an id is missing from the layout, findViewById returns null and setOnClickListener
   * throws.
   */
  private void initView() {
    Button showBannerBtn = (Button)findViewById(com.mpexternal.ultimate.ocean.predator.baidu.R.id.show_banner_btn);
    showBannerBtn.setOnClickListener(this);
    Button requestInterBtn = (Button)findViewById(com.mpexternal.ultimate.ocean.predator.baidu.R.id.request_inter_btn);
    requestInterBtn.setOnClickListener(this);
    Button requestRewardVideoBtn = (Button)findViewById(com.mpexternal.ultimate.ocean.predator.baidu.R.id.request_rewardvVideo_btn);
    requestRewardVideoBtn.setOnClickListener(this);
    Button showInterBtn = (Button)findViewById(com.mpexternal.ultimate.ocean.predator.baidu.R.id.show_inter_btn);
    showInterBtn.setOnClickListener(this);
    Button showVideoBtn = (Button)findViewById(com.mpexternal.ultimate.ocean.predator.baidu.R.id.show_rewardvVideo_btn);
    showVideoBtn.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // Request buttons only start loading; ads are shown either here by the show buttons or by the
    // listener's success callbacks.
    switch (view.getId()){
      case com.mpexternal.ultimate.ocean.predator.baidu.R.id.show_banner_btn:
      {
        JCSDKProxy.showBanner();
        break;
      }
      case com.mpexternal.ultimate.ocean.predator.baidu.R.id.request_inter_btn:
      {
        JCSDKProxy.requestInterAd();
        break;
      }
      case com.mpexternal.ultimate.ocean.predator.baidu.R.id.show_inter_btn:
      {
        // Show buttons check readiness first, so a click before an ad has loaded does nothing.
        if(JCSDKProxy.isInterAdReady()){
          JCSDKProxy.showInterAd();
        }
        break;
      }
      case com.mpexternal.ultimate.ocean.predator.baidu.R.id.request_rewardvVideo_btn:
      {
        JCSDKProxy.requestVideo();
        break;
      }
      case com.mpexternal.ultimate.ocean.predator.baidu.R.id.show_rewardvVideo_btn:
      {
        if(JCSDKProxy.isRewardVideoReady()){
          JCSDKProxy.showRewardVideo();
        }
        break;
      }
      default:
        break;
    }
  }


  @Override
  protected void onResume() {
    super.onResume();
    JCSDKProxy.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    JCSDKProxy.onPause();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    JCSDKProxy.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    JCSDKProxy.onSaveInstanceState(outState);
  }

  @Override
  protected void onStart() {
    super.onStart();
    JCSDKProxy.onStart();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    JCSDKProxy.onNewIntent(intent);
  }

  @Override
  protected void onStop() {
    super.onStop();
    JCSDKProxy.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    JCSDKProxy.onDestroy();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    JCSDKProxy.onRestart();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    JCSDKProxy.onWindowFocusChanged(hasFocus);
  }


  /**
   * The back key is consumed by returning true and routed to exitGame, so the activity does not
   * finish by default. Every other key falls back to the superclass result.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean isExit = false;
    if(keyCode == KeyEvent.KEYCODE_BACK){
      JCSDKProxy.exitGame();
      isExit = true;
    }
    else{
      isExit = super.onKeyDown(keyCode, event);
    }
    return isExit;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    JCSDKProxy.onConfigurationChanged(newConfig);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Without this forwarding, the proxy never learns the outcome of the request made in onCreate.
    JCSDKProxy.onRequestPermissionResult(requestCode,permissions,grantResults);
  }
}
