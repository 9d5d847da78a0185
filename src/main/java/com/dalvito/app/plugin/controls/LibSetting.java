/*
 * Static HorizontalListView settings: the array stays null and both ints zero until assigned.
 */
package com.dalvito.app.plugin.controls;

public class LibSetting
{
	public static int[] HorizontalListView = null;

	public static int HorizontalListView_android_divider = 0;

	public static int HorizontalListView_dividerWidth = 0;
}
