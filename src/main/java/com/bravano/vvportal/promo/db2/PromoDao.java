/*
 * Storage contract for promotion rows looked up by app id and base URL.
 */
package com.bravano.vvportal.promo.db2;

public interface PromoDao {
    void insert(PromoInfo promoInfo);

    PromoInfo find(int appId, String baseUrl);
}
