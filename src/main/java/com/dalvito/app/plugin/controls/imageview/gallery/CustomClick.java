/*
 * Serializable holder for one extra share button: its index, label, bitmap logo, click handler and
 * activity-result callback, all public fields the caller sets.
 */
package com.dalvito.app.plugin.controls.imageview.gallery;

import android.graphics.Bitmap;
import android.view.View;

import java.io.Serializable;

public class CustomClick implements Serializable{

    private static final long serialVersionUID = 1L;
    public int index;

    public String label;

    public Bitmap logo;

    public View.OnClickListener listener;

    public Gallery.OnActivityResultListener activityResultListener;
}
