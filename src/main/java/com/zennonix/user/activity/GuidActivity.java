/*
 * Shows the guide_activity layout and does nothing else.
 */
package com.zennonix.user.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zennonix.user.R;

/**应用导航页
 */
public class GuidActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guid_activity);
    }

}
