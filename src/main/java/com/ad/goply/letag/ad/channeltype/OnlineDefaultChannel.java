/*
 * Fallback channel for types without their own manager. It reports type Null, claims no ad types
 * and is never playable. Its init and show calls only run the base behaviour and log.
 */
package com.ad.goply.letag.ad.channeltype;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.models.OnlineShowData;

public class OnlineDefaultChannel extends OnlineBaseChannel{
    /**
     * Created eagerly when the class loads; every lookup shares this one instance.
     */
    private static OnlineDefaultChannel Instance = new OnlineDefaultChannel();
    public static OnlineDefaultChannel GetInstance(){
        return Instance;
    }

    @Override
    public void InitVideo() {
        super.InitVideo();
        Logger.i("DefaultChannel InitVideo");
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        Logger.i("DefaultChannel ShowAd");
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        Logger.i("DefaultChannel ShowVideo");
    }

    @Override
    public OnlineChannelType GetChannel() {
        return OnlineChannelType.Null;
    }

    @Override
    public boolean HasAdType(OnlineShowData.PushType type) {
        return false;
    }

    @Override
    public boolean CanPlay(OnlineShowData.PushType _type) {
        return false;
    }
}
