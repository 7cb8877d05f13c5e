/*
 * Lists the known ad channel names and maps each one to the manager object that handles it. Config
 * strings are turned into constants by name.
 */
package com.ad.goply.letag.ad.channeltype;

import com.ad.goply.letag.ad.channeltype.adadmob.OnlineAdMobManager;
import com.ad.goply.letag.ad.channeltype.adfacebook.OnlineFacebookManager;
import com.ad.goply.letag.ad.channeltype.adself.SprinkleManager;
import com.ad.goply.letag.ad.channeltype.adunity.OnlineUnityManager;
import com.ad.goply.letag.ad.channeltype.advungle.OnlineVungle;
import com.ad.goply.letag.ad.channeltype.ironsource.OnlineironSourceManager;

import java.util.Locale;

public enum OnlineChannelType {
	Null(""),
	vungle("vungle"),
	unity("unity"),
	sprinkle("sprinkle"),
	facebook("facebook"),
	admob("admob"),
	applovin("applovin"),
	mintegral("mintegral"),
	ironsource("ironsource"),
	adcolony("adcolony"),
	mopub("mopub"),

	;

	private String _name = "";
	/**
	 * Each constant's name string equals its constant name, which lets ParesType match through
	 * valueOf.
	 */
	OnlineChannelType(String name){
		_name = name;
	}

	/**
	 * applovin, mintegral, adcolony, mopub and Null fall to the default case and get
	 * OnlineDefaultChannel.
	 */
	public OnlineBaseChannel Manager(){
		switch (this){
			case vungle:
				return OnlineVungle.getInstance();
			case unity:
				return OnlineUnityManager.getInstance();
			case sprinkle:
				return SprinkleManager.getInstance();
			case facebook:
				return OnlineFacebookManager.getInstance();
			case admob:
				return OnlineAdMobManager.getInstance();
			case ironsource:
				return OnlineironSourceManager.getInstance();
			default:
				return OnlineDefaultChannel.GetInstance();
		}
	}
	public String GetName(){
		return _name;
	}
	/**
	 * Lowercases with Locale.ROOT, so "Facebook" gives facebook. An unknown or null name is caught
	 * and yields Null; "null" also yields Null, because the constant's name is capitalised.
	 */
	public static OnlineChannelType ParesType(String _type_name){
		OnlineChannelType _type = OnlineChannelType.Null;
		try {
			_type = OnlineChannelType.valueOf(_type_name.toLowerCase(Locale.ROOT));
		}catch (Exception e){
			e.printStackTrace();
		}
		return _type;
	}
}
