package com.bravano.vvportal.recharge;

import java.util.List;

public class RechargeResult {
    public final boolean success;
    public final List<RechargeTier> tiers;

    public RechargeResult(boolean success, List<RechargeTier> tiers) {
        this.success = success;
        this.tiers = tiers;
    }
}
