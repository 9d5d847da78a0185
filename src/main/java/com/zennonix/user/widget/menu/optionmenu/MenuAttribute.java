/*
 * Mutable holder of integer layout values with one getter and setter pair per field and no checks
 * or conversion, so whatever is set, negative values included, is read back unchanged.
 */
package com.zennonix.user.widget.menu.optionmenu;

/**
 * Layout attributes shared by the row, image and text attributes, in pixels; for sizes and colours
 * 0 leaves the template's own value in place, while the row's padding and margins are always
 * applied.
 */
public class MenuAttribute {
	/**
	 * All fields are primitive ints that start at 0, so a value never set cannot be told apart
	 * from an explicit 0.
	 */
	private int width, height, minHeight;//宽高以及最小高度
	private int backgroundColor;
	/**
	 * Holds whatever int is set; no range is enforced.
	 */
	private int visibility;
	/**
	 * Paddings and margins are kept per side, and each side has to be set on its own since there
	 * is no setter for all four at once.
	 */
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;
	private int marginLeft, marginTop, marginRight, marginBottom;
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getMinHeight() {
		return minHeight;
	}
	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}
	public int getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public int getVisibility() {
		return visibility;
	}
	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}
	public int getPaddingLeft() {
		return paddingLeft;
	}
	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}
	public int getPaddingTop() {
		return paddingTop;
	}
	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}
	public int getPaddingRight() {
		return paddingRight;
	}
	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}
	public int getPaddingBottom() {
		return paddingBottom;
	}
	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}
	public int getMarginLeft() {
		return marginLeft;
	}
	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}
	public int getMarginTop() {
		return marginTop;
	}
	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}
	public int getMarginRight() {
		return marginRight;
	}
	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}
	public int getMarginBottom() {
		return marginBottom;
	}
	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}
	
}
