// Stand-in for the Google Mobile Ads SDK (legacy API): only the members this project calls.
package com.google.android.gms.ads.reward;

public class RewardItem {

    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
