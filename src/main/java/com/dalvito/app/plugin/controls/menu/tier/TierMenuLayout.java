/*
 * Builds a two-level collapsible menu from a flat list of MenuInfo entries, in which each folder
 * entry is followed by the detail entries that belong under it. Callers hand in a style map and
 * the list, then call bind. bind clears the view, gives each entry its list position as menuIndex
 * and calls bindData to build one ListLinearLayout row per entry, putting detail rows into a
 * container under their folder that starts shown or hidden. Each row keeps its entry as JSON text
 * in a hidden tag. Its click handler parses that text, toggles the matching container, updates
 * backgrounds through showGroup and setItemSelectBackGround, and passes the JSON to the registered
 * listener, while fields remember the last clicked rows and entry between clicks.
 */
package com.dalvito.app.plugin.controls.menu.tier;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvito.app.plugin.controls.layout.ListLinearLayout;
import com.dalvito.app.plugin.controls.menu.MenuInfo;
import com.dalvito.app.utils.ResourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class TierMenuLayout extends LinearLayout {
	// 定义日志接口
	private static final Logger Log = Logger.getLogger(TierMenuLayout.class);
	/**
	 * Keys into the map passed to setItemAttribute. Each value is cast when read, so its type must
	 * match: Integer for resource ids, styles, colors, pixel heights, text sizes, gravity flags
	 * and the auto-mode size, Boolean for the two mode flags, and String for the auto-mode prefix;
	 * any other type throws ClassCastException.
	 */
	public static final String MENU_GROUP_BG_ID = "menu_group_bg";// 栏目底图
	// 文件夹样式
	public static final String MENU_FOLDER_TEXT_STYLE = "menu_folder_text_style";
	public static final String MENU_FOLDER_HEIGHT = "menu_folder_height";
	public static final String MENU_FOLDER_OPEN_IMG_ID = "menu_folder_open_image";// 文件夹打开图标
	public static final String MENU_FOLDER_CLOSED_IMG_ID = "menu_folder_close_image";// 文件夹关闭图标
	public static final String MENU_FOLDER_OPEN_ARROW_IMG_ID = "menu_folder_arrow_open_image";// 文件夹箭头
	public static final String MENU_FOLDER_CLOSED_ARROW_IMG_ID = "menu_folder_arrow_close_image";// 文件夹箭头
	public static final String MENU_FOLDER_SELECTED_BG_ID = "menu_folder_selected_bg";// 文件夹是否选中时背景
	public static final String MENU_FOLDER_UN_SELECTED_BG_ID = "menu_folder_unselected_bg";// 文件夹是否选中时背景
	public static final String MENU_FOLDER_TEXT_SIZE = "menu_folder_text_size";// 文件夹文本大小
	public static final String MENU_FOLDER_TEXT_COLOR = "menu_folder_text_color";// 文件夹文本 颜色样式
	public static final String MENU_FOLDER_TEXT_GRAVITY = "menu_folder_text_gravity";// 文件夹文本位置（MENU_FOLDER_HORIZONTAL.CENTER等）
	public static final String MENU_FOLDER_ARROW_GRAVITY = "menu_folder_folder_arrow_gravity";// 文件夹箭头图位置（MENU_FOLDER_HORIZONTAL.CENTER等）

	// 文件样式
	public static final String MENU_FILE_HEIGHT = "menu_file_height";
	public static final String MENU_FILE_IMG_ID = "menu_file_image";// 文件图片样式
	public static final String MENU_FILE_TEXT_STYLE = "menu_file_text_style";
	public static final String MENU_FILE_ARROW_IMG_ID = "menu_file_arrow_image";// 文件箭头图片样式
	public static final String MENU_FILE_SELECTED_BG_ID = "menu_file_selected_bg";// 文件是否选中时背景
	public static final String MENU_FILE_UN_SELECTED_BG_ID = "menu_file_unselected_bg";// 文件是否选中时背景
	public static final String MENU_FILE_TEXT_SIZE = "menu_file_text_size";// 文件字体大小
	public static final String MENU_FILE_TEXT_COLOR = "menu_file_text_color";// 文件字体颜色
	public static final String MENU_FILE_TEXT_GRAVITY = "menu_file_text_gravity";// 文件文本位置（CENTER等）
	public static final String MENU_FILE_ARROW_GRAVITY = "menu_file_arrow_gravity";// 文件箭头图位置（MENU_FOLDER_HORIZONTAL.CENTER等）
	public static final String MENU_HAS_AUTO_MODE = "menu_has_auto_mode";// 是否为自动模式（自动创建相同结构与样式的菜单）
	public static final String MENU_HAS_SELECT_MODE = "menu_has_select_mode";// 是否为选择模式
	public static final String MENU_AUTO_MODE_KEY = "menu_auto_mode_key";// 自动模式背景图资源名前缀
	public static final String MENU_AUTO_MODE_SIZE = "menu_auto_mode_size";// 自动模式菜单数量

	/**
	 * Kept from the constructor; bind casts it to Activity, so the view has to be created with an
	 * Activity context.
	 */
	private Context context = null;
	/**
	 * Style map read by bind, bindData, showGroup and setItemSelectBackGround; bind calls
	 * containsKey on it directly, so it must be set before bind.
	 */
	private HashMap<String, Object> attrs = null;
	/**
	 * Flat list in display order; a detail entry belongs to the nearest folder before it, and
	 * details before the first folder get no row.
	 */
	private List<MenuInfo> dataSource = null;
	/**
	 * Assigned from context in bind and used by the click handler to look up a folder's child
	 * container by id.
	 */
	private Activity activity = null;
	/**
	 * Read from MENU_HAS_SELECT_MODE in bind; when the key is missing, the value from an earlier
	 * bind, or false, stays.
	 */
	private boolean isSelectMode = false;
	/**
	 * When true, selecting a detail also resets the previous folder row's background, and
	 * selecting a folder also resets the previous detail row's.
	 */
	private boolean isSingleSelect = false;
	/**
	 * Divider settings used by bindData; a zero value leaves that setting as the row template has
	 * it.
	 */
	private boolean isShowDivider = false;
	private int dividerHeight = 0;
	private int dividerColor = 0;
	private int dividerResId = 0;
	/**
	 * Top margin, in pixels, of each folder block; bind skips it in auto mode.
	 */
	private int groupItemVerticalMargin = 10;
	/**
	 * Margins of detail rows; bindData gives the bottom margin only to the last detail of a group.
	 */
	private int itemMarginLeft = 10;
	private int itemMarginTop = 10;
	private int itemMarginRight = 10;
	private int itemMarginButtom = 10;
	/**
	 * Receives the JSON of each clicked row after the layout has handled the click; may be null.
	 */
	private onNodeClickListener clickListener;
	/**
	 * Read from MENU_HAS_AUTO_MODE in bind; switches selection backgrounds to drawables looked up
	 * by name.
	 */
	private boolean isAutoMode = false;
	private int autoSize = 0;
	/**
	 * Holds the entries initAutoData appended to dataSource on the last bind.
	 */
	private List<MenuInfo> autoData = new ArrayList<MenuInfo>();
	/**
	 * False while bind is rebuilding the rows and true once it has finished.
	 */
	private boolean isBind = false;
	// choise mode
	private LinearLayout prvGroup = null;
	/**
	 * Row of the last clicked folder, reset to its unselected background on a later selection.
	 */
	private ListLinearLayout llPrvGroup = null;
	/**
	 * Row of the last clicked detail; only updated in select mode.
	 */
	private ListLinearLayout llPreItem = null;
	/**
	 * Last clicked entry, set on every folder click and on detail clicks in select mode; compared
	 * by reference, so clicking the same entry again does not reselect it.
	 */
	private MenuInfo prvMenu = null;

	/***
	 * 树菜单构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public TierMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/***
	 * 树菜单构造函数
	 * 
	 * @param context
	 */
	public TierMenuLayout(Context context) {
		this(context, null);
	}

	/**
	 * 设置目录属性
	 * 
	 * @param attrs
	 */
	public void setItemAttribute(HashMap<String, Object> attrs) {
		// Only the reference is stored, and it is read again on each bind and click, so later
		// changes to the map show up on the next bind or click.
		this.attrs = attrs;
	}

	public void setDataSource(List<MenuInfo> dataSource) {
		// Only the reference is stored; bind writes menuIndex into each entry, and auto mode
		// appends entries to this same list.
		this.dataSource = dataSource;
	}

	/**
	 * @return the isShowDivider
	 */
	public boolean isShowDivider() {
		return isShowDivider;
	}

	/**
	 * @param isShowDivider
	 *            the isShowDivider to set
	 */
	public void setShowDivider(boolean isShowDivider) {
		this.isShowDivider = isShowDivider;
	}

	/**
	 * @return the dividerColor
	 */
	public int getDividerColor() {
		return dividerColor;
	}

	/**
	 * @param dividerColor
	 *            the dividerColor to set
	 */
	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
	}

	/**
	 * @return the dividerResId
	 */
	public int getDividerResId() {
		return dividerResId;
	}

	/**
	 * @param dividerResId
	 *            the dividerResId to set
	 */
	public void setDividerResId(int dividerResId) {
		this.dividerResId = dividerResId;
	}

	/**
	 * @return the dividerHeight
	 */
	public int getDividerHeight() {
		return dividerHeight;
	}

	/**
	 * @param dividerHeight
	 *            the dividerHeight to set
	 */
	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}

	/**
	 * @return the groupItemVerticalMargin
	 */
	public int getGroupItemVerticalMargin() {
		return groupItemVerticalMargin;
	}

	/**
	 * @param groupItemVerticalMargin
	 *            the groupItemVerticalMargin to set
	 */
	public void setGroupItemVerticalMargin(int groupItemVerticalMargin) {
		this.groupItemVerticalMargin = groupItemVerticalMargin;
	}

	/**
	 * @param isSingleSelect
	 *            the isSingleSelect to set
	 */
	public void setSingleSelect(boolean isSingleSelect) {
		this.isSingleSelect = isSingleSelect;
	}

	/**
	 * 设置详细目录项的边距
	 * 
	 * @param leftMarin
	 * @param torMargin
	 * @param rightMargin
	 * @param bottomMarin
	 */
	public void setDetailItemMargin(int leftMarin, int torMargin, int rightMargin,
			int bottomMarin) {
		this.itemMarginLeft = leftMarin;
		this.itemMarginTop = torMargin;
		this.itemMarginRight = rightMargin;
		this.itemMarginButtom = bottomMarin;
	}

	/**
	 * 清除所有边距
	 */
	public void clearMargins() {
		this.groupItemVerticalMargin = 0;
		this.itemMarginLeft = 0;
		this.itemMarginTop = 0;
		this.itemMarginRight = 0;
		this.itemMarginButtom = 0;
	}

	/***
	 * 获取绑定状态
	 * 
	 * @return the isBind
	 */
	public boolean isBind() {
		return isBind;
	}

	/**
	 * 绑定后修改相应(目录 下级项目绑定过后，手动修改属性不能再同步设置默认属性中)
	 * 
	 * @param isBind
	 *            the isBind to set
	 */
	public void setBind(boolean isBind) {
		// Only stores the flag; bind sets it to false on entry and true on exit regardless.
		this.isBind = isBind;
	}

	/***
	 * 设置选择模式时的背景色
	 * 
	 * @param menuInfo
	 */
	private void setItemSelectBackGround(MenuInfo menuInfo, MenuInfo prvMnuInfo,
			ListLinearLayout ll_template, ListLinearLayout llPrvGroup,
			ListLinearLayout llPrvItem) {
		// resId is reused for each lookup, and every value from the map or a name lookup goes
		// straight to setBackgroundResource.
		Integer resId = 0;
		// Auto mode picks drawables by name; non-auto mode takes resource ids from the style map.
		if (isAutoMode) {
			if (attrs.containsKey(MENU_AUTO_MODE_KEY)) {
				// Names are prefix, menuIndex and state joined by underscores: with prefix "tab"
				// and menuIndex 2 the row gets "tab_2_pressed" when selected or "tab_2_normal"
				// otherwise, and a previous entry at index 0 sets the previous folder row to
				// "tab_0_normal".
				String key = (String) attrs.get(MENU_AUTO_MODE_KEY);
				if (menuInfo.getIsSelected()) {
					resId = ResourceManager.getDrawableId(context, key + "_"
							+ menuInfo.getMenuIndex() + "_pressed");
					ll_template.rl_template.setBackgroundResource(resId);
					if (prvMnuInfo != null) {// 前一个
						resId = ResourceManager.getDrawableId(context, key
								+ "_" + prvMnuInfo.getMenuIndex() + "_normal");
						llPrvGroup.rl_template.setBackgroundResource(resId);
					}
				} else {
					resId = ResourceManager.getDrawableId(context, key + "_"
							+ menuInfo.getMenuIndex() + "_normal");
					ll_template.rl_template.setBackgroundResource(resId);
				}
			} else {
				// Without a prefix the name is the menu id plus the state, so an auto entry with
				// id "3" uses "3_pressed" and "3_normal".
				if (menuInfo.getIsSelected()) {
					resId = ResourceManager.getDrawableId(context, "" + menuInfo.getMenuId() + "_pressed");
					ll_template.rl_template.setBackgroundResource(resId);
					if (prvMnuInfo != null) {// 前一个
						resId = ResourceManager.getDrawableId(context, prvMnuInfo.getMenuId() + "_normal");
						llPrvGroup.rl_template.setBackgroundResource(resId);
					}
				} else {
					resId = ResourceManager.getDrawableId(context, menuInfo.getMenuId() + "_normal");
					ll_template.rl_template.setBackgroundResource(resId);
				}
			}
		} else {
			// In non-auto mode the previous rows are reset to their unselected backgrounds before
			// the current row gets its selected one, so the selected look ends up on the current
			// row.
			if (menuInfo.getIsSelected()) {
				// For a detail the previous detail row is reset, and the previous folder row only
				// under single selection.
				if (menuInfo.getIsDetail()) {// 详细目录
					if (llPrvItem != null) {// 前一个
						if (attrs.containsKey(MENU_FILE_UN_SELECTED_BG_ID)) {
							resId = (Integer) attrs
									.get(MENU_FILE_UN_SELECTED_BG_ID);
							llPrvItem.rl_template.setBackgroundResource(resId);
						}
					}
					if (isSingleSelect) {// group单选时
						if (llPrvGroup != null) {// 前一个
							if (attrs.containsKey(MENU_FOLDER_UN_SELECTED_BG_ID)) {
								resId = (Integer) attrs
										.get(MENU_FOLDER_UN_SELECTED_BG_ID);
								llPrvGroup.rl_template
										.setBackgroundResource(resId);
							}
						}
					}
					if (attrs.containsKey(MENU_FILE_SELECTED_BG_ID)) {
						resId = (Integer) attrs.get(MENU_FILE_SELECTED_BG_ID);
						ll_template.rl_template.setBackgroundResource(resId);
					}
				} else {// 文件夹
					// For a folder the roles swap: the previous folder row is reset, and the
					// previous detail row only under single selection.
					if (llPrvGroup != null) {// 前一个
						if (attrs.containsKey(MENU_FOLDER_UN_SELECTED_BG_ID)) {
							resId = (Integer) attrs
									.get(MENU_FOLDER_UN_SELECTED_BG_ID);
							llPrvGroup.rl_template.setBackgroundResource(resId);
						}
					}

					if (isSingleSelect) {// group单选时
						if (llPrvItem != null) {// 前一个
							if (attrs.containsKey(MENU_FILE_UN_SELECTED_BG_ID)) {
								resId = (Integer) attrs
										.get(MENU_FILE_UN_SELECTED_BG_ID);
								llPrvItem.rl_template
										.setBackgroundResource(resId);
							}
						}
					}
					if (attrs.containsKey(MENU_FOLDER_SELECTED_BG_ID)) {
						resId = (Integer) attrs.get(MENU_FOLDER_SELECTED_BG_ID);
						ll_template.rl_template.setBackgroundResource(resId);
					}
				}
			} else {
				// An unselected entry only gets its own unselected background; bindData reaches
				// this case with no previous rows.
				if (menuInfo.getIsDetail()) {// 详细目录
					if (attrs.containsKey(MENU_FILE_UN_SELECTED_BG_ID)) {
						resId = (Integer) attrs.get(MENU_FILE_UN_SELECTED_BG_ID);
						ll_template.rl_template.setBackgroundResource(resId);
					}
				} else {
					if (attrs.containsKey(MENU_FOLDER_UN_SELECTED_BG_ID)) {
						resId = (Integer) attrs.get(MENU_FOLDER_UN_SELECTED_BG_ID);
						ll_template.rl_template.setBackgroundResource(resId);
					}
				}
			}
		}
	}

	/***
	 * 初始化自动模式的数据源
	 */
	private void initAutoData() {
		// When the size key is absent, autoSize keeps the value from an earlier bind, which starts
		// at 0.
		if (this.attrs.containsKey(MENU_AUTO_MODE_SIZE)) {
			this.autoSize = (Integer) this.attrs.get(MENU_AUTO_MODE_SIZE);
		}
		if (this.dataSource == null) {
			this.dataSource = new ArrayList<MenuInfo>();
		}
		MenuInfo menuInfo;
		// This appends autoSize folders after any existing entries, with menuId counting from 1.
		// With a size of 3 the ids are "1", "2" and "3". A size of 0 or less adds nothing. The
		// folders an earlier bind appended are taken out first, so a rebind does not repeat them.
		this.dataSource.removeAll(this.autoData);
		this.autoData.clear();
		for (int y = 0 ; y < this.autoSize ; y++) {
			menuInfo = new MenuInfo();
			menuInfo.setMenuId(String.valueOf(y + 1));
			menuInfo.setIsDetail(false);
			menuInfo.setIsShowMenuIco(false);
			this.dataSource.add(menuInfo);
			this.autoData.add(menuInfo);
		}
	}

	/***
	 * 绑定数据源
	 */
	public void bind() {
		// Rebuilds from scratch: old rows are removed, and isBind stays false until every entry
		// has a row.
		this.removeAllViews();
		this.isBind = false;
		// Needed by the click handler for findViewById; a non-Activity context throws
		// ClassCastException here.
		this.activity = (Activity) context;
		this.setOrientation(VERTICAL);

		MenuInfo mInfo;
		MenuInfo nextMinfo;
		LinearLayout childLayout = null;
		LinearLayout.LayoutParams layoutParams;
		Integer resId = 0;

		// Both mode flags are read again on each bind, so a changed style map takes effect on the
		// next bind.
		if (this.attrs.containsKey(MENU_HAS_SELECT_MODE)) {
			this.isSelectMode = (Boolean) this.attrs.get(MENU_HAS_SELECT_MODE);
		}

		if (this.attrs.containsKey(MENU_HAS_AUTO_MODE)) {
			this.isAutoMode = (Boolean) this.attrs.get(MENU_HAS_AUTO_MODE);
		}

		// Entries are appended only when a name prefix is given; without it, auto mode still drops
		// the folder margin and, in select mode, names backgrounds by menu id.
		if (this.isAutoMode && this.attrs.containsKey(MENU_AUTO_MODE_KEY)) {
			this.initAutoData();
		}

		// Each entry's position becomes both the menuIndex in its JSON and, for a folder, the id
		// of its child container.
		for (int i = 0 ; i < dataSource.size() ; i++) {
			mInfo = dataSource.get(i);
			mInfo.setMenuIndex(i);

			nextMinfo = null;
			// The next entry is looked at only to decide whether a detail closes its group.
			if (i < dataSource.size() - 1) {
				nextMinfo = dataSource.get(i + 1);
			}

			// A folder starts a new block holding its own row and an empty child container that
			// the following details fill.
			if (!mInfo.getIsDetail()) {
				LinearLayout ll = new LinearLayout(context);
				layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				if (!this.isAutoMode) {
					layoutParams.setMargins(0, this.groupItemVerticalMargin, 0, 0);// 设置间距
				}
				ll.setLayoutParams(layoutParams);
				ll.setOrientation(VERTICAL);

				if (this.attrs.containsKey(MENU_GROUP_BG_ID)) {
					resId = (Integer) this.attrs.get(MENU_GROUP_BG_ID);
					ll.setBackgroundResource(resId);
				}

				// 绑定数据
				this.bindData(ll, mInfo, false);

				childLayout = new LinearLayout(context);
				childLayout.setId(mInfo.getMenuIndex());// 设置id(对应menuIndex)，方便控制
				LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				childLayout.setLayoutParams(childLayoutParams);
				childLayout.setOrientation(VERTICAL);
				if (!mInfo.getIsOpen()) {// 目录是否打开
					childLayout.setVisibility(View.GONE);
				}
				ll.addView(childLayout);
				this.addView(ll);
			} else {
				// childLayout is the container of the most recent folder, so details before the
				// first folder are skipped.
				if (childLayout != null) {
					// For the list F0, D1, D2, F3, D1 gets false because D2 follows, and D2 gets
					// true because F3 follows, so only D2 gets the bottom margin.
					Boolean isEnd = nextMinfo == null || !nextMinfo.getIsDetail();
					this.bindData(childLayout, mInfo, isEnd);
				}
			}
		}
		this.isBind = true;
	}

	/***
	 * 显性或隐藏节点
	 * 
	 * @param ll_template
	 * @param currentGroup
	 * @param status
	 * @param node
	 * @throws JSONException
	 */
	private void showGroup(ListLinearLayout ll_template, LinearLayout currentGroup,
			int status, JSONObject node) throws JSONException {
		// Visibility is set first because the arrow and icon below are chosen from the container's
		// resulting visibility.
		currentGroup.setVisibility(status);
		Drawable dArrow;
		Integer resId = 0;

		// The flags come from the clicked row's JSON; when a flag is absent or false, that part of
		// the row is left unchanged.
		if (node.has("isShowArrow") && node.getBoolean("isShowArrow")) {
			if (currentGroup.getVisibility() == VISIBLE) {
				if (this.attrs.containsKey(MENU_FOLDER_OPEN_ARROW_IMG_ID)) {
					resId = (Integer) this.attrs.get(MENU_FOLDER_OPEN_ARROW_IMG_ID);

					// 获取图像对象
					dArrow = ResourceManager.getDrawable(context, resId);
					// The arrow is drawn as a left compound drawable of text_more, with its text
					// cleared and a 5 pixel right margin, as in bindData.
					ll_template.text_more.setCompoundDrawablesWithIntrinsicBounds(dArrow,
							null, null, null);
					// 设置定边距
					ll_template.text_more.setText("");// 设置图像后必需

					LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) (ll_template.text_more
							.getLayoutParams());
					ll.setMargins(0, 0, 5, 0);
				}
			} else {
				if (this.attrs.containsKey(MENU_FOLDER_CLOSED_ARROW_IMG_ID)) {// 获取图像对象
					resId = (Integer) this.attrs.get(MENU_FOLDER_CLOSED_ARROW_IMG_ID);

					// 获取图像对象
					dArrow = ResourceManager.getDrawable(context, resId);
					ll_template.text_more.setCompoundDrawablesWithIntrinsicBounds(dArrow,
							null, null, null);
					// 设置定边距
					ll_template.text_more.setText("");// 设置图像后必需

					LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) (ll_template.text_more
							.getLayoutParams());
					ll.setMargins(0, 0, 5, 0);
				}
			}
		}

		// The folder icon is switched the same way, and any icon from icoId or icoDrawable is
		// replaced when the matching key exists.
		if (node.has("isShowMenuIco") && node.getBoolean("isShowMenuIco")) {
			if (currentGroup.getVisibility() == VISIBLE) {
				if (this.attrs.containsKey(MENU_FOLDER_OPEN_IMG_ID)) {
					resId = (Integer) this.attrs.get(MENU_FOLDER_OPEN_IMG_ID);
					ll_template.image_logo.setImageResource(resId);
				}
			} else {
				if (this.attrs.containsKey(MENU_FOLDER_CLOSED_IMG_ID)) {
					resId = (Integer) this.attrs.get(MENU_FOLDER_CLOSED_IMG_ID);
					ll_template.image_logo.setImageResource(resId);
				}
			}
		}
	}

	/***
	 * 绑定数据
	 * 
	 * @param layout
	 * @param entity
	 * @param isGroupEnd
	 */
	@SuppressWarnings("deprecation")
	private void bindData(LinearLayout layout, MenuInfo entity, Boolean isGroupEnd) {
		// A null entry adds nothing to the layout.
		if (entity != null) {
			// Each call creates a fresh row; the icon and subtitle start GONE and take no space,
			// while the description and arrow start INVISIBLE and keep theirs.
			ListLinearLayout viewHolder = ListLinearLayout.createInstance(context);
			// 设置图片宽高，默认
			viewHolder.image_logo.getLayoutParams().width = LayoutParams.WRAP_CONTENT;// 宽
			viewHolder.image_logo.getLayoutParams().height = LayoutParams.WRAP_CONTENT;// 高
			((LinearLayout.LayoutParams) (viewHolder.image_logo.getLayoutParams()))
					.setMargins(0, 0, 0, 0);

			viewHolder.image_logo.setVisibility(View.GONE);
			viewHolder.text_sub_title.setVisibility(View.GONE);

			viewHolder.text_description.setVisibility(View.INVISIBLE);
			viewHolder.text_more.setVisibility(View.INVISIBLE);
			if (this.isShowDivider) {
				viewHolder.rl_divider.setVisibility(View.VISIBLE);
				if (this.dividerColor != 0) {
					viewHolder.rl_divider.setBackgroundColor(this.dividerColor);
				}
				// Set after the color, so a non-zero resource replaces a divider color.
				if (this.dividerResId != 0) {
					viewHolder.rl_divider.setBackgroundResource(this.dividerResId);
				}
				if (this.dividerHeight != 0) {
					viewHolder.rl_divider.getLayoutParams().height = this.dividerHeight;
				}
			} else {
				viewHolder.rl_divider.setVisibility(View.GONE);
			}

			// 设置值
			viewHolder.text_title.setText(entity.getMenuName());
			// The sub name is trimmed without a null check, so the entry must return a non-null
			// sub name; a blank one keeps the subtitle hidden.
			if (entity.getMenuSubName().trim().length() > 0) {
				viewHolder.text_sub_title.setVisibility(View.VISIBLE);
				viewHolder.text_sub_title.setText(entity.getMenuSubName());
			}
			// The click handler rebuilds the entry from this text with JSONObject, so toString
			// must yield JSON carrying isDetail and menuIndex, and optionally isShowArrow and
			// isShowMenuIco.
			viewHolder.text_tag.setText(entity.toString());
			viewHolder.rl_template.setClickable(true);

			// 注册节点事件
			viewHolder.rl_template.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// The cast requires the clicked rl_template view to be a ListLinearLayout;
						// its text_tag is then read back.
						ListLinearLayout ll_template = (ListLinearLayout) view;
						JSONObject node = new JSONObject(ll_template.text_tag.getText()
								.toString());
						// Only an explicit isDetail of false counts as a folder; JSON without
						// isDetail is handled as a detail.
						if ((node.has("isDetail") && !node.getBoolean("isDetail"))) { // 文件夹
							if (node.has("menuIndex")) {
								Integer folderId = node.getInt("menuIndex");
								// The lookup uses the id that bind gave the child container, equal
								// to menuIndex.
								LinearLayout currentGroup = (LinearLayout) activity
										.findViewById(folderId);

								// 隐藏前一个已打开的其他节点
								if (llPrvGroup != null && llPrvGroup != ll_template) {
									if (prvGroup.getVisibility() == VISIBLE) {
										showGroup(llPrvGroup, prvGroup, GONE, node);
									}
								}

								if (isSelectMode) {
									// Clicking the entry that is already selected leaves the
									// selection and backgrounds as they are.
									if (prvMenu != entity) {
										entity.setIsSelected(true);

										if (prvMenu != null) {
											prvMenu.setIsSelected(false);
										}

										setItemSelectBackGround(entity, prvMenu,
												ll_template, llPrvGroup, llPreItem);
									}
								}

								// A visible group is hidden and a hidden one is shown.
								showGroup(ll_template, currentGroup,
										(currentGroup.getVisibility() == VISIBLE ? GONE : VISIBLE),
										node);

								// Recorded after toggling, so the next click compares against this
								// folder.
								llPrvGroup = ll_template;
								prvMenu = entity;
								prvGroup = currentGroup;
							}
						} else {
							// Outside select mode a detail click changes no state and only reaches
							// the listener.
							if (isSelectMode) {
								if (prvMenu != entity) {
									entity.setIsSelected(true);

									if (prvMenu != null) {
										prvMenu.setIsSelected(false);
									}

									setItemSelectBackGround(entity, prvMenu,
											ll_template, llPrvGroup, llPreItem);
								}
								llPreItem = ll_template;
								prvMenu = entity;
							}
						}

						// Called for folders and details alike, after the layout's own updates.
						if (clickListener != null) {
							clickListener.onNodeClick(node);
						}
					} catch (Exception ex) {
						// Any failure, such as text that is not JSON or a failed cast, is logged
						// here, and the listener is not called.
						Log.error("节点事件处理失败：", ex);
					}
				}
			});

			// With a null or empty style map, the row keeps the template's look and layout
			// parameters.
			if (this.attrs != null && this.attrs.size() > 0) {
				Integer resId = 0;
				if (this.isSelectMode) {
					// In select mode the first background follows the entry's isSelected flag,
					// with no previous rows to reset.
					setItemSelectBackGround(entity, null, viewHolder, null, null);
				} else {
					if (entity.getIsDetail()) {
						if (this.attrs.containsKey(MENU_FILE_UN_SELECTED_BG_ID)) {
							resId = (Integer) this.attrs.get(MENU_FILE_UN_SELECTED_BG_ID);
							viewHolder.rl_template.setBackgroundResource(resId);
						}
					} else {
						if (this.attrs.containsKey(MENU_FOLDER_UN_SELECTED_BG_ID)) {
							resId = (Integer) this.attrs
									.get(MENU_FOLDER_UN_SELECTED_BG_ID);
							viewHolder.rl_template.setBackgroundResource(resId);
						}
					}
				}

				if (!entity.getIsDetail()) {
					LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					viewHolder.rl_template.setLayoutParams(rlParams);

					// The icon is set from the style map, then from the icoId name, then from
					// icoDrawable, so the last one present wins.
					if (entity.getIsOpen()) {
						if (entity.getIsShowMenuIco()) {
							viewHolder.image_logo.setVisibility(View.VISIBLE);
							if (this.attrs.containsKey(MENU_FOLDER_OPEN_IMG_ID)) {
								resId = (Integer) this.attrs
										.get(MENU_FOLDER_OPEN_IMG_ID);
								viewHolder.image_logo.setImageResource(resId);
							}
							if (!TextUtils.isEmpty(entity.getIcoId())) {
								resId = ResourceManager.getDrawableId(context,
										entity.getIcoId());
								viewHolder.image_logo.setImageResource(resId);
							}
							if (entity.getIcoDrawable() != null) {
								viewHolder.image_logo.setImageDrawable(entity
										.getIcoDrawable());
							}
						}
						if (entity.getIsShowArrow()) {
							if (this.attrs.containsKey(MENU_FOLDER_OPEN_ARROW_IMG_ID)) {
								resId = (Integer) this.attrs
										.get(MENU_FOLDER_OPEN_ARROW_IMG_ID);

								// 获取图像对象
								Drawable dArrow = ResourceManager.getDrawable(context,
										resId);
								viewHolder.text_more.setVisibility(View.VISIBLE);
								viewHolder.text_more
										.setCompoundDrawablesWithIntrinsicBounds(dArrow,
												null, null, null);
								// 设置定边距
								viewHolder.text_more.setText("");// 设置图像后必需

								LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) (viewHolder.text_more
										.getLayoutParams());
								ll.setMargins(0, 0, 5, 0);
							}
						}
					} else {
						if (entity.getIsShowMenuIco()) {
							viewHolder.image_logo.setVisibility(View.VISIBLE);
							if (this.attrs.containsKey(MENU_FOLDER_CLOSED_IMG_ID)) {
								resId = (Integer) this.attrs
										.get(MENU_FOLDER_CLOSED_IMG_ID);
								viewHolder.image_logo.setImageResource(resId);
							}
							if (!TextUtils.isEmpty(entity.getIcoId())) {
								resId = ResourceManager.getDrawableId(context,
										entity.getIcoId());
								viewHolder.image_logo.setImageResource(resId);
							}
							if (entity.getIcoDrawable() != null) {
								viewHolder.image_logo.setImageDrawable(entity
										.getIcoDrawable());
							}
						}
						if (entity.getIsShowArrow()) {
							if (this.attrs.containsKey(MENU_FOLDER_CLOSED_ARROW_IMG_ID)) {
								resId = (Integer) this.attrs
										.get(MENU_FOLDER_CLOSED_ARROW_IMG_ID);

								// 获取图像对象
								Drawable dArrow = ResourceManager.getDrawable(context,
										resId);
								viewHolder.text_more.setVisibility(View.VISIBLE);
								viewHolder.text_more
										.setCompoundDrawablesWithIntrinsicBounds(dArrow,
												null, null, null);
								// 设置定边距
								viewHolder.text_more.setText("");// 设置图像后必需

								LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) (viewHolder.text_more
										.getLayoutParams());
								ll.setMargins(0, 0, 5, 0);
							}
						}
					}

					// The text appearance is applied before color and size, so explicit color and
					// size entries override it.
					if (this.attrs.containsKey(MENU_FOLDER_TEXT_STYLE)) {
						resId = (Integer) this.attrs.get(MENU_FOLDER_TEXT_STYLE);
						viewHolder.text_title.setTextAppearance(context, resId);
					}
					if (this.attrs.containsKey(MENU_FOLDER_HEIGHT)) {
						resId = (Integer) this.attrs.get(MENU_FOLDER_HEIGHT);
						// The height is set in pixels on the content area, not on the whole row.
						viewHolder.rl_template_content.getLayoutParams().height = resId;
					}
					if (this.attrs.containsKey(MENU_FOLDER_TEXT_COLOR)) {
						resId = (Integer) this.attrs.get(MENU_FOLDER_TEXT_COLOR);
						viewHolder.text_title.setTextColor(resId);
					}
					if (this.attrs.containsKey(MENU_FOLDER_TEXT_SIZE)) {
						resId = (Integer) this.attrs.get(MENU_FOLDER_TEXT_SIZE);
						// setTextSize with a plain number uses scaled pixels (sp).
						viewHolder.text_title.setTextSize(resId);
					}

					if (this.attrs.containsKey(MENU_FOLDER_TEXT_GRAVITY)) {
						// The gravity is set on the layout parameters of ll_text, placing it
						// within its parent LinearLayout.
						resId = (Integer) this.attrs.get(MENU_FOLDER_TEXT_GRAVITY);
						((LinearLayout.LayoutParams) (viewHolder.ll_text
								.getLayoutParams())).gravity = resId;
					}

					if (this.attrs.containsKey(MENU_FOLDER_ARROW_GRAVITY)) {
						resId = (Integer) this.attrs.get(MENU_FOLDER_ARROW_GRAVITY);
						((LinearLayout.LayoutParams) (viewHolder.text_more
								.getLayoutParams())).gravity = resId;
					}
				} else {
					LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

					// Only the last detail of a group gets the bottom margin, so rows within a
					// group are spaced by the top margin alone.
					if (isGroupEnd) {
						rlParams.setMargins(this.itemMarginLeft, this.itemMarginTop,
								this.itemMarginRight, this.itemMarginButtom);// 设置间距
					} else {
						rlParams.setMargins(this.itemMarginLeft, this.itemMarginTop,
								this.itemMarginRight, 0);
					}

					viewHolder.rl_template.setLayoutParams(rlParams);

					if (entity.getIsShowMenuIco()) {
						// Detail icons come only from the style map, unlike folder icons, and stay
						// hidden when the key is absent.
						if (this.attrs.containsKey(MENU_FILE_IMG_ID)) {
							resId = (Integer) this.attrs.get(MENU_FILE_IMG_ID);
							viewHolder.image_logo.setVisibility(View.VISIBLE);
							viewHolder.image_logo.setImageResource(resId);
						}
					}

					if (entity.getIsShowArrow()) {
						if (this.attrs.containsKey(MENU_FILE_ARROW_IMG_ID)) {
							resId = (Integer) this.attrs.get(MENU_FILE_ARROW_IMG_ID);

							// 获取图像对象
							Drawable dArrow = ResourceManager.getDrawable(context, resId);
							viewHolder.text_more.setVisibility(View.VISIBLE);
							viewHolder.text_more
									.setCompoundDrawablesWithIntrinsicBounds(dArrow,
											null, null, null);
							// 设置定边距
							viewHolder.text_more.setText("");// 设置图像后必需

							LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) (viewHolder.text_more
									.getLayoutParams());
							ll.setMargins(0, 0, 5, 0);
						}
					}

					if (this.attrs.containsKey(MENU_FILE_TEXT_STYLE)) {
						resId = (Integer) this.attrs.get(MENU_FILE_TEXT_STYLE);
						viewHolder.text_title.setTextAppearance(context, resId);
					}
					if (this.attrs.containsKey(MENU_FILE_HEIGHT)) {
						resId = (Integer) this.attrs.get(MENU_FILE_HEIGHT);
						viewHolder.rl_template_content.getLayoutParams().height = resId;
					}

					if (this.attrs.containsKey(MENU_FILE_TEXT_COLOR)) {
						resId = (Integer) this.attrs.get(MENU_FILE_TEXT_COLOR);
						viewHolder.text_title.setTextColor(resId);
					}
					if (this.attrs.containsKey(MENU_FILE_TEXT_SIZE)) {
						resId = (Integer) this.attrs.get(MENU_FILE_TEXT_SIZE);
						viewHolder.text_title.setTextSize(resId);
					}
					if (this.attrs.containsKey(MENU_FILE_TEXT_GRAVITY)) {
						resId = (Integer) this.attrs.get(MENU_FILE_TEXT_GRAVITY);
						((LinearLayout.LayoutParams) (viewHolder.ll_text
								.getLayoutParams())).gravity = resId;
					}

					if (this.attrs.containsKey(MENU_FILE_ARROW_GRAVITY)) {
						resId = (Integer) this.attrs.get(MENU_FILE_ARROW_GRAVITY);
						((LinearLayout.LayoutParams) (viewHolder.text_more
								.getLayoutParams())).gravity = resId;
					}
				}
			}
			layout.addView(viewHolder);
		}
	}

	/***
	 * 设置节点事件监听器
	 * 
	 * @param listener
	 */
	public void setOnNodeClickListener(onNodeClickListener listener) {
		// Only one listener is kept; a later call replaces it, and null removes it.
		this.clickListener = listener;
	}

	/***
	 * 类对外抛出的事件接口（对外事件）
	 */
	public interface onNodeClickListener {
		/**
		 * Receives the JSON parsed from the clicked row's tag.
		 */
		void onNodeClick(JSONObject node);
	}
}
