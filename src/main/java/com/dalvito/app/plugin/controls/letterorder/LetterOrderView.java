/*
 * Draws a vertical index bar of 29 fixed keys in equal-height rows and turns touches on it into
 * key selections. setLetters picks which keys are enabled: they draw in the normal color and
 * accept touches, and the rest draw in the disabled color and ignore touches. dispatchTouchEvent
 * maps the touch height to a row, records it in choose and calls invalidate so onDraw highlights
 * that row. On press it shows a key tip view, hides it on release, and shows a family-name tip
 * that a Handler hides after millis; each accepted event goes to the listener. The constructor
 * must run onInit before setLetters, and the tip views must be set before init(), which creates
 * that Handler and adds non-page views to the window.
 */
package com.dalvito.app.plugin.controls.letterorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 字母索引排序的组件 <br/>
 * LetterOrderView
 */
public class LetterOrderView extends View {

    /**
     * Used only by init to report tip views that were never set.
     */
    private final static Logger Log = Logger.getLogger(LetterOrderView.class);
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Order here is the on-screen row order, and each index is the value stored in hashLetters,
     * enabledList and choose.
     */
    private String[] letterKeys = { "↑", "☆", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#" };
    /**
     * Maps each key string to its row index. It is filled by onInit and stays null in edit mode.
     */
    private Map<String, Integer> hashLetters = null;
    /**
     * -1 means no row is highlighted. ACTION_UP does not reset it, so the last chosen row stays
     * highlighted after release.
     */
    private int choose = -1;// 选中的key的在letters中的位置
    private Paint paint = new Paint();
    boolean showBkg = false;
    private Context context = null;
    private Activity activity = null;
    private Handler handler = null;
    private OverlayThread overlayThread = null;
    /**
     * Delay before OverlayThread hides the family-name tip after the finger lifts.
     */
    private long millis = 1500;// 关闭时间
    /**
     * Pixels, set through dip2px. Text moves right by offsetX while the active background bitmap
     * moves left by the same amount; offsetY shifts only that bitmap.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Always pixels; setTextSize converts from sp first.
     */
    private int textSize = 20;
    private int textColor = 0xff000000;
    private int disabledTextColor = 0xff000000;
    private int activeTextColor = 0xff000000;
    private int activeTextBgColor = 0xffffff00;

    /**
     * Zero means no active background image, since onDraw only decodes IDs greater than zero.
     */
    private int activeBgResId = 0;
    private LayoutInflater mInflater = null;
    private Boolean enabled = true;// 是否可用
    private boolean isShowFamilyNameTip = true;
    /**
     * True when the tip view belongs to the activity layout and is only toggled. False means init
     * adds it to the WindowManager as a separate window.
     */
    private boolean familyNameViewInPage = false;
    private View familyNameTipView = null;// 姓氏的视图
    private int familyNameTipViewGravity = Gravity.CENTER;

    private boolean isShowKeyTip = true;
    private boolean keyViewInPage = false;
    private View keyTipView = null;// 当KEY的视图
    private int keyTipViewGravity = Gravity.CENTER;

    /**
     * Keys supplied by the caller; strings not found in letterKeys are skipped.
     */
    private String[] letters = null;
    private boolean isShowActiveVibrator = false;
    /**
     * Indices into letterKeys. They decide both the color in onDraw and whether dispatchTouchEvent
     * accepts a touch on that row.
     */
    private List<Integer> enabledList = new ArrayList<Integer>();
    /**
     * Fetched lazily on the first vibration and reused afterwards.
     */
    private Vibrator vib = null;

    /**
     * In edit mode the context is not stored and onInit does not run, so hashLetters, mInflater
     * and activity stay null. Otherwise the context must be an Activity, or the cast throws
     * ClassCastException.
     */
    public LetterOrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            this.context = context;
            this.activity = (Activity) context;
            onInit();
        }
    }

    public LetterOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterOrderView(Context context) {
        this(context, null);
    }

    /**
     * 设置字体大小(单位为sp)
     * 
     * @param size
     */
    public void setTextSize(int size) {
        // For example, size 14 with scaledDensity 2.0 gives 14 * 2 + 0.5 = 28.5, which truncates
        // to 28 px.
        textSize = sp2px(size);
    }

    public boolean isShowFamilyNameTip() {
        return isShowFamilyNameTip;
    }

    public void setShowFamilyNameTip(boolean isShowFamilyNameTip) {
        this.isShowFamilyNameTip = isShowFamilyNameTip;
    }

    public boolean isShowKeyTip() {
        return isShowKeyTip;
    }

    public void setShowKeyTip(boolean isShowKeyTip) {
        this.isShowKeyTip = isShowKeyTip;
    }

    /**
     * 设置字体大小(单位为px)
     * 
     * @param size
     */
    public void setTextSizePixel(int size) {
        textSize = size;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getDisabledTextColor() {
        return disabledTextColor;
    }

    /**
     * 设置不可用的文本的颜色
     * 
     * @param disabledTextColor
     */
    public void setDisabledTextColor(int disabledTextColor) {
        this.disabledTextColor = disabledTextColor;
    }

    /**
     * 设置文本的颜色
     * 
     * @param textColor
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getActiveTextBgColor() {
        return activeTextBgColor;
    }

    /**
     * 选中的文本字母的背景颜色
     * 
     * @param activeTextBgColor
     */
    public void setActiveTextBgColor(int activeTextBgColor) {
        this.activeTextBgColor = activeTextBgColor;
    }

    public int getActiveTextColor() {
        return activeTextColor;
    }

    /**
     * 选中的文本字母的颜色
     * 
     * @param activeTextColor
     */
    public void setActiveTextColor(int activeTextColor) {
        this.activeTextColor = activeTextColor;
    }

    public int getActiveBgResId() {
        return activeBgResId;
    }

    /**
     * 选中的文本的字母的背景图片资源文件ID
     * 
     * @param activeBgResId
     */
    public void setActiveBgResId(int activeBgResId) {
        this.activeBgResId = activeBgResId;
    }

    public boolean isShowActiveVibrator() {
        return isShowActiveVibrator;
    }

    /**
     * 是否启用震动效果即时文本在改变时的震动效果(true:启用震动,false:关闭震动)
     * 
     * @param isShowActiveVibrator
     */
    public void setShowActiveVibrator(boolean isShowActiveVibrator) {
        this.isShowActiveVibrator = isShowActiveVibrator;
    }

    public void setOffsetX(int offsetX) {
        // Converts dp to px; the same applies to offsetY below.
        this.offsetX = dip2px(offsetX);
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = dip2px(offsetY);
    }

    public String[] getLetters() {
        return this.letters;
    }

    /**
     * 可以使用的字母的对象值(key,如：A,C,D,E,R)
     * 
     * @param letters
     */
    public void setLetters(String[] letters) {
        // Rebuilds enabledList from scratch on each call. For example, {"A", "C", "?"} gives [2,
        // 4] and drops "?". A null or empty array leaves every key disabled, and duplicates only
        // add repeated indices, which contains() ignores. hashLetters must already exist.
        this.letters = letters;
        this.enabledList = new ArrayList<Integer>();
        if (null != this.letters && this.letters.length > 0) {
            for (int i = 0; i < letters.length; i++) {
                String s = letters[i];
                if (hashLetters.containsKey(s)) {
                    this.enabledList.add(this.hashLetters.get(s));
                }
            }
        }
    }

    /**
     * 自定关闭的时间
     * 
     * @param millis
     */
    public void setAutoCloseDelayMillis(long millis) {
        this.millis = millis;
    }

    /**
     * 设置背景的透明度值
     * 
     * @param value
     */
    public void setAlpha(Integer value) {
        // Changes the alpha of the background drawable, which must be set. Drawable alpha runs
        // from 0 to 255.
        this.getBackground().setAlpha(value);
    }

    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * 设置是否启用
     * 
     * @param enabled
     */
    public void setEnabled(Boolean enabled) {
        // Takes a boxed Boolean, so it overloads View.setEnabled(boolean) instead of overriding
        // it.
        this.enabled = enabled;
    }

    public String[] getLetterKeys() {
        return letterKeys;
    }

    public int getFamilyNameTipViewGravity() {
        return familyNameTipViewGravity;
    }

    /**
     * 弹出姓名提示的位置
     * 
     * @param tipViewGravity
     */
    public void setFamilyNameTipViewGravity(int tipViewGravity) {
        this.familyNameTipViewGravity = tipViewGravity;
    }

    /**
     * 设置姓氏提示的XML文件ID
     * 
     * @param layoutId
     */
    public void setFamilyNameTipLayoutId(int layoutId) {
        this.familyNameViewInPage = false;
        // Inflating with no parent leaves the view unattached, so init can add it to the
        // WindowManager as its own window.
        View view = mInflater.inflate(layoutId, null);
        this.familyNameTipView = view;
    }

    /**
     * 设置姓氏提示的视图ID
     * 
     * @param viewId
     */
    public void setFamilyNameTipViewId(int viewId) {
        // The activity must already hold this ID in its content view. A null result leaves the tip
        // unset, and init then shows the warning toast.
        View view = activity.findViewById(viewId);
        this.setFamilyNameTipView(view);
    }

    /**
     * 设置姓氏提示的视图(提示的视图是页面内的视图,可以之前先把姓氏组件隐藏)
     * 
     * @param view
     */
    public void setFamilyNameTipView(View view) {
        // A page view is only shown and hidden; init never adds it to the window.
        this.familyNameViewInPage = true;
        this.familyNameTipView = view;
    }

    public View getFamilyNameTipView() {
        return familyNameTipView;
    }

    /**
     * 弹出KEY值得提示位置
     * 
     * @param tipViewGravity
     */
    public void setKeyTipViewGravity(int tipViewGravity) {
        this.keyTipViewGravity = tipViewGravity;
    }

    /**
     * 设置字母KEY值的XML文件ID
     * 
     * @param layoutId
     */
    public void setKeyTipLayoutId(int layoutId) {
        this.keyViewInPage = false;
        View view = mInflater.inflate(layoutId, null);
        this.keyTipView = view;
    }

    /**
     * 设置字母KEY值提示的页面视图ID
     * 
     * @param viewId
     */
    public void setKeyTipViewId(int viewId) {
        View view = activity.findViewById(viewId);
        this.setKeyTipView(view);
    }

    /**
     * 设置字母KEY值提示的视图(提示的视图是页面内的视图,可以之前先把提示视图组件隐藏)
     * 
     * @param view
     */
    public void setKeyTipView(View view) {
        this.keyViewInPage = true;
        this.keyTipView = view;
    }

    public View getKeyTipView() {
        return keyTipView;
    }

    protected void onInit() {
        // Maps each key to its row index, e.g. "↑" to 0, "A" to 2 and "#" to 28.
        mInflater = LayoutInflater.from(this.context);
        if (this.hashLetters == null) {
            this.hashLetters = new HashMap<String, Integer>();
        }
        for (int i = 0; i < this.letterKeys.length; i++) {
            this.hashLetters.put(this.letterKeys[i], i);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division, so a 600 px view gives 20 px rows that fill 580 px and leave 20 px
        // unused at the bottom.
        int singleHeight = height / letterKeys.length;
        float yPos = 0f;
        float xPos = 0f;
        for (int i = 0; i < letterKeys.length; i++) {
            if (this.enabledList.contains(i)) {
                paint.setColor(textColor);
            } else {
                paint.setColor(disabledTextColor);
            }
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            // 计算绘画的x，y轴
            xPos = offsetX + (width / 2 - paint.measureText(letterKeys[i]) / 2);
            // yPos is the text baseline at the bottom of each row; with 20 px rows, row 0 sits at
            // 20 and row 2 at 60.
            yPos = yPos + singleHeight;
            // The chosen row overrides the enabled or disabled color, even if that key was later
            // disabled.
            if (i == choose) {
                paint.setColor(activeTextColor);// 激活文本的颜色
                paint.setFakeBoldText(true);// 设置粗体
                // 激活时的背影
                if (this.activeBgResId > 0) {
                    // Reads the resource density so the bitmap is decoded at that density. The
                    // bitmap is decoded again on every draw of the chosen row, with its top edge
                    // at the row top plus offsetY.
                    TypedValue value = new TypedValue();
                    context.getResources().getValue(activeBgResId, value, true);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inTargetDensity = value.density;
                    Bitmap bitmap = BitmapFactory.decodeResource(context
                            .getResources(), activeBgResId, opts);
                    canvas.drawBitmap(bitmap, width / 2 - offsetX, yPos
                            - singleHeight + offsetY, null);
                }
            }
            canvas.drawText(letterKeys[i], xPos, yPos, paint);
            // Clears fake bold and color so the next row starts from defaults. That is why
            // typeface, anti-aliasing and size are set again on every pass.
            paint.reset();
        }
    }

    /**
     * Handles every event itself and never calls super, so all touches stop here. The row is the
     * touch height divided by the same integer row height onDraw uses.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Maps the touch height to a row index with the row height onDraw uses. For example, with
        // a height of 600 px and 29 keys, rows are 20 px high and y = 570 gives row 28, "#".
        final int c = (int) (y / (getHeight() / letterKeys.length));
        // 不在范围内，则直接不处理；抬起时仍隐藏KEY的提示
        if (c < 0 || c > (letterKeys.length - 1) || null == letterKeys[c]
                || letterKeys[c].trim().length() == 0
                || !this.enabledList.contains(c)) {
            // Touches on disabled or out-of-range rows leave choose and any shown tip unchanged,
            // so a drag across disabled keys keeps the previous key highlighted. A release there
            // still hides the key tip, but the listener is not called and no family-name tip
            // appears.
            if (action == MotionEvent.ACTION_UP && isShowKeyTip) {
                this.setKeyViewState(false);
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:// 按下
                showBkg = true;
                // Always true here, because the guard above already rejected out-of-range rows.
                if (c >= 0 && c < letterKeys.length) {
                    if (isShowFamilyNameTip) {
                        this.setFamilyNameViewState(false);
                    }
                    if (isShowKeyTip) {
                        // Vibration is nested under the key-tip flag, so turning off the key tip
                        // also turns off vibration.
                        this.showVibrator();
                        this.setKeyViewState(true);
                    }
                    if (listener != null) {
                        // Both tip views are passed in so the listener can fill in their content;
                        // this class only toggles their visibility.
                        listener.onTouchingLetterChanged(event, keyTipView,
                                familyNameTipView, letterKeys[c], c);
                    }
                    choose = c;// 记录选中的位置
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:// 移动
                // Acts only when the finger enters a new row, so the listener and vibration fire
                // once per row change, not on every move event.
                if (oldChoose != c && c >= 0 && c < letterKeys.length) {
                    if (isShowFamilyNameTip) {
                        this.setFamilyNameViewState(false);
                    }
                    if (isShowKeyTip) {
                        this.showVibrator();
                        this.setKeyViewState(true);
                    }

                    if (listener != null) {
                        listener.onTouchingLetterChanged(event, keyTipView,
                                familyNameTipView, letterKeys[c], c);
                    }
                    choose = c;
                    invalidate();// 刷新组件
                }
                break;
            case MotionEvent.ACTION_UP:// 抬起
                showBkg = false;
                if (c >= 0 && c < letterKeys.length) {
                    if (isShowKeyTip) {
                        this.setKeyViewState(false);
                    }
                    // 重置选中的项目
                    if (isShowFamilyNameTip) {
                        // Shows the family-name tip and starts its auto-hide timer. This needs the
                        // Handler that init creates.
                        this.setFamilyNameViewState(true);
                    }
                    if (listener != null) {
                        // The listener also receives the UP event, with the row under the finger
                        // at release.
                        listener.onTouchingLetterChanged(event, keyTipView,
                                familyNameTipView, letterKeys[c], c);
                    }
                    invalidate();
                }
                break;
        }
        return true;// 中断事件的再传递.
    }

    /**
     * 显示震动的小段时间
     */
    private void showVibrator() {
        // Does nothing unless setShowActiveVibrator(true) was called.
        if (this.isShowActiveVibrator) {
            if (vib == null) {
                vib = (Vibrator) context
                        .getSystemService(Context.VIBRATOR_SERVICE);
            }
            // 震动10毫秒 但是介于手机机型不同，使用请务必做好测试，否则不是所有的手机都会震动
            vib.vibrate(10);
        }
    }

    private void setKeyViewState(boolean isShow) {
        if (null != this.keyTipView) {
            if (isShow) {
                this.keyTipView.setVisibility(View.VISIBLE);
            } else {
                // Uses GONE, while init starts the view as INVISIBLE; either way it stays hidden
                // until the first accepted press.
                this.keyTipView.setVisibility(View.GONE);
            }
        }
    }

    private void setFamilyNameViewState(boolean isShow) {
        if (null != this.familyNameTipView) {
            if (isShow) {
                this.familyNameTipView.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the timer instead of stacking runs.
                // With 1500 ms, releases at 0 ms and 1000 ms hide the tip at 2500 ms.
                handler.removeCallbacks(overlayThread);
                // 延迟一定的时间去掉,如：1500ms;
                handler.postDelayed(overlayThread, millis);
            } else {
                this.familyNameTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置默认关闭为隐藏模式,如果使用的是外部的姓氏或KEY的界面
     */
    public void init() {
        // Call this after the tip views and show flags are set. Each tip is handled on its own, so
        // a missing key tip view still leaves the family-name tip set up.
        if (this.isShowKeyTip) {
            if (null == this.keyTipView) {
                Toast
                        .makeText(
                                this.context,
                                "Please set family name tip view;you can call setKeyTipView method or call setKeyTipViewId method",
                                Toast.LENGTH_LONG).show();
                LetterOrderView.Log
                        .error("字母排序组件初始化错误，请设置字母弹出提示遮罩层，可调用 setKeyTipView 或者  setKeyTipViewId方法,或者调用 setShowKeyTip 禁用显示");
                // A missing key tip view still leaves the family-name tip set up below.
            } else {
                // Hidden until the first accepted press makes it visible.
                this.keyTipView.setVisibility(View.INVISIBLE);
                if (!keyViewInPage) {
                    // 不在组件内，新建提示TIP相对于Activity而言是一个新的组件
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION,
                            0,
                            PixelFormat.TRANSLUCENT);

                    // A WRAP_CONTENT translucent application window, placed on screen by the
                    // chosen gravity.
                    lp.gravity = this.keyTipViewGravity;
                    WindowManager wm = (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE);
                    wm.addView(keyTipView, lp);
                }
            }
        }

        if (this.isShowFamilyNameTip) {
            if (null == this.familyNameTipView) {
                Toast
                        .makeText(
                                this.context,
                                "Please set family name tip view;you can call setFamilyNameTipView method or call setFamilyNameTipViewId method",
                                Toast.LENGTH_LONG).show();
                LetterOrderView.Log
                        .error("字母排序组件初始化错误，请设置姓氏弹出提示遮罩层，可调用 setFamilyNameTipView 或者  setFamilyNameTipViewId 方法,或者调用 setShowFamilyNameTip 禁用显示");
            } else {
                // new Handler() binds to the calling thread's Looper, so init must run on the UI
                // thread. It is created only here, and only when a family-name tip view exists.
                handler = new Handler();
                overlayThread = new OverlayThread();
                this.familyNameTipView.setVisibility(View.INVISIBLE);
                if (!familyNameViewInPage) {
                    // 不在组件内，新建提示TIP相对于Activity而言是一个新的组件
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION,
                            0,
                            PixelFormat.TRANSLUCENT);
                    // 设置在屏幕中的摆放位置.
                    lp.gravity = this.familyNameTipViewGravity;
                    WindowManager wm = (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE);
                    wm.addView(familyNameTipView, lp);
                }
            }
        }
    }

    /**
     * 隐藏姓氏的提示
     * 
     * @ClassName: OverlayThread
     * 
     */
    private class OverlayThread implements Runnable {
        public void run() {
            // Runs on the handler's thread after the delay and hides the tip; a later release
            // cancels and reschedules it.
            familyNameTipView.setVisibility(View.GONE);
        }
    }

    /**
     * * 根据手机的分辨率从 sp 的单位 转成为 px(像素) *
     * 
     * @param spValue
     * @return
     */
    public int sp2px(float spValue) {
        // For example, 20 sp at scaledDensity 1.5 gives 30.5, which truncates to 30 px; the added
        // 0.5 rounds to the nearest pixel.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     * 
     * @param dpValue
     * @return
     */
    public int dip2px(float dpValue) {
        // For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dispatchTouchEvent above returns without calling super, so View's own dispatch never reaches
     * this method for this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 触摸响应接口
     * 
     * @ClassName: OnTouchingLetterChangedListener
     * 
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * position is the index in letterKeys and motionKey is the string at that index. It is
         * called on press, on each move into a new row, and on release over an enabled row.
         */
        public void onTouchingLetterChanged(MotionEvent event, View keyHintView,
                View nameHintView, String motionKey, Integer position);
    }

    /**
     * 设置索引的方法回调
     * 
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        // Holds a single listener: a new one replaces the old, and null stops callbacks.
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

}
