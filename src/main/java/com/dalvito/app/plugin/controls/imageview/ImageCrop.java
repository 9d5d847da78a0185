/*
 * Shows a picture scaled to fit the screen, lets the user drag and pinch-zoom it, and can crop the
 * part under a border view to a file returned as the activity result. openFile first copies the
 * picture into a new file, downscaled if its longer side exceeds 400 dp, then launches this
 * activity for a result with the copy's path and flags. onCreate reads the flags, works out the
 * usable area, and has loadImage decode, fit and centre the bitmap. The matrix field is shared:
 * loadImage builds the starting transform, TouchListener rewrites it on each gesture step, and the
 * image view always shows it.
 */
package com.dalvito.app.plugin.controls.imageview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvito.app.common.Constants;
import com.dalvito.app.plugin.controls.layout.TitleLayout;
import com.dalvito.app.utils.BitmapUtils;
import com.dalvito.app.utils.PathUtils;
import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.TypeConverter;
import com.dalvito.app.utils.Window;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class ImageCrop extends Activity {
	/**
	 * Extra keys that onCreate looks up; openFile puts URL, IS_CROP and IS_SHOW_TITLE_BAR into the
	 * object it passes on.
	 */
	public final static String TITLE = "title";
	public final static String IS_CROP = "is_crop";
	public final static String IS_HEAD = "is_head";
	public final static String URL = "url";
	public final static String DESCRIPTION = "description";
	public final static String IS_SHOW_TITLE_BAR = "show_title_bar";
	private static final Logger Log = Logger.getLogger(ImageCrop.class);
	private static ImageCrop INSTANCE = null;
	/**
	 * Request code openFile launches with, so the caller can tell this activity's result from
	 * others.
	 */
	public static final int RESULT_REQUEST_CODE = 18882;
	private Bitmap bitmap = null;
	/**
	 * Starts as the fit-and-centre transform from loadImage and is then replaced on every drag or
	 * zoom step.
	 */
	private Matrix matrix = null;
	private PointF pointF = null;
	/**
	 * Usable area in px: w is the display width; h is the display height less the status bar bh
	 * and the title bar th, and th stays 0 while the title bar is hidden.
	 */
	private float w = 0;
	private float h = 0;
	private float bh = 0;
	private float th = 0;
	/**
	 * Half of w; zoom is refused for bitmaps whose longer side is at most this.
	 */
	private float minW = 0;
	private View viewBorder;
	private TitleLayout titleLayout;
	private String title = "裁剪照片";
	private String resKey = "";
	private Button btn_cutpic_ok;
	private RelativeLayout maskLayout;
	private boolean showTitleBar = false;// 是否显示标题栏
	private boolean isCrop = false;// 是否需要裁剪
	private boolean isGallery = false;
	private boolean isHead = false;// 是否为头像类型
	private List<View> views = null;
	private String url;
	private ImageView imageView;
	private String cachePath;

	/**
	 * The instance made here is created with new rather than launched, so it has no window or
	 * resources of its own; openFile works through the caller's context.
	 */
	public static ImageCrop getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ImageCrop();
		}
		return INSTANCE;
	}

	public void openFile(Context context, String filePath) {
		// No crop mask and no title bar.
		openFile(context, filePath, false, false);
	}

	public void openFile(Context context, String filePath, boolean isCrop) {
		// The crop flag also decides whether the title bar shows.
		openFile(context, filePath, isCrop, isCrop);
	}

	public void openFile(Context context, String filePath, boolean isCrop, boolean isShowTitleBar) {
		// A new copy is written before each launch; if any step throws, nothing is launched and
		// the error is only logged.
		try {
			JSONObject o = new JSONObject();
			o.put(URL, getThumbPath(context, filePath));
			o.put(IS_CROP, isCrop);
			o.put(IS_SHOW_TITLE_BAR, isShowTitleBar);
			Window.redirectPageForResult(context, ImageCrop.class, o, RESULT_REQUEST_CODE);
		} catch (Exception e) {
			Log.error("文件打开失败：", e);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceManager.getLayoutId(this, "control_imagecrop"));
		try {
			// 标题栏设定
			titleLayout = (TitleLayout) findViewById(ResourceManager.getId(this, "common_control_title"));
			btn_cutpic_ok = (Button) findViewById(ResourceManager.getId(this, "btn_cutpic_ok"));
			titleLayout.setTitleMode(TitleLayout.TitleMode.Left);
			// Uses the default title; a TITLE extra read below reaches the bar only through the
			// later setTitleText calls in the crop or title-bar branches.
			titleLayout.setTitleText(title);
			titleLayout.setLeftButtonBackGround(0);

			maskLayout = (RelativeLayout) findViewById(ResourceManager.getId(this, "mask_content"));

			Intent intent = this.getIntent();
			// Each flag is read only when its extra is present, so absent extras keep the field
			// defaults.
			if (intent.hasExtra(IS_SHOW_TITLE_BAR)) {
				showTitleBar = intent.getBooleanExtra(IS_SHOW_TITLE_BAR, false);
			}
			if (intent.hasExtra(IS_CROP)) {
				isCrop = intent.getBooleanExtra(IS_CROP, false);
			}
			if (intent.hasExtra(IS_HEAD)) {
				isHead = intent.getBooleanExtra(IS_HEAD, false);
			}
			// Head mode hides the title bar, but the isCrop check further down runs later and
			// turns it back on, so crop wins when both flags are set.
			if (isHead) {
				showTitleBar = false;
			}
			if (intent.hasExtra(URL)) {
				url = intent.getStringExtra(URL);
			}
			if (intent.hasExtra(TITLE)) {
				title = intent.getStringExtra(TITLE);
			}

			imageView = (ImageView) this.findViewById(ResourceManager.getId(this, "imageView"));
			if (isHead) {
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
			if (isCrop) {
				showTitleBar = true;
			}
			// Crop mode shows the mask and wires the cancel and confirm buttons; without it there
			// is no way to return a cropped file.
			if (isCrop) {
				maskLayout.setVisibility(View.VISIBLE);
				titleLayout.setTitleMode(TitleLayout.TitleMode.Left);
				titleLayout.leftButton.setBackgroundResource(0);
				titleLayout.leftButton.setOnClickListener(new OnCancelListener());
				titleLayout.setTitleText(title);
				btn_cutpic_ok.setOnClickListener(new OnCropListener());
			} else {
				maskLayout.setVisibility(View.GONE);
			}
			if (showTitleBar) {
				titleLayout.setVisibility(View.VISIBLE);
				titleLayout.setTitleText(title);
				// Read from the layout params because the view is not yet measured during
				// onCreate.
				th = titleLayout.getLayoutParams().height;
			} else {
				titleLayout.setVisibility(View.GONE);
			}
			Display display = this.getWindowManager().getDefaultDisplay();
			this.bh = getStatusBarHeight(this);
			this.w = display.getWidth();
			// For example, a 1920 px display with a 75 px status bar and a 150 px title bar leaves
			// h = 1695.
			this.h = display.getHeight() - bh - th;
			this.minW = w / 2;
			// Loaded once w and h are set, which the fit scale and centring use.
			loadImage(imageView, url);
		} catch (Exception e) {
			Toast.makeText(this, "抱歉，请求的资源不存在", Toast.LENGTH_LONG).show();
			Log.error("获取图片失败：", e);
		}
	}

	/**
	 * Reads the status-bar dimension id from the platform's internal resource class by reflection;
	 * if the class or field is missing it throws, and onCreate's catch then shows the toast and
	 * loadImage is never reached.
	 */
	public static int getStatusBarHeight(Context context) throws Exception {
		Class<?> c = Class.forName("com.android.internal.R$dimen");
		Object dimens = c.newInstance();
		int statusBarHeightId = Integer.parseInt(c.getField("status_bar_height").get(dimens).toString());
		return context.getResources().getDimensionPixelSize(statusBarHeightId);
	}

	/**
	 * Takes the smaller of the height and width ratios so the whole bitmap fits; the local bh is
	 * the bitmap height, not the status-bar field. With w=1080, h=1695 and an 800x1200 bitmap, the
	 * ratios are 1.4125 and 1.35, so s=1.35 gives 1080x1620.
	 */
	private void getDefaultScale(Bitmap bitmap, Matrix matrix) throws Exception {
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		float w1 = h / bh;
		float w2 = w / bw;
		float s = (w1 > w2) ? w2 : w1;
		matrix.postScale(s, s);
	}

	/**
	 * Per axis, a mapped image smaller than the area is centred; otherwise an edge that has moved
	 * inward is pulled flush. Continuing the 1080x1620 example, deltaY = (1695-1620)/2 - 0 = 37.5,
	 * and since the width equals w with edges at 0 and 1080, deltaX stays 0.
	 */
	private void center(Bitmap bitmap, Matrix matrix) throws Exception {
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rect);
		float height = rect.height();
		float width = rect.width();
		float deltaX = 0, deltaY = 0;
		if (height < h) {
			deltaY = (h - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < h) {
			deltaY = h - rect.bottom;
		}
		if (width < w) {
			deltaX = (w - width) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < w) {
			deltaX = w - rect.right;
		}
		matrix.postTranslate(deltaX, deltaY);
	}

	private void loadImage(final ImageView imageView, final String url) {

		// The touch listener is attached even when decoding fails; the image then stays empty and
		// the matrix stays identity.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(new TouchListener());
		try {
			matrix = new Matrix();
			bitmap = BitmapFactory.decodeFile(url);
			if (imageView != null && bitmap != null) {
				// Scaling must come first because center measures the already scaled rectangle.
				this.getDefaultScale(bitmap, matrix);
				this.center(bitmap, matrix);
				imageView.setImageBitmap(bitmap);
				imageView.setImageMatrix(matrix);
			}
		} catch (Exception ex) {
			Log.error("图片加载失败：", ex);
		}
	}

	/**
	 * Uses the outWidth, outHeight and outMimeType from BitmapUtils' options. At density 3 the
	 * limit is 1200 px, so a 4000x3000 picture becomes 1200x900; a picture within the limit is
	 * copied byte for byte. Each call saves under a random UUID name.
	 */
	private String getThumbPath(Context context, String picPath) {
		int thumbMaxWidth = TypeConverter.dip2px(context, 400);
		BitmapFactory.Options op = BitmapUtils.getBitmapOptions(picPath);
		int width = op.outWidth;
		int height = op.outHeight;
		int max = 0;
		String thumbPath = null;
		if (width > height) {
			max = width;
		} else {
			max = height;
		}
		// A square picture takes the height branch, which scales the same way.
		boolean isW = width > height;
		byte[] buff = null;

		if (max > thumbMaxWidth) {
			if (isW) {
				float scale = (float) thumbMaxWidth / width;
				width = thumbMaxWidth;
				height = (int) (height * scale);
			} else {
				float scale = (float) thumbMaxWidth / height;
				height = thumbMaxWidth;
				width = (int) (width * scale);
			}
			Bitmap bitmap = BitmapUtils.getImageThumbnail(picPath, width, height);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Always re-encoded as JPEG at quality 70, while the type given to saveFile still
			// comes from the source's mime type.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			buff = baos.toByteArray();
			thumbPath = ResourceManager.saveFile(context,
					Constants.MultimediaContentType.getMultimediaTypeByID(op.outMimeType), UUID.randomUUID().toString(),
					buff);
		} else {
			buff = TypeConverter.fileTobytes(new File(picPath));
			thumbPath = ResourceManager.saveFile(context,
					Constants.MultimediaContentType.getMultimediaTypeByID(op.outMimeType), UUID.randomUUID().toString(),
					buff);
		}
		return thumbPath;
	}

	/**
	 * Mode 0 means idle. Each step rebuilds matrix from currentMatrix, the snapshot taken when the
	 * gesture started, so offsets and scales are measured from the gesture's start rather than
	 * added up event by event.
	 */
	private final class TouchListener implements View.OnTouchListener {
		private final static int MODE_DRAG = 1;
		private final static int MODE_ZOOM = 2;
		private int mode = 0;
		private PointF startPoint = new PointF();
		private Matrix currentMatrix = new Matrix();
		private float startDis;
		private PointF midPoint;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Masking drops the pointer-index bits, so a second finger going down matches
			// ACTION_POINTER_DOWN.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				currentMatrix.set(imageView.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startDis = distance(event);
				// Fingers closer than 10 px do not start a zoom, to avoid dividing by a near-zero
				// start distance or scaling about a missing midpoint.
				if (startDis > 10) {
					mode = MODE_ZOOM;
					midPoint = mid(event);
					currentMatrix.set(imageView.getImageMatrix());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) {
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					float minx = Math.abs(dx);
					float miny = Math.abs(dy);
					float mid = Math.max(minx, miny);
					// Moves of 5 px or less on both axes leave the image where it is, so a tap
					// does not nudge it.
					if (mid > 5) {
						matrix.set(currentMatrix);
						matrix.postTranslate(dx, dy);
					}
				} else if (mode == MODE_ZOOM && bitmap != null) {
					// These locals are the bitmap's pixel size, not its shown size. With w=1080,
					// minW is 540, so a 500x400 bitmap can never be zoomed.
					float w = bitmap.getWidth();
					float h = bitmap.getHeight();
					if (Math.max(w, h) <= minW) {
						break;
					}
					float endDis = distance(event);
					if (endDis > 10) {
						// For example, fingers that start 200 px apart and move to 300 px give a
						// scale of 1.5 about the first midpoint.
						float scale = endDis / startDis;
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting either finger ends the gesture, so dragging does not resume with the
				// finger that is left until a new ACTION_DOWN.
				mode = 0;
				break;
			}
			// Applied after every event; returning true keeps the move events coming to this
			// listener.
			imageView.setImageMatrix(matrix);
			return true;
		}

		private float distance(MotionEvent event) {
			// Uses only pointers 0 and 1.
			float dx = event.getX(1) - event.getX(0);
			float dy = event.getY(1) - event.getY(0);
			return FloatMath.sqrt(dx * dx + dy * dy);
		}

		private PointF mid(MotionEvent event) {
			float midX = (event.getX(1) + event.getX(0)) / 2;
			float midY = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(midX, midY);
		}
	}

	private final class OnCancelListener implements View.OnClickListener {

		/**
		 * Cancels with a null "data" extra, matching the shape of the crop result.
		 */
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			byte[] b = null;
			i.putExtra("data", b);
			setResult(Activity.RESULT_CANCELED, i);
			finish();
		}
	};// 裁剪框取消按键侦听器

	private final class OnCropListener implements View.OnClickListener {
		/**
		 * The border is hidden during the capture so it is not drawn into the cut-out. The
		 * border's screen position is used as the offset into the window bitmap, and its layout
		 * width and height as the size.
		 */
		public void onClick(View v) {
			viewBorder = findViewById(ResourceManager.getId(ImageCrop.this, "viewBorder"));
			viewBorder.setVisibility(View.INVISIBLE);

			View view = ImageCrop.this.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap bitmap = view.getDrawingCache();

			viewBorder.setVisibility(View.VISIBLE);
			int w = viewBorder.getLayoutParams().width;
			int h = viewBorder.getLayoutParams().height;
			int[] location = new int[2];
			viewBorder.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			Bitmap newbitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
			// Turned off only after the region has been cut from the cached bitmap.
			view.setDrawingCacheEnabled(false);

			// Saved under the fixed name "tempHead", unlike the UUID names that getThumbPath uses.
			String path = ResourceManager.saveFile(ImageCrop.this, PathUtils.getHeadPath(ImageCrop.this),
					"tempHead", newbitmap);
			Intent data = new Intent();
			byte[] b = null;
			data.putExtra("data", b);
			// The caller gets the file path under "dataPath", and "data" is a null byte array.
			data.putExtra("dataPath", path);
			setResult(RESULT_OK, data);
			finish();
		}
	};// 裁剪框裁剪按键侦听器

	public void onBackClick(View v) {
		// Finishes without setResult, so the caller sees RESULT_CANCELED with no data.
		this.finish();
	}
}
