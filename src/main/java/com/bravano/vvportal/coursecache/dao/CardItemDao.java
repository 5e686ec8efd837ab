/*
 * Declares the card item lookups, by collecting user and by group, and a bulk insert.
 */
package com.bravano.vvportal.coursecache.dao;

import java.util.List;

public interface CardItemDao {
    List<CardItem> findCollectedItems(int bookId, int userId);

    void insertItems(List<CardItem> itemList);

    List<CardItem> findItemsByGroup(int libraryId, int groupId);
}
