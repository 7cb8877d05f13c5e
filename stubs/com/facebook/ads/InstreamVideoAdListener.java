// Stand-in for the Facebook Audience Network SDK: only the members this project calls.
package com.facebook.ads;

public interface InstreamVideoAdListener extends AdListener {

    void onAdVideoComplete(Ad ad);
}
