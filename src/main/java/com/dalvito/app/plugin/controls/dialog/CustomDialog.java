/*
 * Builds and shows dialogs themed with CutomDialogStyle. The fullest overload inflates
 * control_new_window and titles its TitleLayout. It sets up the bar's left and right buttons from
 * index 0 and 1 of the parallel arrays and puts the caller's view into window_content. It then
 * shows the dialog and widens its window to the display width. The other overloads turn resource
 * ids into strings or pass null colours and icons into it; the two-argument one shows a bare view
 * sized to the whole display.
 */
package com.dalvito.app.plugin.controls.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dalvito.app.plugin.controls.layout.TitleLayout;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Window;

public class CustomDialog
{
	/**
	 * Every call overwrites this, so a default close handler dismisses whichever dialog was built
	 * most recently, not necessarily the one it sits in.
	 */
	private static Dialog openDialog = null;

	public static Dialog showCustomDialog(Context context, Integer titleId, View viewContent, Integer[] buttonTextIds, View.OnClickListener[] buttonClicks)
	{
		String title = ResourceManager.getRString(context, titleId);
		// Each string keeps its id's index, and index 0 feeds the left button and index 1 the
		// right.
		String[] buttonTexts = new String[buttonTextIds.length];
		int i = 0;
		for (Integer id : buttonTextIds)
		{
			buttonTexts[i++] = ResourceManager.getRString(context, id);
		}
		return showCustomDialog(context, title, viewContent, buttonTexts, buttonClicks);
	}

	public static Dialog showCustomDialog(Context context, String title, View viewContent, String[] buttonTexts, View.OnClickListener[] buttonClicks)
	{
		return showCustomDialog(context, title, viewContent, buttonTexts, null, null, buttonClicks);
	}

	public static Dialog showCustomDialog(Context context, String title, View viewContent, String[] buttonTexts, Integer[] buttonTextColors,
			Integer[] buttonIcos, final View.OnClickListener[] buttonClicks)
	{
		int styleId = ResourceManager.getStyleId(context, "CutomDialogStyle");
		int layoutId = ResourceManager.getLayoutId(context, "control_new_window");
		int titleId = ResourceManager.getId(context, "top_title");
		ResourceManager.getDrawableId(context, "control_titlebar_back");
		int windowContentId = ResourceManager.getId(context, "window_content");
		openDialog = new Dialog(context, styleId);
		View viewLayout = Window.getView(context, layoutId);
		final TitleLayout titleLayout = (TitleLayout) viewLayout.findViewById(titleId);
		titleLayout.init();
		titleLayout.setTitleText(title);

		// A side counts as absent when its array is null or that slot is null; any non-null array
		// therefore needs at least two entries, or the index 1 reads throw.
		boolean buttonTextsIsNull1 = buttonTexts == null || buttonTexts[0] == null;
		boolean buttonIcosIsNull1 = buttonIcos == null || buttonIcos[0] == null;
		boolean buttonTextColorsIsNull1 = buttonTextColors == null || buttonTextColors[0] == null;
		boolean buttonClicksIsNull1 = buttonClicks == null || buttonClicks[0] == null;
		boolean buttonTextsIsNull2 = buttonTexts == null || buttonTexts[1] == null;
		boolean buttonIcosIsNull2 = buttonIcos == null || buttonIcos[1] == null;
		boolean buttonTextColorsIsNull2 = buttonTextColors == null || buttonTextColors[1] == null;
		boolean buttonClicksIsNull2 = buttonClicks == null || buttonClicks[1] == null;

		// The button is hidden only when both text and icon are absent; a colour or click alone
		// does not show it.
		if (buttonTextsIsNull1 && buttonIcosIsNull1)
		{
			titleLayout.setLeftButtonVisibility(View.GONE);
		}
		else
		{
			titleLayout.setLeftButtonVisibility(View.VISIBLE);
			// Clearing the background leaves only the text and icon visible.
			titleLayout.leftButton.setBackgroundResource(0);
			boolean isHasIco = false;
			if (!buttonIcosIsNull1)
			{
				isHasIco = true;
				titleLayout.setLeftButtonDrawable(buttonIcos[0]);
			}
			if (!buttonTextsIsNull1)
			{
				titleLayout.setLeftButtonText(buttonTexts[0]);
				if (!isHasIco)
				{
					// With text but no icon, the padding between them is set to 0.
					titleLayout.leftButton.setCompoundDrawablePadding(0);
				}
			}
			if (!buttonTextColorsIsNull1)
			{
				titleLayout.setLeftButtonTextColor(buttonTextColors[0]);
			}
			if (!buttonClicksIsNull1)
			{
				// The caller's handler receives leftButton as its view.
				titleLayout.leftButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						buttonClicks[0].onClick(titleLayout.leftButton);
					}
				});
			}
			else
			{
				// Without a handler the button closes the dialog held in openDialog at the moment
				// of the click.
				titleLayout.leftButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						openDialog.dismiss();
					}
				});
			}
		}

		if (buttonTextsIsNull2 && buttonIcosIsNull2)
		{
			titleLayout.setRightButtonVisibility(View.GONE);
		}
		else
		{
			titleLayout.setRightButtonVisibility(View.VISIBLE);
			titleLayout.rightButton.setBackgroundResource(0);
			boolean isHasIco = false;
			if (!buttonIcosIsNull2)
			{
				titleLayout.setRightButtonDrawable(buttonIcos[1], TitleLayout.DrawableDirection.Right);
				isHasIco = true;
			}
			else
			{
				// With no icon the right drawable is set to 0, clearing whatever the layout had
				// there.
				titleLayout.setRightButtonDrawable(0, TitleLayout.DrawableDirection.Right);
			}
			if (!buttonTextsIsNull2)
			{
				titleLayout.setRightButtonText(buttonTexts[1]);
				if (!isHasIco)
				{
					titleLayout.rightButton.setCompoundDrawablePadding(0);
				}
			}
			if (!buttonTextColorsIsNull2)
			{
				titleLayout.setRightButtonTextColor(buttonTextColors[1]);
			}
			if (!buttonClicksIsNull2)
			{
				titleLayout.rightButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						buttonClicks[1].onClick(titleLayout.rightButton);
					}
				});
			}
			else
			{
				titleLayout.rightButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						openDialog.dismiss();
					}
				});
			}
		}

		ViewGroup viewGroup = (ViewGroup) viewLayout.findViewById(windowContentId);
		Window.loadPage(context, viewGroup, viewContent);
		openDialog.setContentView(viewLayout);
		openDialog.show();

		// 获取当前的Activity所在的窗口
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = openDialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		openDialog.getWindow().setAttributes(lp);
		return openDialog;
	}

	public static Dialog showCustomDialog(Context context, View viewContent)
	{
		int styleId = ResourceManager.getStyleId(context, "CutomDialogStyle");
		// The content goes straight in, without a title bar, and its window is sized to the
		// display's full height and width.
		openDialog = new Dialog(context, styleId);
		openDialog.setContentView(viewContent);
		openDialog.show();
		// 获取当前的Activity所在的窗口
		Activity act = (Activity) context;
		WindowManager windowManager = act.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = openDialog.getWindow().getAttributes();
		lp.height = display.getHeight(); // 设置为Activity的高
		lp.width = display.getWidth(); // 设置为Activity的宽
		openDialog.getWindow().setAttributes(lp);
		return openDialog;
	}
}
