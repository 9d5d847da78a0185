/*
 * Feeds a flat, ordered list of tree nodes to an Android list as indented rows, each wrapped in a
 * SlideView. setDataSource stores the list that is shown, and bind copies it in full into
 * sourceColl before dropping hidden nodes, so sourceColl keeps every node while coll holds only
 * what is displayed. getView styles each row from TreeViewAttribute and wires a row click that
 * moves the selection and may fold or unfold a folder. Folding removes descendants from coll,
 * unfolding copies direct children back from sourceColl, and then the TreeView handler's reBind
 * runs. Callers must set the data source, then any selected code, then call bind, because
 * setDataSource clears the code and both removeNode and unfolding read sourceColl, which bind
 * creates.
 */
package com.dalvito.app.plugin.controls.treeview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvito.app.plugin.controls.treeview.SlideView;
import com.dalvito.app.plugin.controls.treeview.TreeView;
import com.dalvito.app.plugin.controls.treeview.TreeViewAttribute;
import com.dalvito.app.plugin.controls.treeview.TreeViewInfo;
import com.dalvito.app.plugin.controls.treeview.vh.TreeViewHolder;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Window;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class TreeViewAdapter extends BaseAdapter {
	
	private final static Logger Log = Logger.getLogger(TreeViewAdapter.class);
	private Context context;
	/**
	 * Every node as of the last bind; removeNode prunes it and unfolding copies children from it.
	 * It stays null until bind runs.
	 */
	private List<TreeViewInfo> sourceColl = null;
	/**
	 * The caller's own list, shown row by row; bind, folding and removeNode remove from it in
	 * place, and unfolding inserts into it.
	 */
	private List<TreeViewInfo> coll = null;
	/**
	 * Pixels of indent added per level below the first; see the margin step in getView.
	 */
	private int levelMargin = 50;
	private HashMap<String, Object> hashAttribute = null;
	private TreeViewAttribute treeViewAttribute = null;
	private SlideView.OnSlideListener slideListener;
	private TreeView handler = null;
	private onNodeSelectStateChangeListener selectStateChangeListener;
	private onNodeClickListener clickListener;
	private onButtonClickListener clickButtonListener;
	private onNodeRenderListener nodeRenderListener;
	/**
	 * Positions in coll, with -1 meaning none; lastSelectedItemIndex is the row whose selection
	 * the next change clears.
	 */
	private int lastSelectedItemIndex = -1;
	private int selectedItemIndex = -1;
	/**
	 * Dash-separated code of a node to select on the next bind; setDataSource resets it.
	 */
	private String selectedItemcode = "";
	private TreeView.GestureType gType = null;
	/**
	 * Row width handed to each new SlideView's setContentView.
	 */
	private int width = 0;
	
	public enum ClickStageType {
		Before,
		After
	}
	
	public interface onNodeRenderListener {
		void onNodeBeforeRender(View view, JSONObject jsonData);
		void onNodeAfterRender(View view, JSONObject jsonData);
	}
	
	public interface onNodeClickListener {
		void onNodeClick(View view, JSONObject jsonData);
	}
	
	public interface onButtonClickListener {
		void onButtonClick(JSONObject jsonData);
	}
	
	public interface onNodeSelectStateChangeListener {
		void onNodeSelectStateChange(View view, JSONObject jsonData, boolean isSelected);
	}
	
	public TreeViewAdapter(Context context) {
		this.context = context;
    }
	
	public void setHandler(TreeView handler) {
		this.handler = handler;
	}
	
	public TreeViewAttribute getTreeViewAttribute() {
		return treeViewAttribute;
	}
	public void setTreeViewAttribute(TreeViewAttribute treeViewAttribute) {
		this.treeViewAttribute = treeViewAttribute;
	}
	public void setAttribute(HashMap<String, Object> hashAttribute) {
		this.hashAttribute = hashAttribute;
	}
	
	/**
	 * Takes effect only at the next bind, and setDataSource clears it, so it has to be called
	 * between those two.
	 */
	public void selectedItemForCode(String code) {
		this.selectedItemcode = code;
	}
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getLevelMargin() {
		return levelMargin;
	}
	public void setLevelMargin(int levelMargin) {
		this.levelMargin = levelMargin;
	}
	public void setGestureType(TreeView.GestureType gType) {
		this.gType = gType;
	}
	
	public int getLastSelectedItemIndex() {
		return lastSelectedItemIndex;
	}
	public void setLastSelectedItemIndex(int lastSelectedItemIndex) {
		this.lastSelectedItemIndex = lastSelectedItemIndex;
	}
	public int getSelectedItemIndex() {
		return selectedItemIndex;
	}
	public void setSelectedItemIndex(int selectedItemIndex) {
		this.selectedItemIndex = selectedItemIndex;
	}
	
	/**
	 * Snapshots coll into sourceColl, then walks coll once to mark the node whose code equals
	 * selectedItemcode, drop hidden nodes off its path and open its ancestors. coll must already
	 * be set by setDataSource.
	 */
	public void bind() {
		if(sourceColl == null)
			sourceColl = new ArrayList<TreeViewInfo>();
		
		// Clearing before addAll keeps a repeated bind from doubling sourceColl; the copy is taken
		// before hidden nodes are removed, so unfolding can still find them.
		sourceColl.clear();
		sourceColl.addAll(coll);
		
		Iterator<TreeViewInfo> tViewIter = this.coll.iterator();
		
		// With a code such as "3-12", rootNodeCode is "3". An empty or blank code leaves hasCode
		// false, so only visibility decides what stays.
		String rootNodeCode = "";
		
		Boolean hasCode = this.selectedItemcode.trim().length() > 0; //是否精确到节点
		if(hasCode) {
			String []codes = this.selectedItemcode.split("-");
			if(codes.length>0) {
				rootNodeCode = codes[0];
			}
		}
		
		while (tViewIter.hasNext()) {
			TreeViewInfo tView = tViewIter.next();
			
			if(hasCode) {
				if(tView.getCode().equals(this.selectedItemcode)) {
					tView.setIsSelected(true);
				}
			}
			
			// A hidden node is kept only when a code is set and the node is on the path to it: a
			// root equal to rootNodeCode, or a child of an ancestor of the selected node. With
			// "3-12", hidden "3-1", "3-12" and "3-100" are kept, "1-3" and "3-12-5" are removed.
			String code = tView.getCode();
			boolean onPath = code.contains("-") ? this.selectedItemcode.startsWith(code.substring(0, code.lastIndexOf("-") + 1)) : code.equals(rootNodeCode);
			if(!tView.getVisible() && (!hasCode || !onPath)) {
				tViewIter.remove();
				continue;
			}
			
			if(hasCode) {
				// The ancestors of the selected node are opened, so the path down to it shows.
				// With "3-12", node "3" opens but "3-12" itself and "1" do not.
				if(this.selectedItemcode.startsWith(code + "-")) {
					tView.setIsOpen(true);
				}
			}
		}
	}
	
	/**
	 * Keeps the list itself rather than a copy, and resets the selection state that referred to
	 * the old list.
	 */
	public void setDataSource(List<TreeViewInfo> dataSource) {
		this.lastSelectedItemIndex = -1;
		this.selectedItemcode = "";
		this.coll = dataSource;

	}
	
	public void setNodeSelectStateChangeListener(onNodeSelectStateChangeListener selectStateChangeListener) {
		this.selectStateChangeListener = selectStateChangeListener;
	}
	public void setNodeClickListener(onNodeClickListener clickListener) {
		this.clickListener = clickListener;
	}
	public void setButtonClickListener(onButtonClickListener clickButtonListener) {
		this.clickButtonListener = clickButtonListener;
	}
	public void setNodeRenderListener(onNodeRenderListener nodeRenderListener) {
		this.nodeRenderListener = nodeRenderListener;
	}
	
	public void setOnSlideListener(SlideView.OnSlideListener slideListener) {
		this.slideListener = slideListener;
	}
	
	/**
	 * Returns the same list object the adapter edits in place, so it reflects folds and removals.
	 */
	public List<TreeViewInfo> getDataSource() {
		return this.coll;
	}

	@Override
	public int getCount() {
		 return coll.size();
	}

	@Override
	public Object getItem(int position) {
        return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Moves the highlight from lastSelectedItemIndex to selectedItemIndex, clearing the old row's
	 * flag and background unless it is the same row, then setting the new one. selectedItemIndex
	 * must be a valid position in coll and treeViewAttribute must be set; a background resource of
	 * 0 leaves that row's background as it was.
	 */
	public void changeItemSelectState() {
		if (lastSelectedItemIndex != -1) {
			if (selectedItemIndex != lastSelectedItemIndex) {
				TreeViewInfo treeViewInfo = this.coll.get(lastSelectedItemIndex);
				setSelectState(treeViewInfo, false);
				if(treeViewAttribute.getUnSelectedItemBackgroundRes()!=0) {
					treeViewInfo.getSlideView().setBackgroundResource(treeViewAttribute.getUnSelectedItemBackgroundRes());
					treeViewInfo.getSlideView().invalidate();
				}
			}
		}

		TreeViewInfo treeViewInfo = this.coll.get(selectedItemIndex);
		setSelectState(treeViewInfo, true);
		if(treeViewAttribute.getSelectedItemBackgroundRes()!=0) {
			treeViewInfo.getSlideView().setBackgroundResource(treeViewAttribute.getSelectedItemBackgroundRes());
			treeViewInfo.getSlideView().invalidate();
		}
		
		// Recorded so the next call or row click knows which row to clear.
		lastSelectedItemIndex = selectedItemIndex;
	}
	
	/**
	 * Sets a node's selected flag and, when it changes, tells the select-state listener with the
	 * node's row view and JSON.
	 */
	private void setSelectState(TreeViewInfo treeViewInfo, boolean isSelected) {
		// Comparing before setting means the listener fires only on a real change; re-selecting an
		// already selected node sends nothing.
		boolean isChanged = treeViewInfo.getIsSelected() != isSelected;
		treeViewInfo.setIsSelected(isSelected);
		if (isChanged && selectStateChangeListener != null) {
			try {
				// The JSON is parsed from treeViewInfo.toString(), which must give JSON text; a
				// parse or listener failure is logged and the flag stays as set.
				selectStateChangeListener.onNodeSelectStateChange(treeViewInfo.getSlideView(), new JSONObject(treeViewInfo.toString()), isSelected);
			} catch (Exception e) {
				Log.error("选中状态事件处理失败：", e);
			}
		}
	}
	
	/**
	 * Removes the shown node at index and every node under it, from the shown list and from the
	 * full list that opening a folder reads.
	 */
	public void removeNode(int index) {
		// The single pass over sourceColl adds a node only when its parent id was already
		// collected, so it relies on each parent preceding its children. Example: removing A from
		// [A, B(parent A), C(parent B)] collects A, B and C.
		List<String> ids = new ArrayList<String>();
		ids.add(coll.get(index).getId());
		for (TreeViewInfo item : sourceColl) {
			if (ids.contains(item.getParentId())) {
				ids.add(item.getId());
			}
		}
		// Both lists are pruned so the branch neither shows now nor comes back when its folder is
		// reopened; sourceColl must exist, so bind must have run.
		for (List<TreeViewInfo> list : Arrays.asList(sourceColl, coll)) {
			Iterator<TreeViewInfo> tViewIter = list.iterator();
			while (tViewIter.hasNext()) {
				if (ids.contains(tViewIter.next().getId())) {
					tViewIter.remove();
				}
			}
		}
	}
	
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		final TreeViewInfo entity = this.coll.get(position);
		// The position is set before entity.toString() is taken below, so the JSON stored on the
		// row reflects where the node sits now; the row click reads its "index" key to find the
		// node.
		entity.setIndex(position);
		SlideView slideView = (SlideView) convertView;

		try {
			TreeViewHolder viewHolder = null;
			
			View layout = null;

			// Only a fresh row inflates the layout and builds a holder; a recycled SlideView
			// carries its holder as its tag and leaves layout null, which skips the size and
			// margin step below.
			if (slideView == null) {
				layout = Window.getView(this.context, ResourceManager.getLayoutId(this.context, "control_treeview"));
				slideView = new SlideView(this.context, treeViewAttribute.getTemplateRes());
				slideView.setHandler(handler);
				slideView.setContentView(layout, this.width);

				slideView.setOnSlideListener(slideListener);

				viewHolder = new TreeViewHolder();

				viewHolder.image_head = (ImageView) slideView.findViewById(ResourceManager.getId(this.context, "image_head"));
				viewHolder.text_name = (TextView) slideView.findViewById(ResourceManager.getId(this.context, "text_name"));
				viewHolder.image_arrow = (ImageView) slideView.findViewById(ResourceManager.getId(this.context, "image_arrow"));
				viewHolder.text_tag = (TextView) slideView.findViewById(ResourceManager.getId(this.context, "text_tag"));
				viewHolder.button_handler = (Button) slideView.findViewById(ResourceManager.getId(this.context, "button_handler"));
			
				slideView.setTag(viewHolder);
		
			} else {
				viewHolder = (TreeViewHolder) slideView.getTag();
			}
			
			// Returning false consumes no touch, so events go on to the view's own handling.
			slideView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			
			slideView.goBack();
			//将视图与对象放在一起，方便后续的超链事件处理
			entity.setSlideView(slideView);

			// Without a TreeViewAttribute the row is returned unstyled and with no click handler;
			// the stored view link is what lets changeItemSelectState and setSelectState reach
			// this row.
			if (treeViewAttribute != null) {
	
				// One JSON snapshot of the node is stored on the view and passed to both render
				// listeners.
				JSONObject jsonData = new JSONObject(entity.toString());
				
				//加载自定义属性
				slideView.setJsonData(jsonData);
				
				if(this.nodeRenderListener != null) {
					nodeRenderListener.onNodeBeforeRender(slideView, jsonData);
				}
				
				//加载选中行背景属性
				if (entity.getIsSelected()) {
					// A resource id of 0 means not configured, here and in the checks below, so
					// the view keeps whatever it had before.
					if(treeViewAttribute.getSelectedItemBackgroundRes()!=0)
						slideView.setBackgroundResource(treeViewAttribute.getSelectedItemBackgroundRes());
				} else {
					if(treeViewAttribute.getUnSelectedItemBackgroundRes()!=0)
						slideView.setBackgroundResource(treeViewAttribute.getUnSelectedItemBackgroundRes());
				}
				
				//加载箭头相关属性
				if(treeViewAttribute.getItemArrowGravity() != 0 )
					((LinearLayout.LayoutParams)viewHolder.image_arrow.getLayoutParams()).gravity = treeViewAttribute.getItemArrowGravity();
				else
					((LinearLayout.LayoutParams)viewHolder.image_arrow.getLayoutParams()).gravity = Gravity.CENTER;
				
				// The item arrow is set first, and the folder open or normal arrow below replaces
				// it when configured, for detail rows too, since that choice looks only at isOpen.
				// Example: item arrow 0 with a folder normal arrow set hides the arrow, then shows
				// it with the folder icon.
				if(treeViewAttribute.getItemArrowIcoRes() != 0 ) {
					viewHolder.image_arrow.setImageResource(treeViewAttribute.getItemArrowIcoRes());
					viewHolder.image_arrow.setVisibility(View.VISIBLE);
				} else {
					viewHolder.image_arrow.setImageBitmap(null);
					viewHolder.image_arrow.setVisibility(View.GONE);
				}
	
				//加载文件夹展开图标属性
				if (entity.getIsOpen()) {
					if(treeViewAttribute.getFolderOpenArrowIcoRes() != 0 ) {
						viewHolder.image_arrow.setImageResource(treeViewAttribute.getFolderOpenArrowIcoRes());
						viewHolder.image_arrow.setVisibility(View.VISIBLE);
					}
					
				} else {
					if(treeViewAttribute.getFolderNormalArrowIcoRes() != 0 ) {
						viewHolder.image_arrow.setImageResource(treeViewAttribute.getFolderNormalArrowIcoRes());
						viewHolder.image_arrow.setVisibility(View.VISIBLE);
					}
				}
				
				//加载标签属性
				viewHolder.text_name.setText(entity.getName());
				
				// The text appearance is applied before color and size so that an explicit color
				// or size overrides the style.
				if(treeViewAttribute.getItemTextStyle() != 0)
					viewHolder.text_name.setTextAppearance(this.context, treeViewAttribute.getItemTextStyle());
				
				if(treeViewAttribute.getItemTextColor() != 0)
					viewHolder.text_name.setTextColor(treeViewAttribute.getItemTextColor());
				
				if(treeViewAttribute.getItemTextSize() != 0)
					viewHolder.text_name.setTextSize(treeViewAttribute.getItemTextSize());
				
				//加载项属性
				if(layout != null) {
					// Height and margins go only on a freshly inflated layout; recycled rows keep
					// what they were given then.
					if(treeViewAttribute.getItemHeightPixel()!= 0) {
                        layout.getLayoutParams().height = treeViewAttribute.getItemHeightPixel();
					}
                	
                	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                	layoutParams.setMargins(treeViewAttribute.getItemLeftMargin(), treeViewAttribute.getItemTopMargin(), treeViewAttribute.getItemRightMargin(), treeViewAttribute.getItemBottomMargin());
                	layout.setLayoutParams(layoutParams);
				}
				
				//加载文本上按钮
				if(treeViewAttribute.isShowButton()) {
					viewHolder.button_handler.setVisibility(View.VISIBLE);
					
					// Default label used when the attribute gives no button text.
					String text = "无标题";
					if(!TextUtils.isEmpty(treeViewAttribute.getItemButtonText()))
						text = treeViewAttribute.getItemButtonText();
					
					if(treeViewAttribute.getItemButtonHeight()!=0)
						viewHolder.button_handler.getLayoutParams().height = treeViewAttribute.getItemButtonHeight();
					
					if(treeViewAttribute.getItemButtonWidth()!=0)
						viewHolder.button_handler.getLayoutParams().width = treeViewAttribute.getItemButtonWidth();
					
					viewHolder.button_handler.setText(text);
					// The tag is refreshed on every bind, so a click on a recycled row reports the
					// node it now shows; a parse or listener failure is logged.
					viewHolder.button_handler.setTag(entity.toString());
					viewHolder.button_handler.setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View button) {
							try {
								JSONObject jsonData = new JSONObject(button.getTag().toString());
								if(clickButtonListener!= null) {
									clickButtonListener.onButtonClick(jsonData);
								}
							} catch(Exception e) {
								Log.error("tree事件处理失败：", e);
							}
						}
					});
				}

				// The row click handler reads this node's JSON back from this tag.
				viewHolder.text_tag.setTag(entity.toString());
				
				// The head icon is reset to wrap content; when it ends up visible it gets fresh
				// params carrying the indent below.
				viewHolder.image_head.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
				viewHolder.image_head.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
				
				//明细或文件
				if (entity.getIsDetail()) {
					//加载item头像图标
					if(treeViewAttribute.getItemIcoRes() != 0 ) {
						viewHolder.image_head.setImageResource(treeViewAttribute.getItemIcoRes());
						viewHolder.image_head.setVisibility(View.VISIBLE);
					} else {
						viewHolder.image_head.setImageBitmap(null);
						viewHolder.image_head.setVisibility(View.GONE);
					}
					
					//加载标签背景图
					if(treeViewAttribute.getItemTextBackgroundRes()!=0 ) {
						viewHolder.text_name.setBackgroundResource(treeViewAttribute.getItemTextBackgroundRes());
					} else if(treeViewAttribute.getItemTextBackgroundColor() != 0) {
						viewHolder.text_name.setBackgroundColor(treeViewAttribute.getItemTextBackgroundColor());
					}
					
				} else { //文件夹
					//加载文件夹展开图标
					if (entity.getIsOpen()) {
						if(treeViewAttribute.getFolderOpenIcoRes() != 0 ) {
							viewHolder.image_head.setImageResource(treeViewAttribute.getFolderOpenIcoRes());
							viewHolder.image_head.setVisibility(View.VISIBLE);
						} else {
							viewHolder.image_head.setImageBitmap(null);
							viewHolder.image_head.setVisibility(View.GONE);
						}
					} else {
						if(treeViewAttribute.getFolderNormalIcoRes() != 0 ) {
							viewHolder.image_head.setImageResource(treeViewAttribute.getFolderNormalIcoRes());
							viewHolder.image_head.setVisibility(View.VISIBLE);
						} else {
							viewHolder.image_head.setImageBitmap(null);
							viewHolder.image_head.setVisibility(View.GONE);
						}
					}
					
					//加载标签背景图
					if(treeViewAttribute.getFolderItemTextBackgroundRes()!=0 ) {
						viewHolder.text_name.setBackgroundResource(treeViewAttribute.getFolderItemTextBackgroundRes());
					} else if(treeViewAttribute.getFolderItemTextBackgroundColor() != 0) {
						viewHolder.text_name.setBackgroundColor(treeViewAttribute.getFolderItemTextBackgroundColor());
					}
					
					if(treeViewAttribute.getFolderItemHeightPixel()!=0) {
						viewHolder.text_name.getLayoutParams().height = treeViewAttribute.getFolderItemHeightPixel();
					}
				}
			
				// The indent grows with depth from zero at level 1; at level 3 with levelMargin 50
				// it is 100 px. It goes on the icon when shown, with a fixed 10 px gap before the
				// text, and otherwise straight on the text.
				Integer margin = (entity.getLevel() - 1) * levelMargin;
				
				if(viewHolder.image_head.getVisibility() == View.VISIBLE) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(margin, 0, 0, 0);
					viewHolder.image_head.setLayoutParams(lp);
					
					LinearLayout.LayoutParams lpText = (LinearLayout.LayoutParams) viewHolder.text_name.getLayoutParams();
					lpText.setMargins(10, 0, 0, 0);
					viewHolder.text_name.setLayoutParams(lpText);
				} else {
					LinearLayout.LayoutParams lpText = (LinearLayout.LayoutParams) viewHolder.text_name.getLayoutParams();
					lpText.setMargins(margin, 0, 0, 0);
					viewHolder.text_name.setLayoutParams(lpText);
				}
				
				// Per-node color and height are applied last, so they win over the attribute
				// settings above.
				if(entity.getItemBgColor() != null) {
					viewHolder.text_name.setBackgroundColor(entity.getItemBgColor());
				}

				if(entity.getItemHeight() != null) {
					viewHolder.text_name.getLayoutParams().height = entity.getItemHeight();
				}
				
				slideView.setClickable(true);
				
				slideView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View row) {
						try {
							View v = row.findViewById(ResourceManager.getId(context, "text_tag"));
							JSONObject jsonData = new JSONObject(v.getTag().toString());
							
							// Reset first so a JSON without "index" leaves it at -1 and the click
							// is ignored.
							selectedItemIndex = -1;
							if(jsonData.has("index")) {
								selectedItemIndex = jsonData.getInt("index");
							}
							
							//只有带索引的节点才处理点击
							if(selectedItemIndex != -1) {
								if (lastSelectedItemIndex != -1) {
									if (selectedItemIndex != lastSelectedItemIndex) {
										TreeViewInfo treeViewInfo = coll.get(lastSelectedItemIndex);
										setSelectState(treeViewInfo, false);
									}
								}

								TreeViewInfo tView = coll.get(selectedItemIndex);
								setSelectState(tView, true);
								// Children inserted below go after this row, so the stored index
								// still points at it after unfolding.
								lastSelectedItemIndex = selectedItemIndex;
								
								//进行了折叠处理
								if(jsonData.has("isAutoFold") && jsonData.getBoolean("isAutoFold")) {
									//修改成当前状态的背面状态
									tView.setIsOpen(!tView.getIsOpen());
									
									// isAutoFold in the row's JSON turns the click into a toggle;
									// isOpen was flipped just above, so false here means the node
									// was open and is now being closed.
									String id = tView.getId();
									String code = tView.getCode();
									TreeViewInfo tInfo = null;
	
									//节点是展开状态，进行了折叠操作
									if(!tView.getIsOpen()) {
										Iterator<TreeViewInfo> tViewIter = TreeViewAdapter.this.coll.iterator();
										
										// With a code, every descendant is removed by matching the
										// prefix code + "-", at any depth. Without a code, every
										// descendant is removed by following parentId down.
										if(code.trim().length() > 0) {
											while (tViewIter.hasNext()) {
												tInfo = tViewIter.next();
												
												if (tInfo.getCode().startsWith(code + "-") && !tInfo.getId().equals(id)) {
													tViewIter.remove();
												}
											}
										} else {
											// One pass collects ids as it removes, so a node goes
											// only if its parent was met earlier, relying on
											// parents preceding children in coll.
											List<String> ids = new ArrayList<String>();
											ids.add(id);
											while (tViewIter.hasNext()) {
												tInfo = tViewIter.next();
												
												if (ids.contains(tInfo.getParentId())) {
													ids.add(tInfo.getId());
													tViewIter.remove();
												}
											}
										}
									} else {
										//从原始数据中取出子节点，插入到当前节点之后
										
										int i = selectedItemIndex + 1;
										// Only direct children are copied back, each forced
										// closed, so grandchildren return only when their own
										// parent is opened. Example: a node at index 4 with two
										// children puts them at 5 and 6. They are the same objects
										// as in sourceColl, so their isOpen is reset there too.
										for(TreeViewInfo item: sourceColl) {
											if(item.getParentId().equals(id)) {
												item.setIsOpen(false);										
												coll.add(i, item);
												i++;
											}
										}
									}
								}
								
								// reBind runs on every indexed click, after the list changes and
								// before the click listener, which gets the JSON read from the tag
								// at the start of the click.
								handler.reBind();
								
								if(clickListener != null) {
									clickListener.onNodeClick(row, jsonData);
								}
							}
						} catch(Exception e) {
							Log.error("节点事件处理失败：", e);
						}
					}
				});
				
				// The after-render listener sees the row fully styled and with its click handler
				// attached.
				if(this.nodeRenderListener != null) {
					nodeRenderListener.onNodeAfterRender(slideView, jsonData);
				}
			}
		} catch(Exception e) {
			// A failure at any step is logged and the row is still returned, possibly only partly
			// styled.
			Log.error("视图加载失败：", e);
		}
		
		return slideView;
	}
}
