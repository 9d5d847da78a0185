/* Stand-in for the zxing bar-code scanner's CaptureActivity: there is no camera here, so it ends at
 * once with no result (RESULT_CANCELED). */
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
