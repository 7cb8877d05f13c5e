// Stand-in for the AppLovin MAX SDK (com.applovin.mediation): only the members this project calls.
package com.applovin.mediation;

public interface MaxAd {

    String getAdUnitId();

    MaxAdFormat getFormat();

    boolean isReady();
}
