// Stand-in for SmartRefreshLayout 1.x (not served): how the header moves while pulling.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
