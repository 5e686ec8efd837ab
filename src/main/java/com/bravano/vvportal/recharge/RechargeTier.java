package com.bravano.vvportal.recharge;

public class RechargeTier {
    public final String tierId;
    public final String tierValue;

    public RechargeTier(String tierId, String tierValue) {
        this.tierId = tierId;
        this.tierValue = tierValue;
    }
}
