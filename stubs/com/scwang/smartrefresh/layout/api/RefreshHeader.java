// Stand-in for SmartRefreshLayout 1.x (not served): marker for the view shown above the content while pulling.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
