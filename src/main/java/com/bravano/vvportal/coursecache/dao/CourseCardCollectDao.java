/*
 * Declares single-row lookup, list lookup, batch insert and deletion of collected card entries,
 * keyed by book, user, library, item or collect ids.
 */
package com.bravano.vvportal.coursecache.dao;

import java.util.List;

public interface CourseCardCollectDao {
    CardItemStatus findCollect(int bookId, int userId, int libraryId, int itemId);

    void insertAll(List<CardItemStatus> list);

    void deleteByCollectAndUser(int collectId, int userId);

    List<CardItemStatus> findByBookAndUser(int bookId, int userId);
}
