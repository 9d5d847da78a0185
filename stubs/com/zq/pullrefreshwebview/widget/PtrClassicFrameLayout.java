/* Stand-in for the pull-to-refresh widget's PtrClassicFrameLayout: the PtrFrameLayout as used in the
 * layouts; it has no header of its own here. */
package com.zq.pullrefreshwebview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
