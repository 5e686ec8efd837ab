/*
 * Declares lookup of card info by group and library, and varargs saving.
 */
package com.bravano.vvportal.coursecache.dao;

public interface ResourceInfoDao {

    CardInfo findResourceInfo(int groupId, int libraryId);

    void saveAll(CardInfo... resourceInfos);
}
