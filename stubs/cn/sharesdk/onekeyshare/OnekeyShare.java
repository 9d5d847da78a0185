/* Stand-in for ShareSDK's OnekeyShare share panel (the app's singleton form). It keeps the share
 * content it is given, and show() presents it in an AlertDialog: the title, the text and url, and one
 * item per CustomerLogo; choosing an item runs that entry's listener. There are no share platforms
 * here. The last values given or shown can be read back through the getters. */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

	private static OnekeyShare instance = null;

	private boolean ssoDisabled = false;
	private String site;
	private String title;
	private String titleUrl;
	private String text;
	private String comment;
	private String url;
	private String imageUrl;
	private List<CustomerLogo> customers = new ArrayList<CustomerLogo>();
	private AlertDialog dialog = null;

	private OnekeyShare() {
	}

	public static synchronized OnekeyShare getInstance() {
		if (instance == null) {
			instance = new OnekeyShare();
		}
		return instance;
	}

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** Shows the share panel for the given content, with the app's own entries (may be null). */
	public void show(Context ctx, String title, String url, String text, String imageUrl,
			List<CustomerLogo> customers) {
		finish();
		this.title = title;
		this.url = url;
		this.text = text;
		this.imageUrl = imageUrl;
		this.customers = customers == null ? new ArrayList<CustomerLogo>() : new ArrayList<CustomerLogo>(customers);

		final List<CustomerLogo> entries = this.customers;
		String[] labels = new String[entries.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = entries.get(i).label;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		TextView content = new TextView(builder.getContext());
		content.setPadding(32, 16, 32, 16);
		StringBuilder shown = new StringBuilder(TextUtils.isEmpty(text) ? "" : text);
		if (!TextUtils.isEmpty(url)) {
			shown.append(shown.length() > 0 ? "\n" : "").append(url);
		}
		content.setText(shown);

		builder.setTitle(title);
		builder.setView(content);
		builder.setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				CustomerLogo entry = entries.get(which);
				if (entry.listener != null) {
					entry.listener.onClick(((AlertDialog) d).getListView());
				}
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/** Closes the share panel, if it is showing. */
	public void finish() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	public boolean isSSODisabled() {
		return ssoDisabled;
	}

	public String getSite() {
		return site;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public String getText() {
		return text;
	}

	public String getComment() {
		return comment;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/** The app's own entries last shown. */
	public List<CustomerLogo> getCustomers() {
		return customers;
	}

	/** The share panel, while it is showing; otherwise null. */
	public AlertDialog getDialog() {
		return dialog;
	}
}
