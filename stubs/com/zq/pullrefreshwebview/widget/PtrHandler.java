/* Stand-in for the pull-to-refresh widget's PtrHandler: says whether the content may be pulled down,
 * and starts the refresh. */
package com.zq.pullrefreshwebview.widget;

import android.view.View;

public interface PtrHandler {

	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	void onRefreshBegin(PtrFrameLayout frame);
}
