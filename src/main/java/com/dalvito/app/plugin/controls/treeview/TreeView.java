/*
 * A ListView that shows a tree through a TreeViewAdapter it creates itself, and can route touch
 * gestures to slide views inside the rows. Data, listeners and indentation go straight to the
 * adapter. The style setters fill one TreeViewAttribute, which is handed to the adapter only when
 * bind or reBind runs, so style changes belong before one of those calls. setAdapter is called
 * only in bind, so bind must run once before the list shows anything, and reBind refreshes it
 * later. In slide mode, dispatchTouchEvent feeds a GestureDetector, selects the touched row,
 * forwards every event to that row's slide view, and withholds the final up event of a recognised
 * fling from ListView.
 */
package com.dalvito.app.plugin.controls.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dalvito.app.plugin.controls.treeview.adapter.TreeViewAdapter;

import java.util.HashMap;
import java.util.List;

public class TreeView extends ListView {

	// <---------------属性变量名称常量定义 ---------------------------------------------------->
	// <---------------约定属性中的数值均采用像素值---------------------------------------------------->
	/**
	 * 控件内部结点的高度（像素）,int型
	 */
	public static final String KEY_NODE_HEIGHT = "item_height";
	public static final String KEY_NODE_HEIGHT_RES = "item_height_res";
	/**
	 * 控件选择状态下的背景资源引用
	 */
	public static final String KEY_NODE_SELECTED_BG_ID = "selected_bg";
	/**
	 * 控件非选择状态下的背景资源引用
	 */
	public static final String KEY_NODE_UN_SELECTED_BG_ID = "unselected_bg";
	/**
	 * 控件内部结点的文件或无子节点文件夹图标，图片引用型
	 */
	public static final String KEY_NODE_FILE_IMG_ID = "item_normal_image";
	
	/**
	 * 控件文件夹开启状态的图标，图片引用型
	 */
	public static final String KEY_NODE_FOLDER_OPEN_IMG_ID = "item_open_image";
	
	/**
	 * 控件文件夹闭合状态的图标，图片引用型
	 */
	public static final String KEY_NODE_FOLDER_CLOSED_IMG_ID = "item_close_image";
	/**
	 * 控件结点中包含文件夹闭合状态的图标，图片引用型
	 */
	public static final String KEY_NODE_ARROW_CLOSED_IMG_ID = "item_arrow_closed_image";
	/**
	 * 控件结点中包含文件夹开启状态的图标，图片引用型
	 */
	public static final String KEY_NODE_ARROW_OPEN_IMG_ID = "item_arrow_open_image";
	/**
	 * 控件结点中包含文件夹开启或闭合，箭头图标，图片引用型
	 */
	public static final String KEY_NODE_ARROW_IMG_ID = "item_arrow_image";
	/**
	 * 控件结点中箭头图标的停靠位置
	 */
	public static final String KEY_NODE_ARROW_GRAVITY = "item_arrow_gravity";
	/**
	 * 控件结点中文件夹条目的高度，int型
	 */
	public static final String KEY_NODE_FOLDER_HEIGHT = "item_folder_height";
	/**
	 * 控件结点中普通文件（无子节点）的高度，int型
	 */
	public static final String KEY_NODE_FILE_HEIGHT = "item_file_height";

	/**
	 * 控件结点中文件夹文本内容背景图，图片引用型
	 */
	public static final String KEY_NODE_FOLDER_TEXT_BG_IMG_ID = "item_folder_text_bg_image";

	/**
	 * 控件结点中文件夹文本内容背景颜色，颜色引用型
	 */
	public static final String KEY_NODE_FOLDER_TEXT_BG_COLOR_ID = "item_folder_text_bg_color";

	/**
	 * 控件结点中文件（无子结点）文本内容背景图，图片引用型
	 */
	public static final String KEY_NODE_FILE_TEXT_BG_IMG_ID = "item_file_text_bg_image";

	/**
	 * 控件结点中文件（无子结点）文本内容背景颜色引用型，颜色值
	 */
	public static final String KEY_NODE_FILE_TEXT_BG_COLOR_ID = "item_file_text_bg_color";
	/**
	 * 控件结点中文本内容的颜色，颜色引用型
	 */
	public static final String KEY_NODE_TEXT_COLOR = "item_text_color";
	/**
	 * 控件结点中文本内容的字号大小，int型
	 */
	public static final String KEY_NODE_TEXT_SIZE = "item_text_size";
	/**
	 * 控件结点中文本内容的样式，专有类型
	 */
	public static final String KEY_NODE_TEXT_STYLE = "item_text_style";
	/**
	 * 控件结点中是否显示按钮，boolean引用型
	 */
	public static final String KEY_NODE_IS_SHOW_BUTTON = "item_show_button";
	
	/**
	 * 控件结点中按钮显示的文本内容，字符串型
	 */
	public static final String KEY_NODE_BUTTON_TEXT = "item_button_text";

	/**
	 * 控件结点中按钮背景定义，选择器引用型(selector)
	 */
	public static final String KEY_NODE_BUTTON_STYLE = "item_button_style";

	/**
	 * 控件结点中按钮高度，int型
	 */
	public static final String KEY_NODE_BUTTON_HEIGHT = "item_button_hegiht";

	/**
	 * 控件结点中按钮宽度，int型
	 */
	public static final String KEY_NODE_BUTTON_WIDTH = "item_button_width";

	// <---------------------------系统参数-------------------------------->
	public enum SlideDirection {
		Left, Right
	}
	
	/**
	 * onFling stores its classification of the last fling here; the value stays None until a fling
	 * passes the distance threshold.
	 */
	public enum GestureType {
		None,Up,Down,Left,Right
		
	}

	// <---------------------------属性声名-------------------------------->
	private Context context = null;
	/**
	 * Created in the constructor and owned by this view; every data, listener and indentation
	 * setter forwards to it.
	 */
	private TreeViewAdapter viewAdapter;
	/**
	 * When false, dispatchTouchEvent passes events straight to ListView with no gesture handling.
	 */
	private boolean isSlideMode = false;
	private SlideDirection slideDirection = SlideDirection.Left;
	/**
	 * Collects the style settings, which reach the adapter only through bind or reBind.
	 */
	private TreeViewAttribute treeViewAttribute = null;
	
	private GestureDetector mGDetector = null;
	private GestureType geType = GestureType.None;
	/**
	 * Field initialisers run during construction, before the view is measured, so getWidth() and
	 * getHeight() return 0 here. Both thresholds therefore start at 0 until their setters are
	 * called.
	 */
	private int minXSlideDistance = this.getWidth()/10;
	private int minYSlideDistance = this.getHeight()/10;
	// 当前按下位置所对应的滑动View
	private SlideView mFocusedItemView;

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			System.out.println("======onFling:" + e1 + " , " + e2);
			// Either event may be null, and such a fling is not classified.
			if (e1 == null || e2 == null) {
				return false;
			} else {
				// Classifies the fling by its dominant axis and needs a displacement strictly
				// beyond the threshold. With a threshold of 20, a move from x=100 to x=40 with 10
				// px of vertical travel gives xdis=-60, which is outside ±20 and not positive, so
				// the result is Left. A move within ±threshold falls through to return false and
				// leaves geType unchanged.
				float xdis = e2.getX() - e1.getX();
				float ydis = e2.getY() - e1.getY();

				float absXdis = Math.abs(xdis);
				float absYdis = Math.abs(ydis);
				// A tie between the axes counts as horizontal.
				if (absXdis >= absYdis) {
					if (xdis <= minXSlideDistance && xdis >= -minXSlideDistance) {

					} else if (xdis>0) {
						geType = GestureType.Right;
						return true;
					} else if (xdis<=0) {
						geType =GestureType.Left;
						return true;
					}
				} else {
					if (ydis <= minYSlideDistance && ydis >= -minYSlideDistance) {

					} else if (ydis>0) {
						geType =GestureType.Down;
						return true;
					} else if (ydis<=0) {
						geType = GestureType.Up;
						return true;
					}
				}
				return false;
			}
		}

	};

	public TreeView(Context context) {
		this(context, null);
	}

	public TreeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * All three constructors end here. The adapter gets this view as its handler, and the detector
	 * uses onGestureListener.
	 */
	public TreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
        
		viewAdapter = new TreeViewAdapter(context);
		viewAdapter.setHandler(this);
		
		mGDetector = new GestureDetector(this.getContext(),onGestureListener);
		treeViewAttribute = new TreeViewAttribute();
	}
	
	public boolean isSlideMode() {
		return isSlideMode;
	}

	public void setSlideMode(boolean isSlideMode) {
		this.isSlideMode = isSlideMode;
	}

	public SlideDirection getSlideDirection() {
		return slideDirection;
	}

	public void setSlideDirection(SlideDirection slideDirection) {
		this.slideDirection = slideDirection;
	}

	/**
	 * 设置数据源
	 * 
	 * @param dataSource
	 *            结点数据集
	 */
	public void setDataSource(List<TreeViewInfo> dataSource) {
		viewAdapter.setDataSource(dataSource);
	}

	/**
	 * 设置内部节点样式
	 * 
	 * @param attrs
	 */
	public void setItemAttribute(HashMap<String, Object> attrs) {
		viewAdapter.setAttribute(attrs);
	}

	/**
	 * 设置事件监听
	 * 
	 * @param listener
	 */
	public void setOnNodeSelectStateChangeListener(
			TreeViewAdapter.onNodeSelectStateChangeListener listener) {
		viewAdapter.setNodeSelectStateChangeListener(listener);
	}

	/**
	 * Each listener setter hands the listener to the adapter and keeps no copy in this view.
	 */
	public void setOnNodeClickListener(TreeViewAdapter.onNodeClickListener listener) {
		viewAdapter.setNodeClickListener(listener);
	}

	public void setOnButtonClickListener(TreeViewAdapter.onButtonClickListener listener) {
		viewAdapter.setButtonClickListener(listener);
	}

	public void setOnNodeRenderListener(TreeViewAdapter.onNodeRenderListener listener) {
		viewAdapter.setNodeRenderListener(listener);
	}

	public void setOnSlideListener(SlideView.OnSlideListener listener) {
		viewAdapter.setOnSlideListener(listener);
	}

	/**
	 * 执行绑定操作，自动调用Listview中的setAdapter()函数，完成树形视图的绑定
	 */
	public void bind() {
		// The attribute is passed before adapter.bind so that bind runs with the current style
		// settings; setAdapter then attaches the adapter to the ListView.
		viewAdapter.setTreeViewAttribute(treeViewAttribute);
		viewAdapter.bind();
		this.setAdapter(viewAdapter);
	}

	/**
	 * 执行绑定操作，动态创建树形视图的数据
	 */
	public void reBind() {
		
		// Hands the attribute over again and notifies the adapter, without setting it on the list
		// again, so bind must already have run for the change to show.
		viewAdapter.setTreeViewAttribute(treeViewAttribute);
		viewAdapter.notifyDataSetChanged();
	}

	public List<TreeViewInfo> getDataSource() {
		return viewAdapter.getDataSource();
	}

	/**
	 * 删除结点及其下所有结点
	 * 
	 * @param index 结点在显示列表中的序号
	 */
	public void removeNode(int index) {
		viewAdapter.removeNode(index);
	}
    /**
     * 通过代码制指定被选择的控件
     * @param value 结点编码
     */
	public void selectedItemForCode(String value) {
		viewAdapter.selectedItemForCode(value);
	}

	public int getMinXSlideDistance() {
		return minXSlideDistance;
	}


	/**
	 * Thresholds are in pixels and are compared against the signed fling displacement in both
	 * directions.
	 */
	public void setMinXSlideDistance(int minXSlideDistance) {
		this.minXSlideDistance = minXSlideDistance;
	}


	public int getMinYSlideDistance() {
		return minYSlideDistance;
	}


	public void setMinYSlideDistance(int minYSlideDistance) {
		this.minYSlideDistance = minYSlideDistance;
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ret stays true when an up event is withheld, which reports the event as consumed.
		boolean ret = true;
		if (!isSlideMode) {
			ret = super.dispatchTouchEvent(ev);
			return ret;
		} else {
			// The detector sees each event first. With SimpleOnGestureListener defaults, it
			// returns true only when onFling returned true.
			boolean isProcessed = mGDetector.onTouchEvent(ev);

			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mFocusedItemView = null;
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				// pointToPosition gives the adapter position under the touch, or INVALID_POSITION;
				// the item there must be a TreeViewInfo for the cast below.
				int position = pointToPosition(x, y);
				if (position != INVALID_POSITION) {
					
					TreeViewInfo node = (TreeViewInfo) getItemAtPosition(position);
					mFocusedItemView = node.getSlideView();
					// Marks the row selected in the adapter at touch-down, before any click or
					// fling is known.
					viewAdapter.setSelectedItemIndex(position);
					viewAdapter.changeItemSelectState();
				}
			}

			if (mFocusedItemView != null) {
				mFocusedItemView.onRequireTouchEvent(ev);
			}
			// Only ACTION_UP is withheld; the earlier events of the same fling, including the
			// down, have already reached ListView.
			if (isProcessed && ev.getAction()==MotionEvent.ACTION_UP	
					 ) {
				//如果手势已被识别，同时当前的手势最后离开了，则将系统的touch事件过滤掉
					
					return ret;
				
			}else {
				ret = super.dispatchTouchEvent(ev);
				return ret;
			}
		}
	}

	/**
	 * 设置控件宽度
	 * 
	 * @param width
	 *            控件宽度（像素）
	 */
	public void setWidthPixel(int width) {
		// The adapter gets the width first. getLayoutParams() must be non-null, which holds once
		// the view has been inflated or added to a parent, and the new width takes effect when a
		// layout next runs.
		viewAdapter.setWidth(width);
		this.getLayoutParams().width = width;
	}

	/**
	 * 设置结点四周外边距（单位像素）
	 * 
	 * @param left
	 *            控件左侧外边距
	 * @param right
	 *            控件右侧外边距
	 * @param top
	 *            控件顶部外边距
	 * @param bottom
	 *            控件底部外边距
	 */
	public void setItemMarinPixel(int left, int right, int top, int bottom) {
		// Parameter order is left, right, top, bottom, not the usual left, top, right, bottom. The
		// margins reach the rows only after bind or reBind.
		treeViewAttribute.setItemLeftMargin(left);
		treeViewAttribute.setItemRightMargin(right);
		treeViewAttribute.setItemTopMargin(top);
		treeViewAttribute.setItemBottomMargin(bottom);
	}

	/**
	 * 设置结点内容四周外边距（资源ID）
	 * 
	 * @param left
	 *            控件左侧外边距
	 * @param right
	 *            控件右侧外边距
	 * @param top
	 *            控件顶部外边距
	 * @param bottom
	 *            控件底部外边距
	 */
	public void setItemMarinRes(int left, int right, int top, int bottom) {
		// getDimensionPixelOffset truncates each dimension to whole pixels, so 10.7px becomes 10.
		treeViewAttribute.setItemLeftMargin(context.getResources()
				.getDimensionPixelOffset(left));
		treeViewAttribute.setItemRightMargin(context.getResources()
				.getDimensionPixelOffset(right));
		treeViewAttribute.setItemTopMargin(context.getResources()
				.getDimensionPixelOffset(top));
		treeViewAttribute.setItemBottomMargin(context.getResources()
				.getDimensionPixelOffset(bottom));
	}

	/**
	 * 设置层级间的缩进（像素）
	 * 
	 * @param initMarin
	 *            缩进值
	 */
	public void setLevelIndentPixel(int initMarin) {
		// Unlike the margins, the indentation goes straight to the adapter rather than to the
		// attribute object.
		viewAdapter.setLevelMargin(initMarin);
	}

	public void setLevelIndentRes(int id) {
		viewAdapter.setLevelMargin(context.getResources()
				.getDimensionPixelOffset(id));
	}

	/**
	 * 设置除标识节点以外的其他非头节点的模板
	 * 
	 * @param id
	 *            模板资源ID
	 */
	public void setTemplateRes(int id) {

		treeViewAttribute.setTemplateRes(id);
	}

	/**
	 * 设置节点选择态背景图
	 * 
	 * @param id
	 *            背景图资源ID
	 */
	public void setSelectedItemBackgroundRes(int id) {
		treeViewAttribute.setSelectedItemBackgroundRes(id);
	}

	/**
	 * 设置节点非选择态背景图
	 * 
	 * @param id
	 *            背景图资源ID
	 */
	public void setUnSelectedItemBackgroundRes(int id) {
		treeViewAttribute.setUnSelectedItemBackgroundRes(id);
	}

	/**
	 * 指定控件的高度（像素）
	 * 
	 * @param itemHeight
	 */
	public void setItemHeightPixel(int itemHeight) {
		treeViewAttribute.setItemHeightPixel(itemHeight);
	}

	/**
	 * 指定控件的高度（高度资源ID）
	 * 
	 * @param id
	 */
	public void setItemHeightRes(int id) {
		// Uses the same truncating pixel conversion as setItemMarinRes and stores the result as a
		// pixel height.
		treeViewAttribute.setItemHeightPixel(context.getResources()
				.getDimensionPixelOffset(id));
	}

	/**
	 * 设置打开状态下文件夹图标（图片资源ID）
	 * 
	 * @param id
	 *            图标资源ID
	 */
	public void setFolderOpenIcoRes(int id) {
		treeViewAttribute.setFolderOpenIcoRes(id);
	}

	/**
	 * 设置默认状态下文件夹图标（图片资源ID）
	 * 
	 * @param id
	 *            图标资源ID
	 */
	public void setFolderNormalIcoRes(int id) {
		treeViewAttribute.setFolderNormalIcoRes(id);
	}

	/**
	 * 设置打开状态下文件夹展开收缩图标
	 * 
	 * @param id
	 *            图标资源ID
	 */
	public void setFolderOpenArrowIcoRes(int id) {
		treeViewAttribute.setFolderOpenArrowIcoRes(id);
	}

	/**
	 * 设置默认状态下文件夹展开收缩图标
	 * 
	 * @param id
	 *            图标资源ID
	 */
	public void setFolderNormalArrowIcoRes(int id) {
		treeViewAttribute.setFolderNormalArrowIcoRes(id);
	}

	/**
	 * 指定展开与关闭按钮的停靠位置,参考控件位置：上，下，左，中，右，左上，左中，左下，右上，右中，右下
	 * 
	 * @param gravity
	 *            按钮停靠相对位置（格式，上，下，左，中，右，左上，左中，左下，右上，右中，右下）
	 */
	public void setArrowGravity(int gravity) {
		treeViewAttribute.setItemArrowGravity(gravity);
	}

	/**
	 * 设置文件夹节点的高度
	 * 
	 * @param height
	 *            节点高度（像素）
	 */
	public void setFolderItemHeightPixel(int height) {
		treeViewAttribute.setFolderItemHeightPixel(height);
	}

	/**
	 * 设置文件夹节点的高度
	 * 
	 * @param id
	 *            节点高度
	 */
	public void setFolderItemHeightRes(int id) {
		treeViewAttribute.setFolderItemHeightPixel(context.getResources()
				.getDimensionPixelOffset(id));
	}

	/**
	 * 设置文件夹下节点中的标题文本背景
	 * 
	 * @param id
	 *            背景图片资源ID
	 */
	public void setFolderItemTextBackgroundRes(int id) {
		treeViewAttribute.setFolderItemTextBackgroundRes(id);
	}

	/**
	 * 设置文件夹下节点中的文本背景色
	 * 
	 * @param color
	 *            颜色值
	 */
	public void setFolderItemTextBackgroundColor(int color) {
		treeViewAttribute.setFolderItemTextBackgroundColor(color);
	}

	/**
	 * 设置文件夹下节点中的标题颜色
	 * 
	 * @param color
	 *            颜色值
	 */
	public void setFolderItemTextColor(int color) {
		treeViewAttribute.setFolderItemTextColor(color);
	}

	/**
	 * 设置文件夹下节点中的标题字号大小
	 * 
	 * @param size
	 *            字号大小
	 */
	public void setFolderItemTextSize(int size) {
		treeViewAttribute.setFolderItemTextSize(size);
	}

	/**
	 * 在样式文件中预定义字体样式,并用指引指引的方式指定
	 * 
	 * @param id
	 *            样式ID
	 */
	public void setFolderItemTextStyle(int id) {
		treeViewAttribute.setFolderItemTextStyle(id);
	}

	/**
	 * 设置无子节点的文件图标
	 * 
	 * @param id
	 *            文件图片资源ID
	 */
	public void setItemIcoRes(int id) {
		treeViewAttribute.setItemIcoRes(id);
	}

	/**
	 * 设置无子节点文件夹的箭头图标
	 * 
	 * @param id
	 *            图片资源ID
	 */
	public void setItemArrowIcoRes(int id) {
		treeViewAttribute.setItemArrowIcoRes(id);
	}

	/**
	 * 设置节点的文字颜色
	 * 
	 * @param color
	 *            颜色值
	 */
	public void setItemTextColor(int color) {
		treeViewAttribute.setItemTextColor(color);
	}

	/**
	 * 设置节点的文字大小
	 * 
	 * @param size
	 *            节点的文字大小
	 */
	public void setItemTextSize(int size) {
		treeViewAttribute.setItemTextSize(size);
	}

	/**
	 * 在样式文件中定义样式，并通过引用的形式，设置节点的文本样式
	 * 
	 * @param id
	 */
	public void setItemTextStyle(int id) {
		treeViewAttribute.setItemTextStyle(id);
	}

	/**
	 * 设置叶子节点标题文本背景样式
	 * 
	 * @param id
	 */
	public void setItemTextBackgroundRes(int id) {
		treeViewAttribute.setItemTextBackgroundRes(id);
	}

	/**
	 * 设置叶子节点的文本背景色
	 * 
	 * @param color
	 *            颜色值
	 */
	public void setItemTextBackgroundColor(int color) {
		treeViewAttribute.setItemTextBackgroundColor(color);
	}

	/**
	 * 指定是否在节点中显示按钮，true:显示；false不显示
	 * 
	 * @param show
	 */
	public void isShowButton(boolean show) {
		// Despite its is- prefix this is a setter that stores the flag on the attribute and
		// returns nothing.
		treeViewAttribute.setShowButton(show);
	}

	/**
	 * 设置实时菜单按钮上的文字
	 * 
	 * @param text
	 */
	public void setItemButtonText(String text) {
		treeViewAttribute.setItemButtonText(text);
	}

	/**
	 * 设置实时菜单中按钮文本的颜色
	 * 
	 * @param color
	 *            颜色值
	 */
	public void setItemButtonTextColor(int color) {
		treeViewAttribute.setItemButtonTextColor(color);
	}

	/**
	 * 设置实时按钮背景图片
	 * 
	 * @param id
	 *            图片资源ID
	 */
	public void setItemButtonBackgroudRes(int id) {
		treeViewAttribute.setItemButtonBackgroudRes(id);
	}

	/**
	 * 设置实时按钮背景颜色
	 * 
	 * @param color
	 *            颜色值
	 */
	public void setItemButtonBackgroudColor(int color) {
		treeViewAttribute.setItemButtonBackgroudColor(color);
	}

	/**
	 * 设置实时按钮的高度
	 * 
	 * @param id
	 *            高度（资源ID）
	 */
	public void setItemButtonHeightRes(int id) {
		treeViewAttribute.setItemButtonHeight(context.getResources()
				.getDimensionPixelOffset(id));
	}

	/**
	 * 设置实时按钮的高度（像素）
	 * 
	 * @param height
	 *            控件高度
	 */
	public void setItemButtonHeightPixel(int height) {
		treeViewAttribute.setItemButtonHeight(height);
	}

	/**
	 * 设置实时按钮的宽度
	 * 
	 * @param id
	 *            宽度（资源ID）
	 */
	public void setItemButtonWidthRes(int id) {
		treeViewAttribute.setItemButtonWidth(context.getResources()
				.getDimensionPixelOffset(id));
	}

	/**
	 * 设置实时按钮宽度（像素）
	 * 
	 * @param size
	 *            按钮宽度（像素）
	 */
	public void setItemButtonHeightWidth(int size) {
		// Pixel counterpart of setItemButtonWidthRes: it sets the button width, not the height,
		// despite its name.
		treeViewAttribute.setItemButtonWidth(size);
	}

	/**
	 * 设置按扭样式引用
	 * 
	 * @param id
	 */
	public void setItemButtonStyle(int id) {
		treeViewAttribute.setItemButtonStyle(id);
	}
}
