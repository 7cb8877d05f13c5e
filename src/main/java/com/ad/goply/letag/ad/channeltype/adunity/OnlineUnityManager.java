/*
 * Connects Unity Ads to the SDK's channel callbacks for two push types: AD, which uses the
 * reference placements, and Video, which uses every placement. The first enabled InitAd or
 * InitVideo call gets a country-specific Unity id from RequestCountry and falls back to the config
 * key "unityId". It then parses the placement lists from config and calls UnityAds.initialize with
 * a listener that passes start, ready, finish and error events on to the base class. ShowAd and
 * ShowVideo set curType before showing so that the listener reports under that type, and CanPlay
 * checks the same lists for a ready placement. Because InitAd and InitVideo share one init flag,
 * only the first of them starts initialization.
 */
package com.ad.goply.letag.ad.channeltype.adunity;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.channeltype.OnlineBaseChannel;
import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.listener.UnityIdListener;
import com.ad.goply.letag.ad.models.OnlineShowData.PushType;
import com.ad.goply.letag.ad.toolbiz.ErrorCodeBiz;
import com.ad.goply.letag.ad.toolbiz.OnlineAdController;
import com.ad.goply.letag.ad.toolbiz.RequestCountry;
import com.ad.goply.letag.ad.util.OnlineDataCenter;
import com.sdk.AdApi;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnlineUnityManager extends OnlineBaseChannel {

	/**
	 * Static and empty until initUnityAd sets it; CanPlay refuses both types while it is empty.
	 */
	static String appId = "";
	private static OnlineUnityManager Manager = new OnlineUnityManager();
	/**
	 * Written by ShowAd and ShowVideo just before UnityAds.show, and read by the start and finish
	 * callbacks, which carry no type of their own.
	 */
	private PushType curType;
	private boolean isInitUnity = false;
	/**
	 * allPlacementList holds the rewarded ids first and then the reference ids; placementList
	 * holds only the reference ids and stays null while unityReferenceID is empty.
	 */
	private List<String> allPlacementList = null;
	private List<String> placementList = null;
	/**
	 * Ids already played in the current rotation of getPlacementId.
	 */
	private ArrayList<String> playedVideoList = null;

	private OnlineUnityManager() {
	}

	public static OnlineUnityManager getInstance() {
		return Manager;
	}

	@Override
	public void InitAd() {
		super.InitAd();
		boolean isReq = OnlineAdController.getInstance().isRequestAd(
				OnlineChannelType.unity, PushType.AD);
		// When config disables Unity, AD is still reported as loaded after 20 seconds from a new
		// thread, without initializing Unity.
		if (!isReq) {
			Logger.d("UnityAD根据配置，无需初始化");
			OnlineSDKAdApi.GetContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new Thread() {
						public void run() {
							try {
								Thread.sleep(20 * 1000);
								OnLoaded(PushType.AD, "unity");
							} catch (Exception e) {
								Logger.printStackTrace(e);
							}
						}
					}.start();
				}
			});
		} else {
			// The flag is set before the lookup starts, so whichever init method runs second does
			// not start Unity again.
			if (!isInitUnity) {
				isInitUnity = true;
				lookUpUnityIdAndInit(PushType.AD);
			}
		}
	}

	@Override
	public void InitVideo() {
		super.InitVideo();
		boolean isReq = OnlineAdController.getInstance().isRequestAd(
				OnlineChannelType.unity, PushType.Video);
		if (!isReq) {
			Logger.d("UnityAD根据配置，无需初始化");
			OnInitlized(PushType.Video, false);
		} else {
			if (!isInitUnity) {
				isInitUnity = true;
				lookUpUnityIdAndInit(PushType.Video);
			}
		}
	}

	private void lookUpUnityIdAndInit(final PushType type) {
		RequestCountry.getInstance().getCountryUnityId(
				new UnityIdListener() {

					@Override
					public void setUnityId(String unityId) {
						// A non-empty country id takes priority; otherwise the config "unityId" is
						// used, with "" as its default.
						if (!"".equals(unityId)) {
							initUnityAd(type, unityId);
						} else {
							initUnityAd(type, OnlineDataCenter.GetStringFromConfig(
									"unityId", ""));
						}
					}
				});
	}

	private void initUnityAd(final PushType type, String unityId) {
		try {
			appId = unityId;
			Logger.e("Unity Intialize : " + appId);
			// With no id, init failure is reported for the requesting type and the lists stay
			// null, so CanPlay returns false and the show methods do nothing.
			if ("".equals(appId)) {
				Logger.d("[InitAd]Unity 视频没有配置cha.chg");
				if (PushType.Video == type) {
					OnInitlized(PushType.Video, false);
				} else if (PushType.AD == type) {
					OnInitlized(PushType.AD, false);
				}
			} else {
				allPlacementList = new ArrayList<String>();
				String ReferenceID = OnlineDataCenter.GetStringFromConfig(
						"unityReferenceID", "");
				String RewardedReferenceID = OnlineDataCenter
						.GetStringFromConfig("unityPlacementId", "");
				try {
					if (!"".equals(RewardedReferenceID)) {
						// For example, "v1, v2" becomes [v1, v2] after trimming, while a single id
						// is added without trimming.
						if (RewardedReferenceID.contains(",")) {
							String[] arr = RewardedReferenceID.split(",");
							for (String a : arr) {
								allPlacementList.add(a.trim());
							}
						} else {
							allPlacementList.add(RewardedReferenceID);
						}
					}

				} catch (Exception e) {
					Logger.printStackTrace(e);
					Logger.e("Unity ReferenceID 配置错误");
				}

				try {
					// With rewarded "rv" and reference "int", allPlacementList becomes [rv, int]
					// and placementList becomes [int].
					if (!"".equals(ReferenceID)) {
						placementList = new ArrayList<String>();
						if (ReferenceID.contains(",")) {
							String[] arr = ReferenceID.split(",");
							for (String a : arr) {
								allPlacementList.add(a.trim());
								placementList.add(a.trim());
							}
						} else {
							allPlacementList.add(ReferenceID);
							placementList.add(ReferenceID);
						}
					}

				} catch (Exception e) {
					Logger.printStackTrace(e);
					Logger.e("Unity ReferenceID 配置错误");
				}
				UnityAds.initialize(OnlineSDKAdApi.GetContext(), appId,
						new IUnityAdsListener() {

							@Override
							public void onUnityAdsStart(String placementId) {
								Logger.i("Unity onUnityAdsStart="
										+placementId );
								// Before any show, curType is null, so a start is reported as AD.
								if (curType == PushType.Video) {
									OnStart(PushType.Video);
									hasShowAd(PushType.Video, "unity");
								} else {
									OnStart(PushType.AD);
									hasShowAd(PushType.AD, "unity");
								}
							}

							@Override
							public void onUnityAdsReady(String placementId) {
								Logger.i("Unity onUnityAdsReady="
										+ placementId);
								// type is captured at init, so every ready placement reports under
								// that one type; after InitAd, even rewarded placements report as
								// AD.
								if (type == PushType.Video) {
									OnLoaded(PushType.Video, "unity");
								} else if (type == PushType.AD) {
									OnLoaded(PushType.AD, "unity");
								}
							}

							@Override
							public void onUnityAdsFinish(String placementId,
									UnityAds.FinishState finishState) {
								Logger.i("Unity onUnityAdsFinish="
										+ finishState);
								switch (finishState) {

								// An ERROR finish is reported as Video whatever curType is.
								case ERROR:
									OnError(PushType.Video,
											finishState.name());
									break;
								case SKIPPED:
									// A skipped Video reports a skip and closes AdApi.dialog,
									// while a skipped AD is reported as completed.
									if (curType == PushType.Video) {
										OnVideoSkip(PushType.Video);
										if (AdApi.dialog != null) {
											Logger.i("推送界面关闭");
											AdApi.dialog
													.dismiss();
										}
									} else {
										OnVideoComplete(PushType.AD,
												"unity");
										OnCompletion(PushType.AD);
									}
									break;
								case COMPLETED:
									if (curType == PushType.Video) {
										OnVideoComplete(PushType.Video,
												"unity");
										OnCompletion(PushType.Video);
									} else {
										OnVideoComplete(PushType.AD,
												"unity");
										OnCompletion(PushType.AD);
									}
									break;
								default:
									break;
								}
								// OnClose follows every finish state, ERROR included, and uses
								// curType.
								OnClose(curType);
							}

							@Override
							public void onUnityAdsError(UnityAds.UnityAdsError unityErr,
									String msg) {
								// ErrorCodeBiz maps the Unity error to the numeric code passed to
								// OnLoadFailed; both error reports use the Video type.
								int errorCode = ErrorCodeBiz.getInstance()
										.getUnityCode(unityErr);
								Logger.i("Unity onUnityAdsError=" + msg + "errorCode :"+errorCode);
								OnError(PushType.Video, unityErr.name());
								OnLoadFailed(PushType.Video, "unity",
										errorCode);

							}
						});

			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} catch (Error e) {
		}
	}

	@Override
	public OnlineChannelType GetChannel() {
		return OnlineChannelType.unity;
	}

	@Override
	public void ShowAd(int position) {
		super.ShowAd(position);
		try {
			curType = PushType.AD;
			// Shows the first ready reference placement; if none is ready, nothing is shown and no
			// callback runs.
			if (placementList != null && placementList.size() > 0) {
				for (String id : placementList) {
					if (UnityAds.isReady(id)) {
						// Unity广告播放到指定占位符处
						UnityAds.show(OnlineSDKAdApi.GetContext(), id);
						break;
					}
				}

			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} catch (Error e) {
		}
	}

	@Override
	public void ShowVideo(int position) {
		super.ShowVideo(position);
		curType = PushType.Video;
		try {
			if (allPlacementList != null && allPlacementList.size() > 0) {
				// An empty id means no placement is ready, so the loading indicator for Video is
				// hidden instead.
				String PLACEMENT_ID = getPlacementId();
				if (!"".equals(PLACEMENT_ID)) {
					Logger.i("Unity PLACEMENT_ID=" + PLACEMENT_ID);
					UnityAds.show(OnlineSDKAdApi.GetContext(), PLACEMENT_ID);
				} else {
					OnlineSDKAdApi.HideLoading(OnlineChannelType.unity, PushType.Video);
				}

			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} catch (Error e) {
		}
	}

	// 优先选取本轮未播放过且已就绪的占位符，否则任选一个已就绪的
	private String getPlacementId() {
		// The round restarts once every placement was played, e.g. [a, b] plays a, b, then a
		// again.
		if (playedVideoList == null
				|| playedVideoList.containsAll(allPlacementList)) {
			playedVideoList = new ArrayList<String>();
		}
		// The first pass prefers a ready placement that has not yet played in this rotation.
		for (String id : allPlacementList) {
			if (playedVideoList.contains(id))
				continue;
			if (UnityAds.isReady(id)) {
				playedVideoList.add(id);
				return id;
			}

		}
		// If every unplayed id is not ready, any ready id is used again. For example, with [a, b]
		// where a has played, b is not ready and a is ready, a is returned.
		for (String id : allPlacementList) {
			if (UnityAds.isReady(id)) {
				if (!playedVideoList.contains(id)) {
					playedVideoList.add(id);
				}
				return id;
			}

		}
		// "" tells ShowVideo that no placement is ready.
		return "";
	}

	@Override
	public boolean HasAdType(PushType type) {
		switch (type) {
		case AD:
		case Video:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean CanPlay(PushType type) {
		switch (type) {

		case AD:
			// AD needs an id, an error count below the maximum, at least one reference placement
			// and one of them ready.
			if ("".equals(appId) || IsErrorMax(type)
					|| placementList == null || placementList.size() <= 0) {
				break;
			}

			for (String id : placementList) {
				if (UnityAds.isReady(id))
					return true;
			}
			break;

		case Video:
			// Video applies the same checks to the full placement list.
			if ("".equals(appId) || IsErrorMax(type)
					|| allPlacementList == null || allPlacementList.size() <= 0) {
				break;
			}

			for (String id : allPlacementList) {
				if (UnityAds.isReady(id))
					return true;
			}

			break;

		default:
			break;
		}
		return false;
	}

}
