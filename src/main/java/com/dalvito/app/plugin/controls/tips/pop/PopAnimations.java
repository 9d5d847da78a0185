/*
 * Fans the children of a container out from their layout positions along an arc and pulls them
 * back again, using one nineoldandroids ViewPropertyAnimator per child. The constructor turns a
 * position code into an arc span and two sign multipliers. startAnimationsIn then spreads the
 * children evenly over that span at radius R. startAnimationsOut returns them, and AnimListener
 * hides each child as it finishes, then hides the container once every child has finished. isOpen
 * and hiddenCount are shared between the closing pass and its listeners.
 */
package com.dalvito.app.plugin.controls.tips.pop;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class PopAnimations{
	
	/**
	 * 弹出菜单按钮右下角展开
	 */
	public static byte RIGHTBOTTOM = 0x01;
	
	/**
	 * 弹出菜单按钮上下居中展开
	 */
	public static byte CENTERBOTTOM = 0x02;
	
	/**
	 * 弹出菜单按钮左下角展开
	 */
	public static byte LEFTBOTTOM = 0x03;
	
	/**
	 * 弹出菜单按钮左侧居中展开
	 */
	public static byte LEFTCENTER = 0x04;
	
	/**
	 * 弹出菜单按钮左左上角展开
	 */
	public static byte LEFTTOP = 0x05;
	
	/**
	 * 弹出菜单按钮上下居中展开
	 */
	public static byte CENTERTOP = 0x06;
	
	/**
	 * 弹出菜单按钮右上角展开
	 */
	public static byte RIGHTTOP = 0x07;
	
	/**
	 * 弹出菜单按钮右侧左右展开
	 */
	public static byte RIGHTCENTER = 0x08;
	
	/**
	 * 弹出菜单按钮全方向展开
	 */
	public static byte ALLCENTER = 0x09;
	
	/**
	 * 弹出菜单展开的总角度
	 */
	private double fullangle = 180;
	
	/**
	 * Position code given to the constructor; startAnimationsIn reads it to choose the arc layout.
	 */
	private int pc;
	/**
	 * Radius in pixels of the arc the children move out to.
	 */
	public final int R;
	
	private ViewGroup clayout;
	/**
	 * Child count captured in the constructor; both the animator list and the angle step between
	 * children are based on it.
	 */
	private final int amount;
	
	private List<ViewPropertyAnimator> viewAnimators;
	private int hiddenCount = 0;
	
	/**
	 * Sign applied to the horizontal offset: -1 moves a child left of its layout position, 1 moves
	 * it right; yOri does the same vertically, -1 up and 1 down.
	 */
	private byte xOri = 0x01;
	private byte yOri = 0x01;

	
	private int left,top,right,bottom;
	
	private boolean isOpen = false;
	
	private boolean isFullScreenExpand = false;
	
	public boolean isFullScreenExpand() {
		return isFullScreenExpand;
	}

	public PopAnimations(ViewGroup comlayout, int poscode, int r, boolean full){
		viewAnimators = new ArrayList<ViewPropertyAnimator>();
		pc = poscode;
		clayout = comlayout;
		amount = clayout.getChildCount();
		R = r;
		this.isFullScreenExpand = full;
		for(int i=0; i<amount; i++) {
			View iview = clayout.getChildAt(i);
			ViewPropertyAnimator viewAnim = ViewPropertyAnimator.animate(iview);
			viewAnimators.add(viewAnim);
		}
		// Full-screen mode or ALLCENTER uses a whole circle. A code that matches none of the
		// branches keeps the defaults of 180 degrees with both signs 1.
		if(!isFullScreenExpand && poscode != ALLCENTER) {
			if(poscode==RIGHTBOTTOM) {
				fullangle = 90;
				xOri = -1;
				yOri = -1;
			} else if(poscode==CENTERBOTTOM){
				fullangle = 180;
				xOri =-1;
				yOri = -1;
			} else if(poscode==LEFTBOTTOM) {
				fullangle = 90;
				xOri = 1;
				yOri = -1;
			} else if(poscode==LEFTCENTER) {
				fullangle = 180;
				xOri = 1;
				yOri = -1;
			} else if(poscode==LEFTTOP) {
				fullangle = 90;
				xOri = 1;
				yOri = 1;
			} else if(poscode==CENTERTOP) {
				fullangle = 180;
				xOri = -1;
				yOri = 1;
			} else if(poscode==RIGHTTOP) {
				fullangle = 90;
				xOri = -1;
				yOri = 1;
			} else if(poscode==RIGHTCENTER) {
				fullangle = 180;
				xOri = -1;
				yOri = -1;
			}
		} else {
			fullangle = 360;
			xOri = -1;
			yOri = -1;
		}
	}
	
	/**
	 * Records the given bounds, tags the button, and animates its absolute x/y to (newx, newy)
	 * over dur milliseconds.
	 */
	public void startButtonMove(View button, int newx, int newy,int l,int t,int r,int b,long dur) {
		left = l;
		top = t;
		right = r;
		bottom = b;
		
		button.setTag("mainButton");
		ViewPropertyAnimator animMove = ViewPropertyAnimator.animate(button)
				.setDuration(dur);
		animMove.x(newx).y(newy);
	}

	/**
	 * Every child must be a LinearLayout because of the cast below, and animators are taken by
	 * index from the list built in the constructor.
	 */
	public void startAnimationsIn(int durationMillis){
		clayout.setVisibility(View.VISIBLE);
		isOpen = true;
		for(int i=0; i<clayout.getChildCount(); i++){
			LinearLayout inoutimagebutton = (LinearLayout)clayout.getChildAt(i);
			// 单个按钮时没有间隔角度
			double offangle = amount > 1 ? fullangle / (amount - 1) : 0;
			
			double positionx = 0;
			double positiony = 0;
			// A full circle divides by amount rather than amount-1 so the last child does not land
			// on 360 degrees, on top of the first; with 4 children the step is 90 and the angles
			// are 0, 90, 180 and 270.
			if(isFullScreenExpand || pc==ALLCENTER) {
				offangle = fullangle / amount;
				positionx = R * (Math.sin(Math.PI * (offangle * i) / 180));
				positiony = R * (Math.cos(Math.PI * (offangle * i) / 180));
			}else {
				// 左右居中时按钮沿竖直方向展开，其余位置沿水平方向开始展开
				if(pc==LEFTCENTER || pc==RIGHTCENTER) {
					positionx = R * (Math.sin(Math.PI * (offangle*i) / 180));
					positiony = R * (Math.cos(Math.PI * (offangle*i) / 180));
				}else {
					// Example for RIGHTBOTTOM with 3 children: the step is 45 degrees. i=0 gives
					// x=R, y=0; i=1 gives about 0.71R on each axis; i=2 gives x=0, y=R. With both
					// signs -1, the children end left of, up-left of and above their layout
					// positions.
					positiony = R * (Math.sin(Math.PI * (offangle*i) / 180));
					positionx = R * (Math.cos(Math.PI * (offangle*i) / 180));
				}
				
			}
			
			ViewPropertyAnimator viewPropertyAnimator = viewAnimators.get(i);
			// Clears any listener left by startAnimationsOut, so a pending end callback cannot
			// hide this child after it reopens.
			viewPropertyAnimator.setListener(null);  
			
			inoutimagebutton.setVisibility(View.VISIBLE);
			// Targets are absolute x/y built from the child's layout left/top, so repeated opens
			// land in the same place instead of adding up.
			viewPropertyAnimator.setDuration(durationMillis).x((float)(inoutimagebutton.getLeft() + xOri * positionx)).y((float)(inoutimagebutton.getTop()+yOri * positiony));
		}
	}
	
	public void startAnimationsOut(int durationMillis){
		// Resetting the counter lets AnimListener count this closing pass from zero.
		isOpen = false;
		hiddenCount= 0;
		
		for(int i=0; i<clayout.getChildCount(); i++){
			LinearLayout inoutimagebutton = (LinearLayout)clayout.getChildAt(i);
			
			ViewPropertyAnimator viewPropertyAnimator = viewAnimators.get(i);
			viewPropertyAnimator.setListener(null);  
			
			// Setting x/y back to getLeft/getTop returns each child to its laid-out position.
			viewPropertyAnimator.setDuration(durationMillis).x(inoutimagebutton.getLeft()).y(inoutimagebutton.getTop());
			viewPropertyAnimator.setListener(new AnimListener(inoutimagebutton));	
		}
	}
	
	public int getPosCode() {
		return pc;
	}
	
	private class AnimListener implements Animator.AnimatorListener
	{
		View target;
		public AnimListener(View _target)
		{
			target = _target;
		}		

		@Override
		public void onAnimationStart(Animator animation) {
		}
		@Override
		public void onAnimationEnd(Animator animation) {
			// Skips hiding when startAnimationsIn has run again before this closing animation
			// ended.
			if(!isOpen) {
				target.setVisibility(View.INVISIBLE);
				
				hiddenCount += 1;
				// Only the last child to finish closing hides the whole container.
				if(hiddenCount==clayout.getChildCount()) {
					clayout.setVisibility(View.INVISIBLE);
				}
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	}
	
	
	
	public static Animation getRotateAnimation(float fromDegrees,
			float toDegrees, int durationMillis) {
		// A pivot of 0.5/0.5 relative to self rotates the view around its centre, and setFillAfter
		// keeps the final angle after the animation ends.
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(durationMillis);
		rotate.setFillAfter(true);
		return rotate;
	}
	
	
}
