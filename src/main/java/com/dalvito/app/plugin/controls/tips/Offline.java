package com.dalvito.app.plugin.controls.tips;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Window;

/**
 * Shows a modal dialog built from the "lib_offline_tips" layout, with one button that leads to a
 * given login activity and one that just dismisses. The shared instance keeps the last dialog it
 * created, so isShowing and close act on that dialog.
 */
public class Offline {
	private static Offline INSTANCE = null;
	private Dialog dialog = null;
	public static Offline getInstance(){
		if(INSTANCE == null){
			INSTANCE = new Offline();
		}
		return INSTANCE;
	}
	
	public boolean isShowing(){
		if(dialog == null){
			return false;
		}else{
			return dialog.isShowing(); 
		}
	}
	
	public void close(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	public void show(final Context context, final Class<?> loginActivity){
		int styleId = ResourceManager.getStyleId(context, "AppDialogStyle");
		int tipViewId = ResourceManager.getLayoutId(context, "lib_offline_tips");
		// A layout id of 0 means the resource lookup found nothing, so no dialog is created or
		// shown.
		if(tipViewId != 0x00){
			dialog = new Dialog(context, styleId);
			dialog.setContentView(tipViewId);
			dialog.show();
			
			// The buttons are looked up after show(), inside the dialog's inflated content.
			int btnLoginId = ResourceManager.getId(context, "btn_goto_login");
			int btnCancelId = ResourceManager.getId(context, "btn_goback");
			final Button btnLogin = (Button) dialog.findViewById(btnLoginId);
			final Button btnCancel = (Button) dialog.findViewById(btnCancelId);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			
			btnLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is closed before navigating to the login activity.
					dialog.dismiss();
					
					Window.redirectPage(context, loginActivity);
				}
			});
			
		}
	}
}
