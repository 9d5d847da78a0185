/*
 * Shows one full-screen menu dialog built from a layout resource and styled with the
 * "AppMenuDialogStyle" style, using one shared instance for the whole process. Each show() call
 * builds a new dialog sized to the activity's default display and keeps it in the field. A click
 * anywhere on the content view dismisses it. isShowing() and close() act only on the most recently
 * created dialog.
 */
package com.zennonix.user.widget.menu.dropdown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Window;

public class DropdownMenu {
	/**
	 * Created on the first getInstance() call and kept for the life of the process.
	 */
	private static DropdownMenu INSTANCE = null;
	private Dialog dialog = null;
	
	public static DropdownMenu getInstance(){
		if(INSTANCE == null){
			INSTANCE = new DropdownMenu();
		}
		
		return INSTANCE;
	}
	
	public boolean isShowing(){
		return null != dialog ? dialog.isShowing() : false;
	}
	
	public void close(){
		if(null != dialog){
			dialog.dismiss();
		}
	}
	
	/**
	 * The context must be an Activity because it is cast to one to reach the window manager. A
	 * layout id of 0 builds nothing and leaves the dialog field as it was.
	 */
	public void show(Context context, int menuLayoutId){
		int styleId = ResourceManager.getStyleId(context, "AppMenuDialogStyle");
		
		if(menuLayoutId != 0){
			dialog = new Dialog(context, styleId);
			View view = Window.getView(context, menuLayoutId);
			dialog.setContentView(view);
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DropdownMenu.this.close();
				}
			});
			
			Activity act = ((Activity)context);
			WindowManager windowManager = act.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = display.getWidth();
			lp.height = display.getHeight();
			dialog.getWindow().setAttributes(lp);
			
			dialog.show();
		}
	}
	
}
