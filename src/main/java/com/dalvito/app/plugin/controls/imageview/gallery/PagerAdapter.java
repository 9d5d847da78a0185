package com.dalvito.app.plugin.controls.imageview.gallery;

/**
 * 图片浏览ViewPager的页面适配器
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
