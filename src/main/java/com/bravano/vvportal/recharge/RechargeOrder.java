package com.bravano.vvportal.recharge;

import java.io.Serializable;

public class RechargeOrder implements Serializable {
    public int id;
    public String identifier;

    public RechargeOrder(int id, String identifier) {
        this.id = id;
        this.identifier = identifier;
    }
}
