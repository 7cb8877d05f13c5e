// Stand-in for the AppLovin MAX SDK (com.applovin.mediation): only the members this project calls.
package com.applovin.mediation;

public final class MaxReward {

    private final int amount;
    private final String label;

    private MaxReward(int amount, String label) {
        this.amount = amount;
        this.label = label;
    }

    public static MaxReward create(int amount, String label) {
        return new MaxReward(amount, label);
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
