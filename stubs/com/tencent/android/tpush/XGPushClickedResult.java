// Stand-in for the Tencent XG push SDK (not served by any registry).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
