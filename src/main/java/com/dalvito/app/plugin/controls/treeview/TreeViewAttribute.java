/*
 * A mutable holder for tree view item settings: four margins, resource references, pixel heights,
 * colors, text sizes and styles, an arrow gravity, and the settings of an optional per-item
 * button. It has no logic of its own; each getter returns its field and each setter overwrites it,
 * so callers fill an instance and readers see whatever was last written. Nothing is validated,
 * copied or derived, and no field depends on another, so setting one value never changes a second.
 */
package com.dalvito.app.plugin.controls.treeview;

/**
 * 包装的 treeview 的属性值集合
 */
public class TreeViewAttribute {

    /**
     * The four margins start at 0 and accept any int, including negative values; no unit
     * conversion happens here, so whoever sets them decides the unit.
     */
    private int itemLeftMargin;
    private int itemRightMargin;
    private int itemTopMargin;
    private int itemBottomMargin;

    /**
     * Resource fields such as this one default to 0 until set, and the class cannot tell an unset
     * value from an explicit 0.
     */
    private int templateRes;
    private int selectedItemBackgroundRes;
    private int unSelectedItemBackgroundRes;
    /**
     * Item and folder heights are kept apart: setting itemHeightPixel leaves folderItemHeightPixel
     * at its own value, so a reader wanting one height for both must set both.
     */
    private int itemHeightPixel;
    private int folderOpenIcoRes;
    private int folderNormalIcoRes;
    private int folderOpenArrowIcoRes;
    private int folderNormalArrowIcoRes;
    /**
     * Stored as a bare int; the class places no limit on which gravity value it holds.
     */
    private int itemArrowGravity;

    private int folderItemHeightPixel;
    private int folderItemTextBackgroundRes;
    /**
     * Folder text keeps both a background resource and a background color, with no precedence
     * between them here; a caller may set either, both or neither, and the reader decides which
     * one applies.
     */
    private int folderItemTextBackgroundColor;
    private int folderItemTextColor;
    /**
     * Text size and style are plain ints with no range check; a style value is stored as given,
     * not checked against any set of flags.
     */
    private int folderItemTextSize;
    private int folderItemTextStyle;

    /**
     * Leaf item arrow and icon resources are separate fields; nothing here links them to the
     * folder icon fields above.
     */
    private int itemArrowIcoRes;
    private int itemIcoRes;
    private int itemTextColor;
    private int itemTextSize;
    private int itemTextStyle;
    private int itemTextBackgroundRes;
    /**
     * Item text has the same resource and color pairing as folder text, again with no precedence
     * chosen in this class.
     */
    private int itemTextBackgroundColor;

    private int itemButtonTextColor;
    private int itemButtonBackgroudRes;
    /**
     * The button keeps its own background resource and color pair, independent of the item text
     * background fields.
     */
    private int itemButtonBackgroudColor;
    /**
     * Button height and width default to 0 and, like the other sizes, are not checked for being
     * positive.
     */
    private int itemButtonHeight;
    private int itemButtonWidth;
    private int itemButtonStyle;
    /**
     * Defaults to false, so a new instance describes items without a button until
     * setShowButton(true) is called; the other button fields keep their values whichever way this
     * flag is set.
     */
    private boolean isShowButton;
    /**
     * Initialised to an empty string so getItemButtonText returns non-null on a fresh instance;
     * setItemButtonText stores whatever it receives, so passing null brings null back.
     */
    private String itemButtonText = "";

    /**
     * Returns the stored margin directly; no default or fallback is applied when it was never set.
     */
    public int getItemLeftMargin() {
        return itemLeftMargin;
    }

    public void setItemLeftMargin(int itemLeftMargin) {
        this.itemLeftMargin = itemLeftMargin;
    }

    public int getItemRightMargin() {
        return itemRightMargin;
    }

    public void setItemRightMargin(int itemRightMargin) {
        this.itemRightMargin = itemRightMargin;
    }

    public int getItemTopMargin() {
        return itemTopMargin;
    }

    public void setItemTopMargin(int itemTopMargin) {
        this.itemTopMargin = itemTopMargin;
    }

    public int getItemBottomMargin() {
        return itemBottomMargin;
    }

    public void setItemBottomMargin(int itemBottomMargin) {
        this.itemBottomMargin = itemBottomMargin;
    }

    public int getTemplateRes() {
        return templateRes;
    }

    public void setTemplateRes(int templateRes) {
        this.templateRes = templateRes;
    }

    public int getSelectedItemBackgroundRes() {
        return selectedItemBackgroundRes;
    }

    public void setSelectedItemBackgroundRes(int selectedItemBackgroundRes) {
        this.selectedItemBackgroundRes = selectedItemBackgroundRes;
    }

    public int getUnSelectedItemBackgroundRes() {
        return unSelectedItemBackgroundRes;
    }

    public void setUnSelectedItemBackgroundRes(int unSelectedItemBackgroundRes) {
        this.unSelectedItemBackgroundRes = unSelectedItemBackgroundRes;
    }

    public int getItemHeightPixel() {
        return itemHeightPixel;
    }

    /**
     * Overwrites the previous height with no check, so a later call always replaces an earlier
     * one.
     */
    public void setItemHeightPixel(int itemHeightPixel) {
        this.itemHeightPixel = itemHeightPixel;
    }

    public int getFolderOpenIcoRes() {
        return folderOpenIcoRes;
    }

    public void setFolderOpenIcoRes(int folderOpenIcoRes) {
        this.folderOpenIcoRes = folderOpenIcoRes;
    }

    public int getFolderNormalIcoRes() {
        return folderNormalIcoRes;
    }

    public void setFolderNormalIcoRes(int folderNormalIcoRes) {
        this.folderNormalIcoRes = folderNormalIcoRes;
    }

    public int getFolderOpenArrowIcoRes() {
        return folderOpenArrowIcoRes;
    }

    public void setFolderOpenArrowIcoRes(int folderOpenArrowIcoRes) {
        this.folderOpenArrowIcoRes = folderOpenArrowIcoRes;
    }

    public int getFolderNormalArrowIcoRes() {
        return folderNormalArrowIcoRes;
    }

    public void setFolderNormalArrowIcoRes(int folderNormalArrowIcoRes) {
        this.folderNormalArrowIcoRes = folderNormalArrowIcoRes;
    }

    public int getItemArrowGravity() {
        return itemArrowGravity;
    }

    /**
     * Any int is accepted and kept as is, whatever gravity value is passed.
     */
    public void setItemArrowGravity(int itemArrowGravity) {
        this.itemArrowGravity = itemArrowGravity;
    }

    public int getFolderItemHeightPixel() {
        return folderItemHeightPixel;
    }

    public void setFolderItemHeightPixel(int folderItemHeightPixel) {
        this.folderItemHeightPixel = folderItemHeightPixel;
    }

    public int getFolderItemTextBackgroundRes() {
        return folderItemTextBackgroundRes;
    }

    public void setFolderItemTextBackgroundRes(int folderItemTextBackgroundRes) {
        this.folderItemTextBackgroundRes = folderItemTextBackgroundRes;
    }

    public int getFolderItemTextBackgroundColor() {
        return folderItemTextBackgroundColor;
    }

    public void setFolderItemTextBackgroundColor(int folderItemTextBackgroundColor) {
        this.folderItemTextBackgroundColor = folderItemTextBackgroundColor;
    }

    public int getFolderItemTextColor() {
        return folderItemTextColor;
    }

    public void setFolderItemTextColor(int folderItemTextColor) {
        this.folderItemTextColor = folderItemTextColor;
    }

    public int getFolderItemTextSize() {
        return folderItemTextSize;
    }

    public void setFolderItemTextSize(int folderItemTextSize) {
        this.folderItemTextSize = folderItemTextSize;
    }

    public int getFolderItemTextStyle() {
        return folderItemTextStyle;
    }

    public void setFolderItemTextStyle(int folderItemTextStyle) {
        this.folderItemTextStyle = folderItemTextStyle;
    }

    public int getItemArrowIcoRes() {
        return itemArrowIcoRes;
    }

    public void setItemArrowIcoRes(int itemArrowIcoRes) {
        this.itemArrowIcoRes = itemArrowIcoRes;
    }

    public int getItemIcoRes() {
        return itemIcoRes;
    }

    public void setItemIcoRes(int itemIcoRes) {
        this.itemIcoRes = itemIcoRes;
    }

    public int getItemTextColor() {
        return itemTextColor;
    }

    public void setItemTextColor(int itemTextColor) {
        this.itemTextColor = itemTextColor;
    }

    public int getItemTextSize() {
        return itemTextSize;
    }

    public void setItemTextSize(int itemTextSize) {
        this.itemTextSize = itemTextSize;
    }

    public int getItemTextStyle() {
        return itemTextStyle;
    }

    public void setItemTextStyle(int itemTextStyle) {
        this.itemTextStyle = itemTextStyle;
    }

    public int getItemTextBackgroundRes() {
        return itemTextBackgroundRes;
    }

    public void setItemTextBackgroundRes(int itemTextBackgroundRes) {
        this.itemTextBackgroundRes = itemTextBackgroundRes;
    }

    public int getItemTextBackgroundColor() {
        return itemTextBackgroundColor;
    }

    public void setItemTextBackgroundColor(int itemTextBackgroundColor) {
        this.itemTextBackgroundColor = itemTextBackgroundColor;
    }

    public int getItemButtonTextColor() {
        return itemButtonTextColor;
    }

    public void setItemButtonTextColor(int itemButtonTextColor) {
        this.itemButtonTextColor = itemButtonTextColor;
    }

    public int getItemButtonBackgroudRes() {
        return itemButtonBackgroudRes;
    }

    public void setItemButtonBackgroudRes(int itemButtonBackgroudRes) {
        this.itemButtonBackgroudRes = itemButtonBackgroudRes;
    }

    public int getItemButtonBackgroudColor() {
        return itemButtonBackgroudColor;
    }

    public void setItemButtonBackgroudColor(int itemButtonBackgroudColor) {
        this.itemButtonBackgroudColor = itemButtonBackgroudColor;
    }

    public int getItemButtonHeight() {
        return itemButtonHeight;
    }

    public void setItemButtonHeight(int itemButtonHeight) {
        this.itemButtonHeight = itemButtonHeight;
    }

    public int getItemButtonWidth() {
        return itemButtonWidth;
    }

    public void setItemButtonWidth(int itemButtonWidth) {
        this.itemButtonWidth = itemButtonWidth;
    }

    public int getItemButtonStyle() {
        return itemButtonStyle;
    }

    public void setItemButtonStyle(int itemButtonStyle) {
        this.itemButtonStyle = itemButtonStyle;
    }

    /**
     * Reads the same field that setShowButton writes; the getter keeps the field's own name while
     * the setter drops the is prefix.
     */
    public boolean isShowButton() {
        return isShowButton;
    }

    /**
     * The parameter name differs from the field name, so the assignment needs no this qualifier.
     */
    public void setShowButton(boolean showButton) {
        isShowButton = showButton;
    }

    public String getItemButtonText() {
        return itemButtonText;
    }

    /**
     * The reference is stored as given, so a later change to the caller's variable does not affect
     * it but a null argument replaces the empty default.
     */
    public void setItemButtonText(String itemButtonText) {
        this.itemButtonText = itemButtonText;
    }
}
