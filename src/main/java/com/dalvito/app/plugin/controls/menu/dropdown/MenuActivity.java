/*
 * Shows a menu screen whose layout resource id comes from the launching intent. It closes itself
 * on any touch that reaches the activity, or after a clicked menu view's JSON tag sends the user
 * to another page.
 */
package com.dalvito.app.plugin.controls.menu.dropdown;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.dalvito.app.utils.Window;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class MenuActivity extends Activity {
    private static final Logger Log = Logger.getLogger(MenuActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent.hasExtra("layoutId")) {
            int layoutId = intent.getIntExtra("layoutId", 0);
            setContentView(layoutId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    public void onMenuClick(View v) {
        try {
 		 // The clicked view's tag must be JSON text with a location string and a parameters string
 		 // that is itself JSON. Any failure is logged and the activity stays open.
 		 String jsonStr = (String) v.getTag();
        JSONObject item = new JSONObject(jsonStr);
        String location = item.getString("location");
        JSONObject obParameters = new JSONObject(item.getString("parameters"));
        finish();
        Window.redirectPage(this, location, obParameters);
        }catch (Exception e)
        {
            Log.error("菜单打开失败：",e);
        }
    }

}
