/*
 * Shows one image on a matrix-scaled ImageView that the user can drag and pinch-zoom, and in crop
 * mode cuts the area under a border view out of a window capture. onCreate reads flags and the
 * path from the intent extras, starts BitmapDownloaderTask to decode the file off the main thread,
 * and measures the space below the status bar and title bar into w and h. When decoding ends,
 * onPostExecute fits the bitmap into that space and centers it, and TouchListener then edits the
 * shared matrix on each touch. The crop button saves the cut region and returns its path with
 * RESULT_OK; the cancel button returns RESULT_CANCELED.
 */
package com.dalvito.app.plugin.controls.imageview.imagecrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvito.app.plugin.controls.layout.TitleLayout;
import com.dalvito.app.plugin.controls.layout.TitleLayout.TitleMode;
import com.dalvito.app.utils.PathUtils;
import com.dalvito.app.utils.ResourceManager;

import java.lang.reflect.Field;

import org.apache.log4j.Logger;

public class ImageCropActivity extends Activity{
	
	final static private Logger Log = Logger.getLogger(ImageCropActivity.class);
	private Bitmap bitmap = null;
	private Matrix matrix = null;
	private ImageView imageView;
	private View viewBorder;
	/**
	 * w and h are the pixel area the image is fitted and centered in: screen width, and screen
	 * height minus status bar (bh) and title bar (th); th stays 0 when the title bar is hidden.
	 */
	private float w = 0;
	private float h = 0;
	private float bh = 0;
	private float th = 0;
	/**
	 * Half the screen width; a bitmap whose longer side is not above it cannot be zoomed.
	 */
	private float minW = 0;
	private Button btn_cutpic_ok;
	private TitleLayout titleLayout;
	private RelativeLayout maskLayout;

	private String title ="裁剪照片";
	private String url;
	private String cachePath;

	private boolean showTitleBar = false;
	private boolean isCrop = false;
	private boolean isHead = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(ResourceManager.getLayoutId(this,"control_imagecrop"));

		try{
			titleLayout = (TitleLayout) this.findViewById(ResourceManager.getId(this,"common_control_title"));//标题栏
			btn_cutpic_ok=(Button) findViewById(ResourceManager.getId(this,"btn_cutpic_ok"));
			titleLayout.setTitleMode(TitleMode.Left);
			titleLayout.setTitleText(title);
			titleLayout.setLeftButtonBackGround(0);
			maskLayout = (RelativeLayout) findViewById(ResourceManager.getId(this,"mask_content"));

			//获取参数值
			Intent intent=getIntent();
			if(intent.hasExtra(ImageCrop.IS_SHOW_TITLE_BAR)){
				showTitleBar=intent.getBooleanExtra(ImageCrop.IS_SHOW_TITLE_BAR,false);
			}
			if(intent.hasExtra(ImageCrop.IS_CROP)){
				isCrop=intent.getBooleanExtra(ImageCrop.IS_CROP,false);
			}
			if(intent.hasExtra(ImageCrop.IS_HEAD)){
				isHead=intent.getBooleanExtra(ImageCrop.IS_HEAD,false);
			}
			// The head flag hides the title bar, but a crop request turns it back on further down.
			if(isHead) {
				showTitleBar = false;
			}
			if(intent.hasExtra(ImageCrop.URL)){
				url=intent.getStringExtra(ImageCrop.URL);
			}

			if(intent.hasExtra(ImageCrop.TITLE)){
				title=intent.getStringExtra(ImageCrop.TITLE);
			}

			//显示图片
			imageView=(ImageView) this.findViewById(ResourceManager.getId(this,"imageView")); 
			if(isHead) {
				imageView.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View view) {
						finish();
					}
				});
			}
			Log.info("裁剪图片路径："+url);
			// Decoding starts before w and h are measured below; onPostExecute, which reads them,
			// runs on this main thread only after onCreate has returned.
			loadImage(imageView, url);
			
			//启动裁剪操作，则显示蒙版，标题栏显示
			if(this.isCrop){
				this.showTitleBar=true;
			}
			//裁剪按钮逻辑
			if(this.isCrop){
				this.maskLayout.setVisibility(View.VISIBLE);
				titleLayout.setTitleMode(TitleMode.Left);
				titleLayout.leftButton.setBackgroundResource(0);
				titleLayout.leftButton.setOnClickListener(new OnCancelListener());
				titleLayout.setTitleText(title);
				btn_cutpic_ok.setOnClickListener(new OnCropListener());
			}else{
				this.maskLayout.setVisibility(View.GONE);
			}
			//标题栏逻辑
			if(this.showTitleBar){
				titleLayout.setVisibility(View.VISIBLE);
				titleLayout.setTitleText(title);
				// Uses the declared layout height, since the view is not yet measured during
				// onCreate.
				th=titleLayout.getLayoutParams().height;
			}else{
				titleLayout.setVisibility(View.GONE);
			}

			//设置图片
			Display currentDisplay = getWindowManager().getDefaultDisplay();
			bh = getStatusBarHeight(this);

			w = currentDisplay.getWidth();
			// A 1080x1920 display with a 72px status bar and a 144px title bar gives w 1080, h
			// 1704 and minW 540.
			h = currentDisplay.getHeight() - bh - th;
			minW = w / 2;
		}catch(Exception e){
			Toast.makeText(this, "抱歉，请求的资源不存在", Toast.LENGTH_LONG).show();
			Log.error("获取图片失败：", e);
		}
	}



	/**
	 * Looks up the status bar dimension id by reflection on the platform's internal resource
	 * class; any failure is thrown to onCreate, whose catch shows the toast and leaves w and h at
	 * 0.
	 */
	public static int getStatusBarHeight(Context context) throws Exception {
		Class<?> c = Class.forName("com.android.internal.R$dimen");
		Object dimens = c.newInstance();

		Field field = c.getField("status_bar_height");
		int statusBarHeightId = Integer.parseInt(field.get(dimens).toString());

		return context.getResources().getDimensionPixelSize(statusBarHeightId);
	}

	private void getDefaultScale(Bitmap bitmap, Matrix matrix) throws Exception {
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();

		// A 2000x1000 bitmap in a 1080x1704 area gives ratios 0.54 and 1.704, so it scales by 0.54
		// to 1080x540.
		float widthScale = w / bw;
		float heightScale = h / bh;

		// 取较小的缩放比例，使图片完整显示
		float scale = widthScale;
		if (widthScale > heightScale) {
			scale = heightScale;
		}
		matrix.postScale(scale, scale);
	}

	/**
	 * Works on the already scaled bounds, so it must run after getDefaultScale. A side smaller
	 * than the area is centered, and a larger side has any gap at its edges closed. Continuing the
	 * example, a 540px height in h 1704 gets deltaY (1704 - 540) / 2 = 582.
	 */
	private void center(Bitmap bitmap, Matrix matrix) throws Exception {
		RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rectF);

		float height = rectF.height();
		float width = rectF.width();

		float deltaX = 0;
		float deltaY = 0;

		if (height < h) {
			deltaY = (h - height) / 2 - rectF.top;
		} else if (rectF.top > 0) {
			deltaY = -rectF.top;
		} else if (rectF.bottom < h) {
			deltaY = h - rectF.bottom;
		}

		if (width < w) {
			deltaX = (w - width) / 2 - rectF.left;
		} else if (rectF.left > 0) {
			deltaX = -rectF.left;
		} else if (rectF.right < w) {
			deltaX = w - rectF.right;
		}
		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Each gesture starts from a snapshot of the image matrix, and every move rebuilds matrix from
	 * that snapshot, so offsets and scales count from the gesture start and do not pile up between
	 * events.
	 */
	private final class TouchListener implements OnTouchListener {

		private static final int MODE_DRAG = 1;
		private static final int MODE_ZOOM = 2;

		private int mode = 0;
		private PointF startPoint = new PointF();
		private Matrix currentMatrix = new Matrix();

		private float startDis;
		private PointF midPoint;

		@Override
		public boolean onTouch(View v, MotionEvent event) {		
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				currentMatrix.set(imageView.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startDis = distance(event);
				// Fingers closer than 10px do not start a zoom, so no move scales by a tiny start
				// distance or about a missing midPoint.
				if (startDis > 10f) {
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
					float max = Math.max(minx, miny);
					// Moves of 5px or less on both axes leave matrix unchanged, so a tap does not
					// shift the image.
					if (max > 5) {
						matrix.set(currentMatrix);
						matrix.postTranslate(dx, dy);
					}
				} else if (mode == MODE_ZOOM && bitmap != null) {
					// This compares bitmap pixels with half the screen width, so zoom is disabled
					// only for small source bitmaps, and while none is loaded. The scale itself is
					// never clamped.
					float compareW = Math.max(bitmap.getWidth(), bitmap.getHeight());
					if (compareW > minW) {
						float endDis = distance(event);
						if (endDis > 10f) {
							// Ratio of current to starting finger spread, applied about the
							// starting midpoint: a spread growing from 200px to 300px scales by
							// 1.5.
							float scale = endDis / startDis;
							matrix.set(currentMatrix);
							matrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
					}
				}				
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture; the remaining finger moves nothing until a
				// new first touch.
				mode = 0;
				break;
			}
			// Applied on every event, and true is returned so the view keeps receiving the rest of
			// the gesture.
			imageView.setImageMatrix(matrix);
			return true;
		}

		/**
		 * Reads pointers 0 and 1, so it is only called while two fingers are down.
		 */
		private float distance(MotionEvent event) {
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

	/**
	 * 加载图片
	 * @param imageView
	 * @param url
	 */
	private void loadImage(ImageView imageView,String url) {  
		// setImageMatrix only takes effect with the MATRIX scale type.
		imageView.setScaleType(ScaleType.MATRIX);
		imageView.setOnTouchListener(new TouchListener());
		// A fresh identity matrix that getDefaultScale and center build on once the bitmap
		// arrives.
		matrix = new Matrix();
		try{
			new BitmapDownloaderTask().execute(url);
		}catch(Exception e){
			Log.error("图片加载失败：", e);
		}
	}

	/**
	 * 异步加载图片
	 */
	private class BitmapDownloaderTask extends AsyncTask<Object, Integer, Bitmap> {
		/**
		 * 后台运行的方法，可以运行非UI线程,可以执行耗时的方法
		 */	
		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap decoded = null;
			try {
				String path = null;
				if (params.length > 0 && params[0] != null) {
					path = (String) params[0];
				}
				// No path, or a decode failure, yields null, which onPostExecute treats as nothing
				// to show.
				decoded = path == null ? null : BitmapFactory.decodeFile(path);
			} catch (Exception e) {
				Log.error("图片加载失败：", e);
			}
			return decoded;
		}

		/**
		 * 执行完毕后，这个方法是运行在UI线程， 可以执行更新UI操作.
		 */
		@Override
		protected void onPostExecute(final Bitmap bit) {
			Bitmap result=null;
			if (!isCancelled()) {
				result=bit;
			}

			try{
				// Cancelled tasks and decode failures both leave bitmap null and the view empty.
				bitmap = result;
				if (imageView != null && bitmap != null) {
					getDefaultScale(bitmap, matrix);
					center(bitmap, matrix);
					imageView.setImageBitmap(bitmap);
					imageView.setImageMatrix(matrix);
				}
			}catch(Exception e){
				Log.error("图片读取失败：", e);
			}
		}
	}
	/**
	 * 取消按钮
	 *
	 */
	private final class OnCancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Returns RESULT_CANCELED with a null data extra and no path.
			Intent i = new Intent();
			byte[] bytes = null; 
			//将字节数组数据保存在Intent中返回
			i.putExtra("data", bytes);
			setResult(RESULT_CANCELED, i);
			finish();
		}
	}
	/**
	 * 裁剪按钮
	 *
	 */
	private final class OnCropListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			viewBorder= findViewById(ResourceManager.getId(ImageCropActivity.this,"viewBorder"));
			// The border is hidden before the capture so its outline is not part of the crop, then
			// shown again to read its size and position.
			viewBorder.setVisibility(View.INVISIBLE);
			//裁剪图像
			View view = getWindow().getDecorView(); 
			view.setDrawingCacheEnabled(true); //开启这个测量视图的缓冲
			view.buildDrawingCache();
			Bitmap barmap  = view.getDrawingCache();//返回这个视图的视图缓冲。（空白视图将返回NULL)

			viewBorder.setVisibility(View.VISIBLE);
			int width=viewBorder.getLayoutParams().width;//获取边框的宽度
			int        height=viewBorder.getLayoutParams().height;//获取边框的高度
			int[] location = new int[2];
			// The border's screen coordinates serve as offsets into the capture of the whole
			// window.
			viewBorder.getLocationOnScreen(location);
			int x=location[0];
			int y=location[1];

			Bitmap      newbitmap = Bitmap.createBitmap(barmap, x, y, width, height) ;

			//释放资源
			view.setDrawingCacheEnabled(false);
			//保存裁剪后的图片
			String path = ResourceManager.saveFile(ImageCropActivity.this, 
					PathUtils.getHeadPath(ImageCropActivity.this), "tempHead", newbitmap);	

			Intent i = new Intent();
			byte[] tmpByte = null;
			i.putExtra("data", tmpByte);	
			i.putExtra("dataPath", path);
			setResult(RESULT_OK, i);
			finish();
		}
	}

	/**
	 * 标题栏返回按钮点击事件
	 * @param view
	 */
	public void onBackClick(View view){
		// Finishing without setResult gives the caller RESULT_CANCELED.
		this.finish();
	}
}
