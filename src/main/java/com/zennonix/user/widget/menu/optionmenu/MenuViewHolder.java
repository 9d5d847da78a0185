/*
 * Holds public references to the views of a menu row template: the outer and content containers,
 * the text block, the main and description icons, and several text labels. Other code assigns and
 * reads these fields directly.
 */
package com.zennonix.user.widget.menu.optionmenu;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuViewHolder
{
     public  LinearLayout rl_template ;
    public  LinearLayout rl_template_content ;
     /**文本标签*/
     public   LinearLayout  ll_text;
     /**菜单图标*/
     public   ImageView image_logo;
     /**菜单描述图标*/
     public   ImageView image_description;
     /**主文本*/
     public   TextView  text_title;
     /**副文本*/
     public   TextView  text_sub_title;
     /**描述文本*/
     public   TextView  text_description;
     /**标签文本*/
     public   TextView  text_tag;
     /**更多文本*/
     public   TextView  text_more;
     public   TextView  text_alpha;
}
