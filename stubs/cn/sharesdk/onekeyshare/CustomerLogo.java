/* Stand-in for ShareSDK OnekeyShare's CustomerLogo: an app's own entry in the share panel. */
package cn.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {

	public Bitmap logo;
	public String label;
	public View.OnClickListener listener;
}
