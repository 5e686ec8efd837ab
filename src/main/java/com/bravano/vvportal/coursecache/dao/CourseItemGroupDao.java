/*
 * Declares batch insertion and deletion by group and library of item-group links.
 */
package com.bravano.vvportal.coursecache.dao;

import java.util.List;

public interface CourseItemGroupDao {

    void insertAll(List<CourseItemGroup> items);

    void deleteByGroupAndLibrary(int groupId, int libraryId);
}
