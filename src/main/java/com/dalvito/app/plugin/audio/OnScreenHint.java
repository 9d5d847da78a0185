/*
 * Shows an inflated hint view as a non-focusable, non-touchable panel window over the app. This is
 * used for a message and a countdown text. The constructors inflate the layout and prepare the
 * window parameters. show and cancel only post runnables to a Handler bound to the constructing
 * thread, and handleShow and handleHide then add or remove the view through the WindowManager. The
 * setters change the pending view's image and texts directly.
 */
package com.dalvito.app.plugin.audio;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvito.app.utils.ResourceManager;

import org.apache.log4j.Logger;

public class OnScreenHint {

	private  static final Logger Log = Logger.getLogger(OnScreenHint.class);
	/**
	 * mView is the view currently added to the window, and mNextView is the one the next show will
	 * add. They are compared to avoid re-adding the same view.
	 */
	private View mView;
	private View mNextView;
	/**
	 * Used only for non-custom layouts. CENTER sets no weight in handleShow.
	 */
	private int mGravity = Gravity.CENTER;
	private float mHorizontalMargin;
	private float mVerticalMargin;
	/**
	 * mX keeps its default 0, and mY is loaded from a dimension resource during setup.
	 */
	private int mX, mY;
	/**
	 * A custom layout is added full screen, and gravity, offsets and margins are ignored.
	 */
	private boolean isCustomLayout=false;
	private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
	/**
	 * new Handler() binds to the Looper of the constructing thread, which is why construction
	 * needs a thread with a Looper and why show and cancel run there.
	 */
	private final Handler mHandler = new Handler();
	private final WindowManager mWM;
	private final Context mContext;
	private TextView textViewMessage = null;
	private TextView textViewTimeDown = null;

	/**
	 * 不可以在新建线程中使用
	 * 
	 * @param context
	 */
	public OnScreenHint(Context context) {
		mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mContext = context;
		int layoutId = ResourceManager.getLayoutId(context, "control_message_chat_on_screen_hint");
		onMyScreenHint(layoutId);
	}
	
	/**
	 * 不可以在新建线程中使用
	 * 
	 * @param context
	 */
	public OnScreenHint(Context context,int layoutId) {
		mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mContext = context;
		isCustomLayout=true;
		onMyScreenHint(layoutId);
	}

     
	@SuppressWarnings("deprecation")
	private void onMyScreenHint(int layoutId)
	{
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the window manager gives it its layout parameters when it is
		// added.
		mNextView = inflate.inflate(layoutId, null);	
		int dimen = ResourceManager.getDimenId(mContext,"lib_control_hint_y_offset");
		// Loads the vertical offset in pixels from a dimension resource looked up by name.
		mY = mContext.getResources().getDimensionPixelSize(dimen);
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The hint takes no focus or touches, so input still reaches the window beneath it.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.windowAnimations = ResourceManager.getStyleId(mContext, "Animation_OnScreenHint");
		mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		mParams.setTitle("OnScreenHint");
	}
	/**
	 * Show the view.
	 */
	public void show() {
		// Throws only if setView(null) cleared the view. The constructors always inflate one.
		if (mNextView == null) {
			throw new RuntimeException("setView must have been called");
		}

		// Showing is deferred to the handler thread, so the view is added asynchronously. show and
		// cancel run in the order they were called.
		mHandler.post(mShow);
	}

	/**
	 * Close the view if it's showing.
	 */
	public void cancel() {
		mHandler.post(mHide);
	}

	/**
	 * Set the view to show.
	 * 
	 * @see #getView
	 */
	public void setView(View view) {
		// The new view appears only on the next show. A view that is already displayed stays until
		// then.
		mNextView = view;
	}

	/**
	 * Return the view.
	 * 
	 * @see #setView
	 */
	public View getView() {
		return mNextView;
	}
    
	/**
	 * set timeShow的可视性
	 * @param visibility
	 */
	public void setTimeShowVisibility(int visibility)
	{
	   if(textViewTimeDown!=null) 
		   textViewTimeDown.setVisibility(visibility);
	}
	
	/**
	 * set messageShow的可视性
	 * @param visibility
	 */
	public void setMessageShowVisibility(int visibility)
	{
	   if(textViewMessage!=null) 
		   textViewMessage.setVisibility(visibility);
	}

	/**
	 * Set image resource.
	 * 
	 * @param resId
	 *            the resource identifier of the image.
	 */
	public void setImage(int resId) {
		if (mNextView == null) {
			throw new RuntimeException("This OnScreenHint was not created with " + "OnScreenHint.makeText()");
		}

		ImageView iv = (ImageView) mNextView.findViewById(ResourceManager.getId(mContext, "image"));
		iv.setImageResource(resId);
	}
    
	
	public void setText(int resId, int bgcolor) {
		// Shows the string resource as the message (type 1).
		setText(1, mContext.getText(resId), bgcolor);}
	/**
	 * Update the text and background color of the message or countdown view.
	 * 
	 * @param type
	 *            1-Message 2-TimeDown
	 */
	public void setText(int type, CharSequence s, int bgcolor) {
		if (mNextView == null) {
			throw new RuntimeException("This OnScreenHint was not created with " + "OnScreenHint.makeText()");
		}
		if (type == 1) {
			// The view lookup is cached after the first call. If the layout has no "message" view,
			// the call does nothing.
			if (textViewMessage == null)
				textViewMessage = (TextView) mNextView.findViewById(ResourceManager.getId(mContext, "message"));
			if (textViewMessage != null) {
				textViewMessage.setText(s);
				textViewMessage.setBackgroundColor(bgcolor);
			}
		} else if (type == 2) {
			if (textViewTimeDown == null)
				textViewTimeDown = (TextView) mNextView.findViewById(ResourceManager.getId(mContext, "timedown"));
			if (textViewTimeDown != null) {
				// Setting countdown text also makes the countdown visible, even after
				// setTimeShowVisibility has hidden it.
				textViewTimeDown.setVisibility(View.VISIBLE);
				textViewTimeDown.setText(s);
				textViewTimeDown.setBackgroundColor(bgcolor);
			}
		}
	}

	private final Runnable mShow = new Runnable() {
		public void run() {
			handleShow();
		}
	};

	private final Runnable mHide = new Runnable() {
		public void run() {
			handleHide();
		}
	};

	private synchronized void handleShow() {
		// Calling show again with the same view does nothing. Only a new or re-set view triggers a
		// re-add.
		if (mView != mNextView) {
			// remove the old view if necessary
			handleHide();
			mView = mNextView;
			if (isCustomLayout)
			{
				// Custom layouts take the full window size, replacing the WRAP_CONTENT set during
				// setup.
				mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
				mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				if (mView.getParent() != null)
					mWM.removeView(mView);
				mWM.addView(mView, mParams);
			}
			else
			{
				int gravity = mGravity;
				mParams.gravity = gravity;
				// A weight is set only when all horizontal gravity bits are set, as in
				// FILL_HORIZONTAL (0x07). CENTER (0x11) gives 0x01 here, so no weight is set.
				if((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.HORIZONTAL_GRAVITY_MASK)
					mParams.horizontalWeight=1.0F;
				if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.VERTICAL_GRAVITY_MASK)
					mParams.verticalWeight = 1.0F;
				mParams.x = mX;
				mParams.y = mY;
				mParams.verticalMargin = mVerticalMargin;
				mParams.horizontalMargin = mHorizontalMargin;
				// Removes the view from any earlier window first, because adding a view that
				// already has a parent throws.
				if (mView.getParent() != null)
					mWM.removeView(mView);
				mWM.addView(mView, mParams);
			}
		}
	}

	private synchronized void handleHide() {
		if (mView != null) {
			// only remove the view if it has actually been added
			if (mView.getParent() != null) {
				mWM.removeView(mView);
			}
			// Cleared so that a later show with the same view counts as new and adds it again.
			mView = null;
		}
	}
}
