/*
 * Holds text display settings on top of MenuAttribute: color, size, single-line mode, maximum line
 * count and an ellipsize mode stored as an int.
 */
package com.zennonix.user.widget.menu.optionmenu;

public class MenuTextAttribute extends MenuAttribute {
	private int textColor, textSize;//文字颜色以及字体大小
	/**
	 * Single-line mode defaults to true, while the color, size, maximum lines and ellipsize mode
	 * all start at 0 until they are set.
	 */
	private boolean textSingleLine = true;
	private int textMaxLines, textEllipsize;
	
	public int getTextColor() {
		return textColor;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	public int getTextSize() {
		return textSize;
	}
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	public boolean isTextSingleLine() {
		return textSingleLine;
	}
	public void setTextSingleLine(boolean textSingleLine) {
		this.textSingleLine = textSingleLine;
	}
	public int getTextMaxLines() {
		return textMaxLines;
	}
	public void setTextMaxLines(int textMaxLines) {
		this.textMaxLines = textMaxLines;
	}
	public int getTextEllipsize() {
		return textEllipsize;
	}
	public void setTextEllipsize(int textEllipsize) {
		this.textEllipsize = textEllipsize;
	}
	
}
