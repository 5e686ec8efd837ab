/*
 * Static helpers that prune, link, flatten and index trees of MediaItem nodes. collectVisibleNodes
 * (and findChildNodes, which delegates to it) recursively drops non-trial lessons and subtrees
 * left empty. linkTree wires parent and child references from id and parentId pairs. buildTree
 * removes offline lessons from a top-level list, flattens nested folders through moveChildren, and
 * then numbers the nodes with groupPos and childPos. resolveDetail and hasNoLessonUpTo test
 * whether a lesson numbered within a limit exists.
 */
package com.bravano.vvportal.multimedia.util;

import com.bravano.vvportal.multimedia.core.MediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlaylistUtils {

    /**
     * 将满足条件的媒体节点筛选再加入到列表
     */
    public static ArrayList<ExpandableNode> collectVisibleNodes(MediaItem item) {
        ArrayList<ExpandableNode> newList = new ArrayList<>();
        // The cast through a raw ArrayList assumes every child is a MediaItem; any other child
        // type throws ClassCastException during iteration.
        for (MediaItem nodeItem : (ArrayList<MediaItem>) (ArrayList) item.children) {
            if (nodeItem.isLesson()) {
                // MediaDetail不为空且不可试听时，跳过
                if (nodeItem.detail != null && !nodeItem.detail.isTrial()) continue;
            }
            // child course, need recursion
            else {
                // For a node that is not a lesson, it is kept only if its pruned list is
                // non-empty, so a folder holding only non-trial lessons vanishes; lessons with a
                // null detail are kept.
                ArrayList<ExpandableNode> nodes = collectVisibleNodes(nodeItem);
                // ignore empty folders
                if (nodes.isEmpty()) continue;

                // has children
                else {
                    // This mutates the input tree: the kept node's children are replaced by the
                    // pruned list.
                    nodeItem.children = nodes;
                }
            }

            newList.add(nodeItem);
        }
        return newList;
    }

    public static ArrayList<ExpandableNode> findChildNodes(MediaItem item) {
        return collectVisibleNodes(item);
    }

    public static boolean resolveDetail(MediaItem item, int trialLimit) {
        if (item.isContainer()) {
            // A container qualifies if any nested lesson has lessonNo <= trialLimit; for example,
            // with limit 2 and lessons numbered 3 and 1, the result is true.
            return !hasNoLessonUpTo(item, trialLimit);
        }
        // A non-container needs a detail; a null detail gives false.
        return item.detail != null && item.detail.lessonNo <= trialLimit;
    }

    /**
     * 只保留可见的节点，满足2个条件中的任意一个时则可见:
     * 1、自身为root
     * 2、上级均已展开
     */
    public static <T extends ExpandableNode> ArrayList<T> filterVisible(ArrayList<T> parents) {
        ArrayList<T> newList = new ArrayList<>();
        for (T item : parents) {
            if (item.isRoot() || item.isVisible()) newList.add(item);
        }
        return newList;
    }

    /**
     * 递归处理course中的子元素
     * 1、将目录下的章节item移动到parent下，完成展开
     * 2、将目录item删除，并修改子元素的层级
     *
     * @param newParent    要移动的新parent
     * @param currentItem   当前item
     * @param flagInner     false:移除课程item，true:保留课程item
     */
    public static void moveChildren(MediaItem newParent, MediaItem currentItem, boolean flagInner) {
        // After each removal, i is decremented so the element shifted into that slot is not
        // skipped; chapters the recursive call appends to currentItem grow the size, so the loop
        // also visits them.
        for (int i = 0; i < currentItem.children.size(); i++) {
            MediaItem child = (MediaItem) currentItem.children.get(i);

            // 多媒体章
            if (child.isLesson()) {
                // When flagInner is true, lessons stay where they are.
                if (!flagInner) currentItem.children.remove(i--);
                continue;
            }

            // 目录，非root时删除并递归处理其子元素
            if (child.isFolder()) {
                // Level-0 folders and their contents are left untouched.
                if (child.level != 0) {
                    currentItem.children.remove(i--);
                    moveChildren(currentItem, child, flagInner);
                }
                continue;
            }

            // 非多媒体章
            // 父目录级非root，层级减一并移到新parent下
            if (child.isChapter()) {
                // Chapters under a level-0 parent keep their level and their place; with a null
                // newParent, the level drops but the chapter is not moved.
                if (currentItem.level != 0) {
                    child.level--;
                    if (newParent != null) {
                        child.parent = newParent;
                        newParent.children.add(child);
                    }
                }
            }
        }
    }

    public static void buildTree(ArrayList<MediaItem> tree, boolean flagInner) {
        Iterator<MediaItem> ite = tree.iterator();
        // flatId counts only kept items, so groupPos stays contiguous: [A, offline lesson, B]
        // gives A=0 and B=1.
        int flatId = 0;
        while (ite.hasNext()) {
            MediaItem item = ite.next();
            // remove offline items
            if (item.isLesson() && item.detail != null && item.detail.isOffline()) {
                // Removing through the iterator avoids ConcurrentModificationException.
                ite.remove();
                continue;
            }
            item.groupPos = flatId;
            flatId++;
            moveChildren(null, item, flagInner);
        }
        // This second pass runs after all restructuring, so childPos follows the final child
        // order.
        for (MediaItem item : tree) {
            int courseFlatId = 0;
            for (MediaItem child : (ArrayList<MediaItem>) (ArrayList) item.children) {
                child.groupPos = item.groupPos;
                child.childPos = courseFlatId;
                courseFlatId++;
            }
        }
    }

    /**
     * query id and parent_id, link them up
     */
    public static <T extends ExpandableNode> void linkTree(List<T> branches) {
        int count = branches.size();
        // Each unordered pair is checked once in both directions, which is O(n²); if a pair
        // matches both ways, only the first branch applies.
        for (int i = 0; i < count; i++) {
            T front = branches.get(i);
            for (int j = i + 1; j < count; j++) {
                T end = branches.get(j);
                // end is front's parent
                if (front.parentId == end.id) {
                    end.children.add(front);
                    front.parent = end;
                }
                // front is end's parent
                else if (end.parentId == front.id) {
                    front.children.add(end);
                    end.parent = front;
                }
            }
        }
    }

    /**
     * 递归检查目录下是否没有序号不大于limit的课
     */
    public static boolean hasNoLessonUpTo(MediaItem folder, int limit) {
        // 无子元素时返回true
        if (folder.children.isEmpty())
            return true;

        // Children that are not MediaItems are ignored, and the search stops at the first lesson
        // within the limit.
        for (ExpandableNode node : folder.children) {
            if (node instanceof MediaItem) {
                MediaItem item = (MediaItem) node;

                if (item.isContainer()) {
                    if (!hasNoLessonUpTo(item, limit))
                        return false;
                }

                else if (item.detail != null &&
                        item.detail.lessonNo <= limit)
                    return false;
            }
        }

        // Nested empty containers also count as having no lesson.
        return true;
    }
}
