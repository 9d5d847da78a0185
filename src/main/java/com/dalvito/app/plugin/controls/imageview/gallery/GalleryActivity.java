/*
 * Shows a list of images full-screen, one per page, with zoom, pan, share, save and optional
 * comment and love counts. onCreate reads its settings from the Gallery singleton's
 * galleryParameters. It builds mImageList from a folder listing, a single URL or local path, or a
 * JSON array, and hands it to a ViewPager whose adapter creates one ImageViewTouch per page and
 * loads it through Universal Image Loader. A touch listener on the pager feeds a gesture detector
 * and a scale detector, and passes the event on to the pager only when the current image does not
 * overflow both side edges. galleryData follows the selected page, and LoadAsyncTask runs toolbar
 * fetches and actions in the background, tracked in runningTasks.
 */
package com.dalvito.app.plugin.controls.imageview.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import cn.sharesdk.onekeyshare.CustomerLogo;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalvito.app.plugin.controls.button.DrawableButton;
import com.dalvito.app.plugin.controls.layout.TitleLayout;
import com.dalvito.app.utils.IOUtils;
import com.dalvito.app.utils.PathUtils;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Tips;
import com.dalvito.app.utils.TypeConverter;
import com.dalvito.app.utils.Window;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the flip and grid toolbar buttons; onClick also matches the
 * menu, save, forward and cancel ids.
 */
public class GalleryActivity extends Activity implements View.OnClickListener {
	private static final Logger Log = Logger.getLogger(GalleryActivity.class);

	private static GalleryActivity INSTANCE = null;

	/**
	 * Lower bound for decodeFile: halving stops before either side would drop under 400 pixels.
	 */
	private static final int REQUIRED_BITMAP_SIZE = 400;
	/**
	 * Converted to pixels in onCreate by screen density; at density 2.0 this gives 40 * 2 + 0.5 =
	 * 80.5, truncated to 80 px.
	 */
	private static final int PAGER_MARGIN_DP = 40;
	/**
	 * Duration in milliseconds of the fade-in and fade-out animations in showTools.
	 */
	private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;

	public static final Integer DATA_TYPE_FOLDER = 0;
	public static final Integer DATA_TYPE_JSON = 1;
	public static final Integer DATA_TYPE_URL = 2;

	// 一些静态变量
	public static final String RES_KEY = "res_key";
	public static final String CUSTOM_CLICK = "custom_click";
	public static final String GALLERY_FOLDER = "gallery_path";
	public static final String GALLERY_DATA = "gallery_data";
	public static final String GALLERY_URL = "gallery_url";
	public static final String CACHE_PATH = "cache_path";
	public static final String SHOW_HEADER = "show_header";
	public static final String CLICK_CLOSED = "click_closed";
	public static final String DATA_SOURCE_TYPE = "data_source_type";

	// 页面变量
	private ViewPager mViewPager;
	private ImagePagerAdapter mPagerAdapter;
	private ZoomControls mZoomButtons;
	private TextView mPicName;
	private ViewGroup mBottomDescription;
	private ViewGroup mBottomToolBar;

	// gesture variables
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;

	/**
	 * True from onScaleBegin until 300 ms after onScaleEnd. While it is set, scroll and long press
	 * are ignored, the gesture detector gets no events and no touches are passed to the pager.
	 */
	private boolean mOnScale = false;
	/**
	 * Set on any pager scroll callback or when dragging starts, and cleared when the pager settles
	 * or goes idle. While it is true, the touch listener feeds neither detector.
	 */
	private boolean mOnPagerScoll = false;
	/**
	 * Set in onStop and cleared in onStart. While it is true, dispatchTouchEvent swallows every
	 * touch, and scroll and double tap return false.
	 */
	private boolean mPaused;
	/**
	 * Mirrors the last argument given to showTools, so a single tap knows whether to hide or show
	 * the controls.
	 */
	private boolean mControlsShow = false;
	private boolean isShowHeader = true;
	/**
	 * When true, a single tap finishes the activity instead of toggling the controls.
	 */
	private boolean isClickClosed = false;

	/**
	 * Taken from the Gallery singleton in onCreate; when it is null, the activity finishes before
	 * any view is looked up.
	 */
	public GalleryParameters galleryParameters;
	private Gallery.DataType dataType;
	private String galleryPath = "";
	private String galleryUrl = "";
	private String shareUrl = "";
	private String thumbUrl = "";
	private String contentId = "";

	private List<CustomClick> customClicks = null;
	private List<CustomerLogo> customers = null;
	private Gallery.OnToolBarEventListener onToolBarEventListener = null;
	private Gallery.OnActivityResultListener onActivityResultListener = null;
	private Gallery.OnToolBarDataSourceHandlerListener onToolBarDataSourceHandlerListener = null;

	// gallery
	private TitleLayout titleLayout;
	private TitleLayout titleGridView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private RelativeLayout galleryPager = null;
	private RelativeLayout galleryGridView = null;
	private RelativeLayout galleryMenu = null;

	private DrawableButton toolButtonComment = null;
	private DrawableButton toolButtonLove = null;
	private DrawableButton toolButtonFlip = null;
	private DrawableButton toolButtonGridView = null;
	private DrawableButton toolButtonReaded = null;
	private DrawableButton toolButtonForwad = null;

	/**
	 * Alternates between 0 and 1 on each flip click and is passed to Window.screenOrientation.
	 */
	private int screenOrientation = 0;

	/**
	 * Built once in onCreate. The pager count, the page views, the grid adapter and page selection
	 * all index into this list.
	 */
	private List<GalleryData> mImageList;

	/**
	 * The item on the current page: the first item after onCreate, then replaced in
	 * onPageSelected. The title, description, menu, save and share code all read it.
	 */
	private GalleryData galleryData = null;
	private DisplayImageOptions options;

	private Intent itent = null;
	/**
	 * Set to true after a comment or love action succeeds.
	 */
	private boolean isNeedResult = false;

	/**
	 * Resolved by resource name in onCreate so onClick can compare a clicked view's id against
	 * them.
	 */
	private int flipId = 0;
	private int gridViewId = 0;
	private int menuId = 0;
	private int saveId = 0;
	private int forwadId = 0;
	private int cancelId = 0;

	/**
	 * Set by updateShowInfo from whether the current item has any text; showTools fades the
	 * description bar in only when this is true.
	 */
	private boolean isShowDescription = true;
	private int mPosition;
	/**
	 * Maps "flag_contentId", for example "2_42" for a love action on id 42, to whether a
	 * LoadAsyncTask for that pair is running. startLoadData sets the entry to true and
	 * onPostExecute sets it back to false.
	 */
	protected HashMap<String, Boolean> runningTasks = new HashMap<String, Boolean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Ids are looked up by name through ResourceManager, so the layout must define each of
		// these names.
		flipId = ResourceManager.getId(this, "item_tool_flip");
		gridViewId = ResourceManager.getId(this, "item_tool_gridview");
		menuId = ResourceManager.getId(this, "galleryMenu");
		saveId = ResourceManager.getId(this, "item_tool_save");
		forwadId = ResourceManager.getId(this, "item_tool_forwad");
		cancelId = ResourceManager.getId(this, "item_tool_cancel");

		// The layout has to be in place before any findViewById below returns a view.
		setContentView(ResourceManager.getLayoutId(this, "control_gallery"));

		itent = this.getIntent();

		// 单例对象赋值
		Gallery.getInstance().context = this; // 对象新引用

		galleryParameters = Gallery.getInstance().galleryParameters;

		// Without parameters nothing else is set up; the activity shows a toast and closes.
		if (galleryParameters == null) {
			Tips.showToastText(this, "页面打开失败");
			finish();
		} else {
			dataType = galleryParameters.getDataType();
			galleryPath = galleryParameters.getFolder();
			galleryUrl = galleryParameters.getPicUrl();
			shareUrl = galleryParameters.getShareUrl();
			thumbUrl = galleryParameters.getThumbUrl();
			isClickClosed = galleryParameters.isClickClosed();
			isShowHeader = galleryParameters.isShowHeader();
			customClicks = galleryParameters.getShareCustomClicks();
			onActivityResultListener = galleryParameters
					.getOnActivityResultListener();
			onToolBarEventListener = galleryParameters
					.getOnToolBarEventListener();
			onToolBarDataSourceHandlerListener = galleryParameters
					.getOnToolBarDataSourceHandlerListener();
			contentId = galleryParameters.getContentId();

			galleryPager = (RelativeLayout) findViewById(ResourceManager.getId(
					this, "galleryPager"));

			// 标题栏赋值
			titleLayout = (TitleLayout) findViewById(ResourceManager.getId(
					this, "common_control_title"));
			titleLayout.findViewById(
					ResourceManager.getId(this, "title_divider"))
					.setVisibility(View.INVISIBLE);
			// ARGB colour with alpha 0x90, so the title bar is a partly see-through black over the
			// image.
			titleLayout.setBackgroundColor(Color.parseColor("#90000000"));
			titleLayout.setTitleMode(TitleLayout.TitleMode.LeftRight);
			titleLayout.setTitleColor(Color.WHITE);
			titleLayout.setRightButtonDrawable(ResourceManager
					.getDrawableId(this,
							"control_gallery_forward"));
			// The right title button shares whatever galleryData holds at the time of the click.
			titleLayout.rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareImage();
				}
			});
			galleryGridView = (RelativeLayout) findViewById(ResourceManager
					.getId(this, "galleryGridView"));
			titleGridView = (TitleLayout) findViewById(ResourceManager.getId(
					this, "control_title_gridview"));
			titleGridView.findViewById(
					ResourceManager.getId(this, "title_divider"))
					.setVisibility(View.INVISIBLE);
			titleGridView.setBackgroundColor(Color.BLACK);
			titleGridView.setTitleMode(TitleLayout.TitleMode.Left);
			// The grid title's left button only hides the grid overlay, returning to the pager.
			titleGridView.leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					galleryGridView.setVisibility(View.GONE);
				}
			});

			galleryMenu = (RelativeLayout) findViewById(ResourceManager.getId(
					this, "galleryMenu"));
			toolButtonForwad = (DrawableButton) findViewById(ResourceManager
					.getId(this, "item_tool_forwad"));

			// An empty or failed URI shows the gallery_empty drawable. The view is reset before
			// loading so a recycled page does not keep showing the old bitmap. Disk caching is on,
			// which saveImage needs to find the file. RGB_565 uses two bytes per pixel, and each
			// image fades in over 300 ms.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(
							ResourceManager.getDrawableId(this, "gallery_empty"))
					.showImageOnFail(
							ResourceManager.getDrawableId(this, "gallery_empty"))
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();

			mBottomDescription = (ViewGroup) findViewById(ResourceManager.getId(this, "ll_bottom_description"));
			mBottomToolBar = (ViewGroup) findViewById(ResourceManager.getId(this, "ll_bottom_toolbar"));
			
			// Stored in static fields of Gallery so other code can recognise these two toolbar
			// buttons by id.
			Gallery.TOOL_BAR_COMMENT = ResourceManager.getId(this, "item_tool_comment");
			Gallery.TOOL_BAR_LOVE = ResourceManager.getId(this, "item_tool_love");
			toolButtonComment = (DrawableButton) findViewById(Gallery.TOOL_BAR_COMMENT);
			toolButtonLove = (DrawableButton) findViewById(Gallery.TOOL_BAR_LOVE);
			toolButtonFlip = (DrawableButton) findViewById(ResourceManager.getId(this, "item_tool_flip"));
			toolButtonGridView = (DrawableButton) findViewById(ResourceManager.getId(this, "item_tool_gridview"));
			toolButtonReaded = (DrawableButton) findViewById(ResourceManager.getId(this, "item_tool_readed"));
			// The read-count button stays hidden until buildTools receives a non-zero count.
			toolButtonReaded.setVisibility(View.GONE);
			toolButtonFlip.setOnClickListener(this);
			toolButtonGridView.setOnClickListener(this);
			
			mPicName = (TextView) findViewById(ResourceManager.getId(this, "tv_pic_name"));
			
			mZoomButtons = (ZoomControls) findViewById(ResourceManager.getId(this, "zoomButtons"));
			// The zoom controls start hidden; after each click their enabled state is refreshed
			// from the current scale.
			mZoomButtons.setZoomSpeed(100);
			mZoomButtons.setOnZoomInClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getCurrentImageView().zoomIn();
					updateZoomButtonsEnabled();
				}
			});
			mZoomButtons.setOnZoomOutClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getCurrentImageView().zoomOut();
					updateZoomButtonsEnabled();
				}
			});
			mZoomButtons.setVisibility(View.GONE);

			mViewPager = (ViewPager) findViewById(ResourceManager.getId(this, "viewPager"));

			float scale = getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
			int pagerMarginPixels = (int) (PAGER_MARGIN_DP * scale + 0.5f);

			mViewPager.setPageMargin(pagerMarginPixels);
			// The gap between pages is painted solid black.
			mViewPager.setPageMarginDrawable(new ColorDrawable(0xff000000));

			mPagerAdapter = new ImagePagerAdapter();
			mViewPager.setAdapter(mPagerAdapter);
			mViewPager.setOnPageChangeListener(mPageChangeListener);
			// The custom touch listener is attached to the pager itself, so it sees every touch
			// before the pager does.
			setupOnTouchListeners(mViewPager);

			try {
				mImageList = new ArrayList<GalleryData>();
				boolean isHaveThumbPic = false;

				// Every entry listFiles returns becomes an item, with its file URI as both picture
				// and thumbnail and its name as both title and description.
				if (dataType == Gallery.DataType.DATA_TYPE_FOLDER) {
					if(!TextUtils.isEmpty(galleryPath)){
						File imageFile = new File(galleryPath);
						if(imageFile.exists()){
							for (File file : imageFile.listFiles()) {
								GalleryData data = new GalleryData();
								data.setTitle(file.getName());
								data.setPicUrl(Uri.fromFile(file).toString());
								data.setThumbUrl(Uri.fromFile(file).toString());
								data.setDescription(file.getName());
								mImageList.add(data);
								isHaveThumbPic = true;
							}
						}
						
						// A missing directory or an empty one both end here with a toast and
						// finish.
						if(mImageList.size() == 0){
							Toast.makeText(this, "路径:" + galleryPath + "下未找到图片！", Toast.LENGTH_SHORT).show();
							finish();
						}
					}else{
						Toast.makeText(this, "未设置图片目录路径！", Toast.LENGTH_SHORT).show();
						finish();
					}
				} else if (dataType == Gallery.DataType.DATA_TYPE_URL || dataType == Gallery.DataType.DATA_TYPE_LOCAL) {
					// 预览一个图片
					if (!TextUtils.isEmpty(thumbUrl)) {
						isHaveThumbPic = true;
					}

					GalleryData data = new GalleryData();
					data.setTitle("");
					data.setPicUrl(galleryUrl);
					data.setThumbUrl(thumbUrl);
					data.setShareLogo(thumbUrl);
					data.setShareUrl(shareUrl);
					data.setDescription("");
					data.setContentId(contentId);

					mImageList.add(data);
				} else {
					// 取得gallery图片集合数据
					String gallery_data = galleryParameters.getJsonData();
					JSONArray jsonArray = new JSONArray(gallery_data);
					for (int i = 0; i < jsonArray.length(); i++) {
						GalleryData data = GalleryData.parseFromJson(jsonArray.getString(i));
						if (data != null) {
							if (!isHaveThumbPic && !TextUtils.isEmpty(data.getThumbUrl())) {
								isHaveThumbPic = true;
							}
							mImageList.add(data);
						}
					}
				}

				if (mImageList.size() == 0) {
					Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					galleryData = mImageList.get(0);
					// The grid button is hidden for a single image or when no item has a
					// thumbnail; five folder files, for example, keep it visible.
					if (mImageList.size() == 1 || !isHaveThumbPic) {
						toolButtonGridView.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				// Any exception here, such as malformed JSON, ends in a log entry, a toast and
				// finish.
				Log.error("画廊数据初始化失败:", e);
				Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
				finish();
			}

			// 图片浏览页标题
			if (!isShowHeader) {
				// showTools checks isShowHeader before fading the title back in, so a hidden
				// header stays hidden.
				titleLayout.setVisibility(View.GONE);
			}
			// finish does not return early, so these lines still run on the failure paths;
			// updateShowInfo does nothing for an empty list.
			mPosition = 0;
			mViewPager.setCurrentItem(mPosition, false);
			updateShowInfo();
			showTools(true);
		}
	}

	/**
	 * Showing fades in the title (only when the header is enabled), the description (only when it
	 * has text) and the toolbar. Hiding fades all three out. setFillAfter keeps the final alpha
	 * after the animation ends.
	 */
	private void showTools(boolean isShow) {
		mControlsShow = isShow;
		if (isShow) {
			AlphaAnimation a = new AlphaAnimation(0, 1);
			a.setFillAfter(true);
			a.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
			
			if (isShowHeader) {
				titleLayout.startAnimation(a);
				titleLayout.setVisibility(View.VISIBLE);
			}
			
			if(isShowDescription) {
				mBottomDescription.startAnimation(a);
				mBottomDescription.setVisibility(View.VISIBLE);
			}
			
			mBottomToolBar.startAnimation(a);
			mBottomToolBar.setVisibility(View.VISIBLE);
		} else {
			AlphaAnimation a = new AlphaAnimation(1, 0);
			a.setFillAfter(true);
			a.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
			
			titleLayout.startAnimation(a);
			titleLayout.setVisibility(View.GONE);
			
			mBottomDescription.startAnimation(a);
			mBottomDescription.setVisibility(View.GONE);
			
			
			mBottomToolBar.startAnimation(a);
			mBottomToolBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the title to the 1-based position over the total; mPosition 2 in a list of 5 gives
	 * "3/5". Comment and love are shown only when a toolbar data listener exists and the current
	 * item has a content id. In that case their counts are loaded and both buttons are rebound to
	 * that id.
	 */
	private void updateShowInfo() {
		if (mImageList.size() > 0) {
			titleLayout.setTitleText(String.format("%d/%d", mPosition + 1, mImageList.size()));

			String desc = getPositionFileName(mPosition);
			if (!TextUtils.isEmpty(desc)) {
				isShowDescription = true;
				mPicName.setText(desc);
			}else{
				isShowDescription = false;
				mBottomDescription.setVisibility(View.GONE);
			}

			if (onToolBarDataSourceHandlerListener != null && !TextUtils.isEmpty(galleryData.getContentId())) {
				toolButtonComment.setVisibility(View.VISIBLE);
				toolButtonLove.setVisibility(View.VISIBLE);
				final String contentId = galleryData.getContentId();

				// Loads the counts for this item; if a count load for the same id is still
				// running, startLoadData skips it.
				startLoadData(0, contentId);

				toolButtonComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startLoadData(1, contentId);
					}
				});

				toolButtonLove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startLoadData(2, contentId);
					}
				});
			} else {
				toolButtonComment.setVisibility(View.GONE);
				toolButtonLove.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Flag 0 fetches counts, 1 runs the comment action and 2 the love action. The key combines
	 * flag and id, so the same action on different items can run in parallel, but a repeat of a
	 * running pair does nothing.
	 */
	protected void startLoadData(int flag, String contentId) {
		String key = flag + "_" + contentId;
		boolean isRuning = false;
		if (runningTasks.containsKey(key)) {
			isRuning = runningTasks.get(key);
		}
		if (!isRuning) {
			LoadAsyncTask loadAsyncTask = new LoadAsyncTask(flag, contentId);
			loadAsyncTask.execute(new Object());
			// The key is marked as running only after execute, so onPostExecute is the only place
			// it goes back to false.
			runningTasks.put(key, true);
		}
	}

	/**
	 * Reloads the counts for the current item; does nothing before an item is chosen.
	 */
	public void loadData() {
		if (galleryData != null) {
			startLoadData(0, galleryData.getContentId());
		}
	}

	/**
	 * Reads "comments", "loves", "reads" and "isLoved" from the fetched JSON. A count of "0" is
	 * shown as empty text, the love icon switches between its loved and unloved drawables, and the
	 * read count is shown only when it is non-zero.
	 */
	public void buildTools(JSONObject content) {
		String comments = TypeConverter.getJSONString(content, "comments");
		if (comments.equals("0")) {
			comments = "";
		}
		toolButtonComment.setText(comments);

		boolean isLoved = TypeConverter.getJSONBoolean(content, "isLoved");
		String loves = TypeConverter.getJSONString(content, "loves");
		if (isLoved) {
			Drawable drawable = ResourceManager.getDrawable(this,
					"control_gallery_loved");
			if (drawable != null) {
				toolButtonLove.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			}
		} else {
			Drawable drawable = ResourceManager.getDrawable(this,
					"control_gallery_love");
			if (drawable != null) {
				toolButtonLove.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			}
		}
		if (loves.equals("0")) {
			loves = "";
		}
		toolButtonLove.setText(loves);
		
		String reads = TypeConverter.getJSONString(content, "reads");
		if (reads.equals("0")) {
			reads = "";
		}
		if(TextUtils.isEmpty(reads)){
			toolButtonReaded.setVisibility(View.GONE);
		}else{
			toolButtonReaded.setVisibility(View.VISIBLE);
			toolButtonReaded.setText("浏览量：" + reads);
		}
	}

	/**
	 * Zoom in is allowed below mMaxZoom and zoom out above mMinZoom; at scale 1.0 with limits 1
	 * and 3, only zoom in is enabled.
	 */
	private void updateZoomButtonsEnabled() {
		ImageViewTouch imageView = getCurrentImageView();
		if (imageView != null) {
			float scale = imageView.getScale();
			mZoomButtons.setIsZoomInEnabled(scale < imageView.mMaxZoom);
			mZoomButtons.setIsZoomOutEnabled(scale > imageView.mMinZoom);
		}
	}

	/**
	 * Takes its text from galleryData: the description when it is non-empty, otherwise the title,
	 * otherwise an empty string.
	 */
	private String getPositionFileName(int position) {
		String desc = "";

		if (!TextUtils.isEmpty(galleryData.getDescription())) {
			desc = galleryData.getDescription();
		}

		if (TextUtils.isEmpty(desc) && !TextUtils.isEmpty(galleryData.getTitle())) {
			desc = galleryData.getTitle();
		}
		return desc;
	}

	/**
	 * Decodes in two passes. The first reads only the image bounds, and the second decodes with a
	 * power-of-two inSampleSize. For 3000x2000 the loop halves to 1500x1000 (scale 2) and then
	 * 750x500 (scale 4), and stops because 375 < 400. A missing file yields null.
	 */
	private Bitmap decodeFile(File f) {
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < REQUIRED_BITMAP_SIZE
						|| height_tmp / 2 < REQUIRED_BITMAP_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Touches are accepted again once the activity is visible.
		mPaused = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// From now on dispatchTouchEvent swallows touches until onStart.
		mPaused = true;
	}

	// gestures

	private class MyGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// During a pinch the scroll is consumed without panning, so the two gestures do not
			// fight over the image.
			if (mOnScale) {
				return true;
			}

			if (mPaused) {
				return false;
			}
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				// GestureDetector reports the distance as previous minus current position, so both
				// values are negated to move the image with the finger.
				imageView.panBy(-distanceX, -distanceY);
				imageView.center(true, true);
				imageView.center(true, true);
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent event) {
			if (mOnScale) {
				return;
			}
			// A long press opens the save and forward menu unless a pinch is in progress.
			showMenu(true);
		}

		@Override
		public boolean onUp(MotionEvent e) {
			return super.onUp(e);
		}

		/**
		 * A single tap either closes the gallery, hides the controls, or refreshes the zoom
		 * buttons and fades the controls in.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (isClickClosed) {
				finish();
			} else if (mControlsShow) {
				showTools(false);
			} else {
				updateZoomButtonsEnabled();
				showTools(true);
			}
			return true;
		}

		/**
		 * When the base zoom is under 1, the image toggles between 1.0 and 3x at the tap point,
		 * using 2.0 as the threshold. Otherwise it uses the midpoint of the zoom limits: with min
		 * 1 and max 4 the midpoint is 2.5, so a scale of 3 zooms back to 1 and a scale of 1.2
		 * zooms to 4 at the tap.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mPaused) {
				return false;
			}

			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				if (imageView.mBaseZoom < 1.0f) {
					if (imageView.getScale() > 2.0f) {
						imageView.zoomTo(1.0f);
					} else {
						imageView.zoomToPoint(3.0f, e.getX(), e.getY());
					}
				} else if (imageView.getScale() > (imageView.mMinZoom + imageView.mMaxZoom) / 2.0f) {
					imageView.zoomTo(imageView.mMinZoom);
				} else {
					imageView.zoomToPoint(imageView.mMaxZoom, e.getX(), e.getY());
				}
				updateZoomButtonsEnabled();
			}
			return true;
		}
	}

	private class MyOnScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * The last scale and focal point computed in onScale, kept for the clamping step in
		 * onScaleEnd.
		 */
		float currentScale;
		float currentMiddleX;
		float currentMiddleY;

		/**
		 * Clamps the pinch result into the zoom range. Above the maximum it animates back and
		 * settles at mMaxZoom; for example, 3.6 with a maximum of 3 passes the ratio 1.2. Below
		 * the minimum it animates up to mMinZoom. Otherwise the last scale is applied as it is.
		 */
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			updateZoomButtonsEnabled();
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				if (currentScale > imageView.mMaxZoom) {
					imageView.zoomToNoCenterWithAni(currentScale / imageView.mMaxZoom, 1,
							currentMiddleX, currentMiddleY);
					currentScale = imageView.mMaxZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
				} else if (currentScale < imageView.mMinZoom) {
					imageView.zoomToNoCenterWithAni(currentScale, imageView.mMinZoom,
							currentMiddleX, currentMiddleY);
					currentScale = imageView.mMinZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
				} else
					imageView.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
				imageView.center(true, true);

				// mOnScale stays true for 300 ms after the pinch, so fingers lifting one by one
				// are not read as a scroll, a tap or a page swipe.
				imageView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mOnScale = false;
					}
				}, 300);
			}
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector, float mx, float my) {
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				// The new scale is relative to the current one; a scale of 2.0 with a factor of
				// 1.1 gives 2.2. It is applied live only while the detector reports a gesture in
				// progress.
				float ns = imageView.getScale() * detector.getScaleFactor();
				currentScale = ns;
				currentMiddleX = mx;
				currentMiddleY = my;
				if (detector.isInProgress()) {
					imageView.zoomToNoCenter(ns, mx, my);
				}
			}
			return true;
		}
	}

	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position, int prePosition) {
			ImageViewTouch preImageView = mPagerAdapter.views.get(prePosition);
			if (preImageView != null) {
				preImageView.setImageBitmapResetBase(preImageView.mBitmapDisplayed.getBitmap(), true);
			}

			mPosition = position;
			// galleryData must follow the page before updateImageInfo runs, because the title,
			// description and toolbar all read it.
			galleryData = mImageList.get(position);
			updateImageInfo(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mOnPagerScoll = true;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Dragging blocks both gesture detectors; settling or idle frees them again.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				mOnPagerScoll = true;
			} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
				mOnPagerScoll = false;
			} else {
				mOnPagerScoll = false;
			}
		}
	};

	/**
	 * Keeps one ImageViewTouch per live page in views, keyed by position; getCurrentImageView and
	 * onPageSelected look pages up there.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		public Map<Integer, ImageViewTouch> views = new HashMap<Integer, ImageViewTouch>();

		@Override
		public int getCount() {
			return mImageList.size();
		}

		/**
		 * Creates a new view for each page. The spinner is the single activity-level "loading" bar
		 * shared by all pages. A local path is first turned into a file URI, the same key
		 * saveImage uses to find the disk-cache entry.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			GalleryData data = mImageList.get(position);
			final ImageViewTouch imageView = new ImageViewTouch(GalleryActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setBackgroundColor(Color.BLACK);
			imageView.setFocusableInTouchMode(true);

			final ProgressBar spinner = (ProgressBar) findViewById(ResourceManager
					.getId(GalleryActivity.this, "loading"));

			String picUrl = data.getPicUrl();
			if (dataType == Gallery.DataType.DATA_TYPE_LOCAL) {
				picUrl = Uri.fromFile(new File(picUrl)).toString();
			}

			imageLoader.displayImage(picUrl, imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "Input/Output error";
						break;
					case DECODING_ERROR:
						message = "Image can't be decoded";
						break;
					case NETWORK_DENIED:
						message = "Downloads are denied";
						break;
					case OUT_OF_MEMORY:
						message = "Out Of Memory error";
						break;
					case UNKNOWN:
						message = "Unknown error";
						break;
					}
					Toast.makeText(GalleryActivity.this, message, Toast.LENGTH_SHORT).show();

					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
					// The loaded bitmap replaces the placeholder and resets the base zoom so it
					// fits the page.
					imageView.setImageBitmapResetBase(loadedImage, true);
				}
			});

			((ViewGroup) container).addView(imageView);
			views.put(position, imageView);

			return imageView;
		}

		/**
		 * Recycles the page's bitmap and drops it from views, so a later lookup at this position
		 * returns null until the page is created again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			ImageViewTouch imageView = (ImageViewTouch) object;

			imageView.mBitmapDisplayed.recycle();
			imageView.clear();
			((ViewGroup) container).removeView(imageView);
			views.remove(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, as returned by instantiateItem.
			return view == ((ImageViewTouch) object);
		}

		@Override
		public void restoreState(Parcelable parcelable, ClassLoader cl) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so pages are rebuilt from mImageList.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While stopped, every touch is consumed here before any view sees it.
		return mPaused ? true : super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		// Clears the singleton's reference so it no longer points at a destroyed activity.
		Gallery.getInstance().context = null;

		// Only the page currently shown is recycled here; pages already removed through
		// destroyItem were recycled there.
		ImageViewTouch imageView = getCurrentImageView();
		if (imageView != null) {
			imageView.mBitmapDisplayed.recycle();
			imageView.clear();
		}

		super.onDestroy();
	}

	/**
	 * The scale detector is created only on API level 7 (ECLAIR_MR1) and above, and the same check
	 * guards its use in the listener. The listener always returns true, so the pager only sees
	 * events that are passed to it by hand below.
	 */
	private void setupOnTouchListeners(View rootView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			mScaleGestureDetector = new ScaleGestureDetector(this,
					new MyOnScaleGestureListener());
		}
		mGestureDetector = new GestureDetector(this, new MyGestureListener());

		View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!mOnScale && !mOnPagerScoll) {
					mGestureDetector.onTouchEvent(event);
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 && !mOnPagerScoll) {
					mScaleGestureDetector.onTouchEvent(event);
				}

				ImageViewTouch imageView = getCurrentImageView();
				if (imageView != null && !mOnScale) {
					Matrix imageMatrix = imageView.getImageViewMatrix();
					// 判断是否已经处于放大状态
					try {
						if (imageView.mBitmapDisplayed != null) {
							// Maps the bitmap bounds through the image matrix to screen
							// coordinates. If the image sticks out past both the left and right
							// edges it is zoomed wider than the view, and the touch stays with the
							// image for panning. Otherwise the touch goes to the pager so a swipe
							// turns the page; with a view 1080 wide, left -200 and right 1400 keep
							// the event. The 0.1 tolerance absorbs float rounding.
							RectF rect = new RectF(0, 0,
									imageView.mBitmapDisplayed.getBitmap().getWidth(),
									imageView.mBitmapDisplayed.getBitmap().getHeight());
	
							imageMatrix.mapRect(rect);
							if (rect.right > imageView.getWidth() + 0.1
									&& rect.left < -0.1) {
	
							} else {
								try {
									mViewPager.onTouchEvent(event);
								} catch (ArrayIndexOutOfBoundsException e) {
	
								}
							}
						}
					} catch (Exception e) {

					}
				}

				return true;
			}
		};
		rootView.setOnTouchListener(touchListener);
	}

	/**
	 * Returns null when the current page's view has not been created yet or was already removed.
	 */
	private ImageViewTouch getCurrentImageView() {
		return mPagerAdapter.views.get(mViewPager.getCurrentItem());
	}

	private void updateImageInfo(int position) {
		updateShowInfo();
	}

	/**
	 * Opening vibrates for 20 ms and shows the forward item only when the current item has a share
	 * URL.
	 */
	private void showMenu(boolean isShow) {
		if (isShow) {
			Tips.startVibrate(this, 20);
			galleryMenu.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(galleryData.getShareUrl())) {
				toolButtonForwad.setVisibility(View.GONE);
			} else {
				toolButtonForwad.setVisibility(View.VISIBLE);
			}
		} else {
			galleryMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the file the image loader cached on disk into the photo folder under its cache name
	 * with ".png" added. An existing copy is not overwritten. A local file is cached under its file
	 * URI, as instantiateItem displays it. A picture not yet cached, or a failed copy, is told as a
	 * failure.
	 */
	private void saveImage() {
		String uri = galleryData.getPicUrl();
		if (dataType == Gallery.DataType.DATA_TYPE_LOCAL) {
			uri = Uri.fromFile(new File(uri)).toString();
		}
		File fileImage = imageLoader.getDiskCache().get(uri);
		String newPath = PathUtils.getPhotoPath(this) + fileImage.getName()
				+ ".png";
		File newFile = new File(newPath);
		if (!newFile.exists() && !IOUtils.copyFile(fileImage.getPath(), newPath)) {
			Tips.showToastText(this, "图片保存失败");
			return;
		}

		Tips.showLongToastText(this, "图片保存成功,可在相册中查看");
	}

	private void shareImage() {
		String url = galleryData.getShareUrl();
		String shareLogo = galleryData.getShareLogo();
		String title = galleryData.getTitle();
		String description = galleryData.getDescription();

		if (TextUtils.isEmpty(shareLogo)) {
			shareLogo = galleryData.getThumbUrl();
		}

		if (TextUtils.isEmpty(shareLogo)) {
			shareLogo = galleryData.getPicUrl();
		}

		if (TextUtils.isEmpty(url)) {
			url = galleryData.getPicUrl().trim();
		}

		if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(description)) {
			title = description;
		} else if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
			description = title;
		}

		if (title.startsWith("http://")) {
			title = "无标题";
		}

		// The custom share entries are built once and cached in customers. Each one closes the
		// share UI before calling its own listener.
		if (customClicks != null && customClicks.size() > 0 && customers == null) {
			customers = new ArrayList<CustomerLogo>();
			for (final CustomClick click : customClicks) {
				CustomerLogo customerLogo = new CustomerLogo();
				customerLogo.logo = click.logo;
				customerLogo.label = click.label;
				customerLogo.listener = new View.OnClickListener() {
					public void onClick(View v) {
						OnekeyShare.getInstance().finish();
						click.listener.onClick(v);
					}
				};
				customers.add(customerLogo);
			}
		}

		OnekeyShare.getInstance().show(this, title, url, description, shareLogo,
				customers);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from activities started during the gallery are passed on to the caller's
		// listener, if one was set.
		if (onActivityResultListener != null) {
			onActivityResultListener.onActivityResult(requestCode, resultCode,
					data);
		}
	}

	/**
	 * Each call flips between orientation values 0 and 1 and applies the new one.
	 */
	private void screenOrientation() {
		if (screenOrientation == 0) {
			screenOrientation = 1;
			Window.screenOrientation(this, screenOrientation);
		} else {
			screenOrientation = 0;
			Window.screenOrientation(this, screenOrientation);
		}
	}

	/**
	 * The grid and its adapter are created on first use and reused afterwards; they show the same
	 * mImageList as the pager.
	 */
	private void showGridViewMode() {
		galleryGridView.setVisibility(View.VISIBLE);
		titleGridView.setTitleColor(Color.WHITE);
		titleGridView.setTitleText("图片集");

		if (gridImages == null) {
			int gridId = ResourceManager.getId(this, "gridview");
			gridImages = (GridView) findViewById(gridId);
			adapter = new GridImageAdapter(this, imageLoader,
					mImageList);
			adapter.setOnItemClickListener(new OnGridItemClickListener());
			gridImages.setAdapter(adapter);
		}
	}

	private GridView gridImages = null;
	private GridImageAdapter adapter = null;

	@Override
	public void onResume() {
		super.onResume();
	}

	private class OnGridItemClickListener implements
			GridImageAdapter.OnItemClickListener {
		/**
		 * The clicked thumbnail's tag holds its list index as text. Moving the pager there fires
		 * onPageSelected, which updates galleryData and the info. A missing or non-numeric tag
		 * ends in a toast and a log entry.
		 */
		public void onClick(View view) {
			try {
				galleryGridView.setVisibility(View.GONE);

				ImageView imageView = (ImageView) view;
				int index = Integer.parseInt(imageView.getTag().toString());
				mViewPager.setCurrentItem(index);
			} catch (Exception e) {
				Tips.showToastText(GalleryActivity.this, "图片加载失败");
				Log.error("多图gridView事件处理失败：", e);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the grid overlay if it is open, otherwise it ends the gallery; other
		// keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (galleryGridView.getVisibility() == View.VISIBLE) {
				galleryGridView.setVisibility(View.GONE);
			} else {
				onBackClick(null);
			}
			return true;
		}

		return false;
	}

	/**
	 * Runs one toolbar request off the main thread, chosen by flag. Flag 0 expects a JSON string
	 * from the listener, and flags 1 and 2 expect a Boolean. A failed call is logged and leaves
	 * the result null, which onPostExecute reports as a failure.
	 */
	protected class LoadAsyncTask extends AsyncTask {
		private int flag;
		private String contentId;

		public LoadAsyncTask(int flag, String contentId) {
			this.flag = flag;
			this.contentId = contentId;
		}

		@Override
		protected Object doInBackground(Object... params) {
			Object result = null;
			try {
				switch (flag) {
				case 0:
					String jsonString = GalleryActivity.this.onToolBarDataSourceHandlerListener.onGetData(
							GalleryActivity.this, contentId, Gallery.getInstance().getExtensionProperties());
					result = new JSONObject(jsonString);
					break;
				case 1:
					result = GalleryActivity.this.onToolBarDataSourceHandlerListener.onCommentBackground(
							GalleryActivity.this, contentId, Gallery.getInstance().getExtensionProperties());
					break;
				case 2:
					result = GalleryActivity.this.onToolBarDataSourceHandlerListener.onLoveBackground(
							GalleryActivity.this, contentId, Gallery.getInstance().getExtensionProperties());
					break;
				}
			} catch (Exception e) {
				Log.error("获取数据失败：", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The running flag is cleared before the result is handled, so the same action can be
			// retried even after a failure.
			String key = flag + "_" + contentId;
			if (runningTasks.containsKey(key)) {
				runningTasks.put(key, false);
			}

			try {
				switch (flag) {
				case 0:
					if (result != null) {
						JSONObject content = (JSONObject) result;
						buildTools(content);
					} else {
						Tips.showToastText(GalleryActivity.this, "评论数据失败,请检查网络连接是否正常!");
					}
					break;
				case 1:
					if (result != null) {
						boolean res = (Boolean) result;
						if (res) {
							isNeedResult = true;
							GalleryActivity.this.onToolBarDataSourceHandlerListener.onCommentPostExecute(
									GalleryActivity.this, contentId, Gallery.getInstance().getExtensionProperties());
						} else {
							Tips.showToastText(GalleryActivity.this, "评论失败,请检查网络连接是否正常!");
						}
					} else {
						Tips.showToastText(GalleryActivity.this, "评论失败,请检查网络连接是否正常!");
					}
					break;
				case 2:
					if (result != null) {
						boolean res = (Boolean) result;
						if (res) {
							isNeedResult = true;
							// After a successful love, the counts are fetched again so the love
							// icon and total update.
							startLoadData(0, contentId);
							GalleryActivity.this.onToolBarDataSourceHandlerListener.onLovePostExecute(
									GalleryActivity.this, contentId, Gallery.getInstance().getExtensionProperties());
						} else {
							Tips.showToastText(GalleryActivity.this, "点赞失败,请检查网络连接是否正常!");
						}
					} else {
						Tips.showToastText(GalleryActivity.this, "点赞失败,请检查网络连接是否正常!");
					}
					break;
				}
			} catch (Exception e) {
				Log.error("看图组件工具栏事件处理失败：", e);
				Tips.showToastText(GalleryActivity.this, "数据处理失败,请检查网络连接是否正常!");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Compares the clicked view's id against the ids resolved in onCreate; the menu actions
		// close the menu before acting.
		if (v.getId() == flipId) {
			screenOrientation();
		} else if (v.getId() == gridViewId) {
			showGridViewMode();
		} else if (v.getId() == menuId) {
			showMenu(false);
		} else if (v.getId() == saveId) {
			showMenu(false);
			saveImage();
		} else if (v.getId() == forwadId) {
			showMenu(false);
			shareImage();
		} else if (v.getId() == cancelId) {
			showMenu(false);
		}
	}

	public void onBackClick(View v) {
		// Ends the gallery with RESULT_OK.
		setResult(Activity.RESULT_OK);
		finish();
	}
}
