/*
 * Title bar built on RelativeLayout with a left button, a title, a right button and a loading
 * indicator, all found by resource name in init. Callers set a TitleMode and may style each part
 * through null-guarded setters. init stores the child views and calls buildLayout, which chains
 * any extra buttons beside the fixed ones and then applies the mode's visibility rules. rebuild
 * removes those extra buttons before laying them out again, and showLoading and hideLoading toggle
 * the indicator.
 */
package com.dalvito.app.plugin.controls.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvito.app.plugin.controls.button.DrawableButton;
import com.dalvito.app.utils.ResourceManager;

import java.util.List;

import org.apache.log4j.Logger;

public class TitleLayout extends RelativeLayout {
	private static final Logger Log = Logger.getLogger(TitleLayout.class);

	private Context context = null;

	public DrawableButton leftButton = null;
	public TextView titleView = null;
	public DrawableButton rightButton = null;
	private LinearLayout progressBar = null;
	/**
	 * Mode read by buildLayout; the default Normal hides both buttons.
	 */
	private TitleMode titleMode = TitleMode.Normal;

	public boolean isInit = false;
	
	/**
	 * Extra buttons chained beside the fixed ones by buildLayout; null or empty lists are skipped.
	 */
	private List<Button> leftButtons = null;
	private List<Button> rightButtons = null;	

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	public TitleLayout(Context context) {
		this(context, null);
	}

	public void setTitleStyle(Integer styleId) {
		if (null != titleView)
			titleView.setTextAppearance(context, styleId);
	}

	/**
	 * The Integer goes straight to setTextColor, so it is used as a packed ARGB color, not
	 * resolved as a resource id.
	 */
	public void setTitleColor(Integer colorId) {
		if (null != titleView)
			titleView.setTextColor(colorId);
	}

	/**
	 * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
	 * IllegalArgumentException for anything else.
	 */
	public void setTitleColor(String color) {
		if (null != titleView)
			titleView.setTextColor(Color.parseColor(color));
	}

	public void setTitleSize(float size) {
		if (null != titleView)
			titleView.setTextSize(size);
	}

	public void setTitleText(Integer titleId) {
		if (null != titleView)
			titleView.setText(titleId);
	}

	public void setTitleText(String title) {
		if (null != titleView)
			titleView.setText(title);
	}

	public void setTitleGravity(Integer gravity) {
		if (null != titleView)
			titleView.setGravity(gravity);
	}

	/**
	 * The cast holds only while the title's layout params are RelativeLayout.LayoutParams, as they
	 * are for a direct child of this layout.
	 */
	public void setTitleMargin(Integer left, Integer top, Integer right,
			Integer bottom) {
		if (null != titleView)
			((RelativeLayout.LayoutParams) titleView.getLayoutParams())
					.setMargins(left, top, right, bottom);
	}

	public void setLeftButtonVisibility(Integer visibility) {
		if (null != leftButton)
			leftButton.setVisibility(visibility);
	}

	public void setLeftButtonStyle(Integer styleId) {
		if (null != leftButton)
			leftButton.setTextAppearance(context, styleId);
	}
	
	public void setLeftButtonTextColor(int color) {
		if (null != leftButton){
			leftButton.setTextColor(color);
		}
	}
	
	public void setLeftButtonPadding(int padding) {
		setLeftButtonPadding(padding, padding, padding, padding);
	}

	/**
	 * Parameters run left, right, top, bottom and are reordered into setPadding's left, top,
	 * right, bottom.
	 */
	public void setLeftButtonPadding(int left, int right, int top, int bottom) {
		if (null != leftButton)
			leftButton.setPadding(left, top, right, bottom);
	}

	public void setLeftButtonDrawable(Integer drawableId) {
		setLeftButtonDrawable(drawableId, DrawableDirection.Left);
	}

	/**
	 * An id of 0 gives a null drawable, which clears the icon; a null Integer throws
	 * NullPointerException when unboxed for the comparison.
	 */
	public void setLeftButtonDrawable(Integer drawableId,
			DrawableDirection direction) {
		Drawable drawable = null;
		if (drawableId != 0) {
			drawable = context.getResources().getDrawable(drawableId);
		}
		setLeftButtonDrawable(drawable, direction);
	}

	public void setLeftButtonDrawable(Drawable drawable) {
		setLeftButtonDrawable(drawable, DrawableDirection.Left);
	}

	/**
	 * setCompoundDrawablesWithIntrinsicBounds replaces all four sides at once, so only the chosen
	 * side keeps a drawable; Top, for example, leaves left, right and bottom empty.
	 */
	public void setLeftButtonDrawable(Drawable drawable,
			DrawableDirection direction) {
		if (null != leftButton) {
			switch (direction) {
			case Left:
				leftButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				break;
			case Right:
				leftButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						drawable, null);
				break;
			case Top:
				leftButton.setCompoundDrawablesWithIntrinsicBounds(null,
						drawable, null, null);
				break;
			case Buttom:
				leftButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, drawable);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * getString throws Resources.NotFoundException for an unknown id.
	 */
	public void setLeftButtonText(Integer textId) {
		String text = context.getResources().getString(textId);

		setLeftButtonText(text);
	}

	public void setLeftButtonText(String text) {
		if (null != leftButton) {
			leftButton.setText(text);

			if (!TextUtils.isEmpty(text)) {
				leftButton.setText(text);
			}
		}
	}

	public void setLeftButtonBackGround(Integer resId) {
		if (null != leftButton) {
			leftButton.setBackgroundResource(resId);
		}
	}

	/**
	 * Edits the existing LayoutParams in place, so the new width applies when the button is next
	 * laid out.
	 */
	public void setLeftButtonWidthPixels(int width) {
		if (null != leftButton) {
			leftButton.getLayoutParams().width = width;
		}
	}

	public void setRightButtonVisibility(Integer visibility) {
		if (null != rightButton)
			rightButton.setVisibility(visibility);
	}

	public void setRightButtonTextColor(int color) {
		if (null != rightButton) {
			rightButton.setTextColor(color);
		}
	}
	
	public void setRightButtonStyle(Integer styleId) {
		if (null != rightButton)
			rightButton.setTextAppearance(context, styleId);
	}

	public void setRightButtonPadding(int padding) {
		setRightButtonPadding(padding, padding, padding, padding);
	}

	/**
	 * Same left, right, top, bottom parameter order as the left-button variant.
	 */
	public void setRightButtonPadding(int left, int right, int top, int bottom) {
		if (null != rightButton)
			rightButton.setPadding(left, top, right, bottom);
	}

	public void setRightButtonDrawable(Integer drawableId) {
		setRightButtonDrawable(drawableId, DrawableDirection.Left);
	}

	public void setRightButtonDrawable(Integer drawableId,
			DrawableDirection direction) {
		Drawable drawable = null;
		if (drawableId != 0) {
			drawable = context.getResources().getDrawable(drawableId);
		}
		setRightButtonDrawable(drawable, direction);
	}

	public void setRightButtonDrawable(Drawable drawable) {
		setRightButtonDrawable(drawable, DrawableDirection.Left);
	}

	public void setRightButtonDrawable(Drawable drawable,
			DrawableDirection direction) {
		if (null != rightButton) {
			switch (direction) {
			case Left:
				rightButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
				break;
			case Right:
				rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						drawable, null);
				break;
			case Top:
				rightButton.setCompoundDrawablesWithIntrinsicBounds(null,
						drawable, null, null);
				break;
			case Buttom:
				rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, drawable);
				break;
			default:
				break;
			}
		}
	}

	public void setRightButtonText(Integer textId) {
		String text = context.getResources().getString(textId);

		setRightButtonText(text);
	}
	
	public void setRightButtonWidthPixels(int width) {
		if (null != rightButton) {
			rightButton.getLayoutParams().width = width;
		}
	}

	public void setRightButtonText(String text) {
		if (null != rightButton) {
			rightButton.setText(text);

			if (!TextUtils.isEmpty(text)) {
				rightButton.setText(text);
			}
		}
	}

	public void setRightButtonBackGround(Integer resId) {
		if (null != rightButton) {
			rightButton.setBackgroundResource(resId);
		}
	}

	public void showLoading(){
		if(null != progressBar)
			progressBar.setVisibility(View.VISIBLE);
	}
	/**
	 * INVISIBLE keeps the indicator's space, so hiding it does not shift neighbouring views.
	 */
	public void hideLoading(){
		if(null != progressBar)
			progressBar.setVisibility(View.INVISIBLE);
	}
	/**
	 * rebuild removes the extra buttons and lays them out again. Like buildLayout, it skips null
	 * lists.
	 */
	public void rebuild(){
		// Removing first matters because buildLayout adds these views again, and adding a view
		// that still has a parent throws IllegalStateException.
		if(null != leftButtons){
			for(View v : leftButtons){
				removeView(v);
			}
		}
		if(null != rightButtons){
			for(View v : rightButtons){
				removeView(v);
			}
		}
		buildLayout();
	}
	
	public void buildLayout() {
		// rid holds the id of the last view in the left chain; it starts at the fixed left button
		// so the first extra button sits to its right.
		int rid=ResourceManager.getId(context, "common_control_left_button");
		
		if(null != leftButtons && leftButtons.size() > 0){
			int i = 1;
			for(Button b : leftButtons){
				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Each button is anchored to the previous id before it gets a new one: with two
				// buttons the first sits right of common_control_left_button and takes
				// common_control_left_button1, the second sits right of that and takes
				// common_control_left_button2, and the title then sits right of the second.
				layout.addRule(RelativeLayout.RIGHT_OF, rid);
				rid=ResourceManager.getId(context, "common_control_left_button"+ i);
				
				b.setId(rid);
				addView(b, layout);
				i++;
			}
			if(null != titleView)
				((RelativeLayout.LayoutParams) titleView.getLayoutParams())
					.addRule(RelativeLayout.RIGHT_OF, rid);
		}
		
		// Mirrors the left chain, extending leftward from the fixed right button with LEFT_OF and
		// common_control_right_buttonN ids.
		int lid=ResourceManager.getId(context, "common_control_right_button");
		if(null != rightButtons && rightButtons.size() > 0){
			int i = 1;
			for(Button b : rightButtons){
				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layout.addRule(RelativeLayout.LEFT_OF, lid);
				
				lid=ResourceManager.getId(context, "common_control_right_button"+ i);
				
				b.setId(lid);
				addView(b, layout);
				i++;
			}
			if(null != titleView)
				((RelativeLayout.LayoutParams) titleView.getLayoutParams())
					.addRule(RelativeLayout.LEFT_OF, lid);			
		}
		
		// Both fixed buttons are made visible first so the switch below only hides what the mode
		// excludes; leftButton and rightButton must already have been found by init.
		leftButton.setVisibility(View.VISIBLE);

		if(null != titleView)
			titleView.setVisibility(View.VISIBLE);

		rightButton.setVisibility(View.VISIBLE);

		switch (titleMode) {
		case Normal:
			// GONE drops the buttons from layout entirely, while the INVISIBLE cases below keep
			// their space.
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			break;
		case Left:
			rightButton.setVisibility(View.INVISIBLE);
			// The indicator goes right of rid, which is the last extra left button, or the fixed
			// left button when there are none.
			if(null != progressBar)
				((RelativeLayout.LayoutParams) progressBar.getLayoutParams())
						.addRule(RelativeLayout.RIGHT_OF, rid);
			break;
		case LeftRight:
			if(null != progressBar)
				((RelativeLayout.LayoutParams) progressBar.getLayoutParams())
						.addRule(RelativeLayout.RIGHT_OF, rid);
			break;
		case Right:
			leftButton.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Each child is looked up only while its field is null, so references assigned beforehand are
	 * kept; the layout is then built for the current mode.
	 */
	public void init() {
		if (null == leftButton)
			leftButton = (DrawableButton) findViewById(ResourceManager.getId(
					context, "common_control_left_button"));
		if (null == titleView)
			titleView = (TextView) findViewById(ResourceManager.getId(context,
					"common_control_center_title"));
		if (null == rightButton)
			rightButton = (DrawableButton) findViewById(ResourceManager.getId(
					context, "common_control_right_button"));
		if (null == progressBar)
			progressBar = (LinearLayout) findViewById(ResourceManager.getId(context,
					"common_control_progress"));
		buildLayout();
	}

	public TitleMode getTitleMode() {
		return titleMode;
	}

	public void setTitleMode(TitleMode mode) {
		// The mode is stored before init so the visibility switch in buildLayout sees the new
		// value.
		this.titleMode = mode;
		this.init();
		buildLayout();
	}

	/**
	 * Kept in a field so the anonymous Runnable can post itself again; each call to
	 * setButtonDrawable replaces it.
	 */
	Runnable runnable = null;

	/**
	 * Puts a left icon on a button and centres the icon and text once the button has a size. The
	 * Runnable reposts itself with no delay until the measured width is non-zero, then combines
	 * the text bounds with the drawable's intrinsic size.
	 */
	private void setButtonDrawable(final Button button, Drawable drawable) {
		final Handler handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				// wait until the button has been measured
				if (button.getMeasuredWidth() == 0)
					handler.postDelayed(runnable, 0);
				else {
					int width = button.getMeasuredWidth();
					int height = button.getMeasuredHeight();

					Rect bounds = new Rect();
					Paint textPaint = button.getPaint();
					textPaint.getTextBounds(button.getText().toString(), 0,
							button.getText().length(), bounds);

					int txt_height = bounds.height();
					int txt_width = bounds.width();
					int img_width = drawable.getIntrinsicWidth();
					int img_height = drawable.getIntrinsicHeight();

					int padding = 0, padding_w = 0, padding_h = 0;

					int content_height = txt_height + img_height + padding;
					int content_width = txt_width + img_width + padding;

					// Horizontal padding is half the width minus half the content width: a width
					// of 200 with text 60 and icon 40 wide gives content 100 and padding_w 50;
					// when the content is wider, padding_w stays 0.
					if (width >= content_width)
						padding_w = width / 2 - content_width / 2;

					padding_h = height / 2 - content_height / 2;

					button.setCompoundDrawablesWithIntrinsicBounds(drawable,
							null, null, null);
					button.setPadding(padding_w, button.getPaddingTop(), 0,
							button.getPaddingTop());
					// The drawable padding is set to the negative of the left padding, so 50
					// becomes -50.
					button.setCompoundDrawablePadding(-padding_w);
				}
			}
		};
		handler.postDelayed(runnable, 0);
	}

	public enum TitleMode {
		Normal, // Normal title
		Left, // Only have left button
		LeftRight, // Have left and right button
		Right, // Only have right button
	}

	/**
	 * Side on which the drawable setters place the icon; Buttom selects the bottom slot.
	 */
	public enum DrawableDirection {
		Left,
		Right,
		Top,
		Buttom,
	}
	
}
