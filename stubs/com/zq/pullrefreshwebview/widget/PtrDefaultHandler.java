/* Stand-in for the pull-to-refresh widget's PtrDefaultHandler: content may be pulled down when it is
 * scrolled to its top. */
package com.zq.pullrefreshwebview.widget;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return content != null && !content.canScrollVertically(-1);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return checkContentCanBePulledDown(frame, content, header);
	}
}
