/*
 * Storage contract for distributor rows looked up by app id and base URL.
 */
package com.bravano.vvportal.promo.db2;

public interface DistributorDao {
    void insert(Distributor distributor);

    Distributor find(int appId, String baseUrl);
}
