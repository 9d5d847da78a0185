/*
 * Adds an image scale type, stored as a plain int, to the shared MenuAttribute settings.
 */
package com.zennonix.user.widget.menu.optionmenu;

public class MenuImageAttribute extends MenuAttribute {
	private int imageScaleType;

	public int getImageScaleType() {
		return imageScaleType;
	}

	public void setImageScaleType(int imageScaleType) {
		this.imageScaleType = imageScaleType;
	}
	
}
