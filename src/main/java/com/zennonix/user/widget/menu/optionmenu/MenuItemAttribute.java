/*
 * Adds nothing to MenuAttribute; it types the whole-item settings used by MenuItem and the list
 * defaults.
 */
package com.zennonix.user.widget.menu.optionmenu;

public class MenuItemAttribute extends MenuAttribute {
	
}
