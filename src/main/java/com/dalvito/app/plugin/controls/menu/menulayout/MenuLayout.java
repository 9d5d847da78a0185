/*
 * Builds a vertical menu container that turns each list of MenuInfo into an inflated list block
 * driven by a MenuViewAdapter. The setters only store sizes, paddings, margins, colour, image
 * loading and listeners in fields. bindData reads those fields when it runs, so settings must be
 * made before binding to reach a block. The first call to bindView or bindData clears any existing
 * children, such as the editor placeholder, and later calls only add. Dip setters convert at once
 * through dip2px, using the display density of the stored context.
 */
package com.dalvito.app.plugin.controls.menu.menulayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvito.app.plugin.controls.menu.MenuInfo;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Window;

import java.util.List;

import org.apache.log4j.Logger;

public class MenuLayout extends LinearLayout {
    private static final Logger Log = Logger.getLogger(MenuLayout.class);
    /**
     * Kept for resource id lookups in bindData and for the display density read by dip2px.
     */
    private Context context = null;

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        // The placeholder text shows only in the layout editor, and the first bind removes it
        // because firstBind is still true then.
        if (this.isInEditMode() && this.getChildCount() == 0) {
            TextView tv = new TextView(context);
            tv.setText("≡ MenuControl");
            tv.setGravity(Gravity.LEFT);
            this.addView(tv);
        }
        // Item padding defaults to 5dp on each side, so at density 2.0 each side becomes 10px.
        itemLeftPadding = dip2px(5);
        itemTopPadding = dip2px(5);
        itemRightPadding = dip2px(5);
        itemBottomPadding = dip2px(5);
    }

    public MenuLayout(Context context) {
        this(context, null);
    }

    public void setImageLoader(ImageLoader imageLoader)
    {
        this.imageLoader=imageLoader;
    }

    public void setImageDisplayoptions(DisplayImageOptions displayoptions)
    {
        this.imageDisplayoptions=displayoptions;
    }
    private boolean showBorder = true;

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    private int borderResId = 0;

    public void setBorderResId(int borderResId) {
        this.borderResId = borderResId;
    }

    private int listTemplateResId = 0;

    public void setListTemplateResId(int listTemplateResId) {
        this.listTemplateResId = listTemplateResId;
    }
    private int bgColor= Color.WHITE;
    /**
     * Does not change this view's own background. The colour is stored and used as the block
     * background when the border is off, and it is also handed to each adapter.
     */
    @Override
    public void setBackgroundColor(int color) {
        bgColor = color;
    }
    /**
     * Ensures that only the first bindView or bindData call clears the children, so later blocks
     * are appended to earlier ones.
     */
    private boolean firstBind = true;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions imageDisplayoptions = null;

    /**
     * Item paddings are held in pixels and passed on to every adapter created by bindData.
     */
    private int itemLeftPadding = 0;
    private int itemTopPadding = 0;
    private int itemRightPadding = 0;
    private int itemBottomPadding = 0;

    /**
     * Margins in pixels, applied through the layout params of each list block added by bindData.
     */
    private int leftMargin = 0;
    private int topMargin = 0;
    private int rightMargin = 0;
    private int bottomMargin = 0;

    /**
     * Inner padding in pixels of each list block, applied inside its border or background.
     */
    private int leftPadding = 0;
    private int topPadding = 0;
    private int rightPadding = 0;
    private int bottomPadding = 0;

    private int itemDescImageHeight = 0;
    private int itemDescImageWidth = 0;
    private int itemIcoImageHeight = 0;
    private int itemIcoImageWidth = 0;
    private int itemHeight = 0;

    public void setItemPaddingDip(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        this.itemLeftPadding = dip2px(leftPadding);
        this.itemTopPadding = dip2px(topPadding);
        this.itemRightPadding = dip2px(rightPadding);
        this.itemBottomPadding = dip2px(bottomPadding);
    }

    /**
     * Values are stored as raw pixels with no density conversion, unlike setItemPaddingDip.
     */
    public void setItemPaddingPixel(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        this.itemLeftPadding = leftPadding;
        this.itemTopPadding = topPadding;
        this.itemRightPadding = rightPadding;
        this.itemBottomPadding = bottomPadding;
    }

    public void setMarginPixel(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }

    public void setMarginDip(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.leftMargin = dip2px(leftMargin);
        this.topMargin = dip2px(topMargin);
        this.rightMargin = dip2px(rightMargin);
        this.bottomMargin = dip2px(bottomMargin);
    }

    public void setPaddingDip(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        this.leftPadding = dip2px(leftPadding);
        this.topPadding = dip2px(topPadding);
        this.rightPadding = dip2px(rightPadding);
        this.bottomPadding = dip2px(bottomPadding);
    }

    public void setItemDescImageHeightPixel(int itemDescImageHeight) {
        this.itemDescImageHeight = itemDescImageHeight;
    }

    public void setItemDescImageWidthPixel(int itemDescImageWidth) {
        this.itemDescImageWidth = itemDescImageWidth;
    }

    public void setItemDescImageHeightDip(int itemDescImageHeight) {
        this.itemDescImageHeight = dip2px(itemDescImageHeight);
    }

    public void setItemDescImageWidthDip(int itemDescImageWidth) {
        this.itemDescImageWidth = dip2px(itemDescImageWidth);
    }

    public void setItemIcoImageHeightPixel(int itemIcoImageHeight) {
        this.itemIcoImageHeight = itemIcoImageHeight;
    }

    public void setItemIcoImageWidthPixel(int itemIcoImageWidth) {
        this.itemIcoImageWidth = itemIcoImageWidth;
    }

    public void setItemIcoImageHeightDip(int itemIcoImageHeight) {
        this.itemIcoImageHeight = dip2px(itemIcoImageHeight);
    }

    public void setItemIcoImageWidthDip(int itemIcoImageWidth) {
        this.itemIcoImageWidth = dip2px(itemIcoImageWidth);
    }

    public void setItemHeightPixel(int height) {
        this.itemHeight = height;
    }

    public void setItemHeightDip(int height) {
        this.itemHeight = dip2px(height);
    }

    /**
     * Adds an arbitrary child view, sharing the same one-time clearing as bindData.
     */
    public void bindView(View view) {
        if (firstBind) {
            this.removeAllViews();
            firstBind = false;
        }
        this.addView(view);
    }

    public void bindData(List<MenuInfo> listData) {
        bindData(listData, -1);
    }

    /**
     * An index of -1 (the default overload) appends the block, and an index of 0 or more inserts
     * it at that child position. An empty list adds nothing but can still trigger the one-time
     * clear, and a null list throws NullPointerException at size().
     */
    public void bindData(List<MenuInfo> listData, int index) {
        if (firstBind) {
            this.removeAllViews();
            firstBind = false;
        }
        if (listData.size() > 0) {
            // Inflates the custom template when one was set, otherwise the default template looked
            // up by name.
            View template = Window.getView(this.getContext(),listTemplateResId != 0 ? listTemplateResId : ResourceManager.getLayoutId(context,"control_attribute_list_template"));
            if (this.showBorder) {
                // The default border drawable id is resolved once and cached in the field, so
                // later binds reuse it.
                if (borderResId == 0) {
                    borderResId = ResourceManager.getDrawableId(context,"control_menulayout_border");
                }
                template.setBackgroundResource(borderResId);
            } else {
                template.setBackgroundColor(bgColor);
            }
            // Each block fills the container's width and wraps its content height, offset by the
            // stored margins.
            LinearLayout.LayoutParams llyout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llyout.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

            template.setLayoutParams(llyout);
            template.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            ((ImageView) template.findViewById(ResourceManager.getId(context,"attr_head"))).setVisibility(View.GONE);
            ListView lstTemplate = (ListView) template.findViewById(ResourceManager.getId(context,"list_attr"));
            // Every current field value is copied to a new adapter here. Setter calls made after
            // binding therefore affect only blocks bound later, not ones already shown.
            MenuViewAdapter adapter = new MenuViewAdapter(this.getContext(), listData);
            adapter.setImageDisplayoptions(imageDisplayoptions);
            adapter.setImageLoader(imageLoader);
            adapter.setItemHeightPixel(itemHeight);
            adapter.setBackgroudColor(bgColor);
            adapter.setIcoImageWidthPixel(itemIcoImageWidth);
            adapter.setIcoImageHeightPixel(itemIcoImageHeight);
            adapter.setDescriptionImageHeightPixel(itemDescImageHeight);
            adapter.setDescriptionImageWidthPixel(itemDescImageWidth);
            adapter.setItemPaddingPixel(itemLeftPadding, itemTopPadding, itemRightPadding, itemBottomPadding);
            // Each listener is passed only if one was set; otherwise the adapter's matching setter
            // is never called.
            if (this.clickListener != null) {
                adapter.setItemClickListener(this.clickListener);
            }
            if (this.longClickListener != null) {
                adapter.setItemLongClickListener(this.longClickListener);
            }
            if (this.renderListener != null) {
                adapter.setItemRenderListener(this.renderListener);
            }
            lstTemplate.setAdapter(adapter);
            if (index >= 0) {
                this.addView(template, index);
            } else {
                this.addView(template);
            }
        }
    }

    /**
     * Converts dp to pixels by multiplying by density and adding 0.5 before the int cast, rounding
     * non-negative results to the nearest pixel. For example, 5dp at density 1.5 gives 7.5 + 0.5 =
     * 8.
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Listeners are held here until bindData hands them to each new adapter.
     */
    private MenuViewAdapter.onMenuItemRenderListener renderListener;

    public void setOnMenuRenderListener(MenuViewAdapter.onMenuItemRenderListener listener) {
        renderListener = listener;
    }

    private MenuViewAdapter.onMenuItemClickListener clickListener;

    public void setOnMenuItemClickListener(MenuViewAdapter.onMenuItemClickListener listener) {
        clickListener = listener;
    }

    private MenuViewAdapter.onItemLongClickListener longClickListener;

    public void setOnMenuItemLongClickListener(MenuViewAdapter.onItemLongClickListener listener) {
        longClickListener = listener;
    }
}
