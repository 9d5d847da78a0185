/*
 * Builds a full-screen search popup from the layout named control_search_view and forwards its
 * events to callers. Typing toggles the clear icon and hands the trimmed text to the
 * queryTextListener. The caller answers by calling setAdapter and then bind to show results. Any
 * dismissal of the popup reaches the OnCloseListener through onWindowDismissListener.
 * showSearchView casts the context to Activity, so showing needs an Activity context.
 */
package com.dalvito.app.plugin.controls.searchbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Window;

public class SearchView {

	Context mContext;

	Button button;

	PopupWindow window;

	LinearLayout rl;

	BaseAdapter adapter;

	private TextView tv_nothing;

	private ImageView topcolseIV;

	private EditText topserchET;

	private ListView listView;

	private OnCloseListener OnCloseListener;

	private queryTextListener onQueryTextListener;

	public SearchView(Context context) {
		mContext = context;

		initPopWindow(context);
	}

	/**
	 * Each view is found by resource name through ResourceManager; an id of 0 means the name is
	 * absent, and the matching field is then left null.
	 */
	private void initPopWindow(final Context context) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final int resource = ResourceManager.getLayoutId(context,
				"control_search_view");

		View windowView = Window.getView(context, resource);

		// rl serves only as the anchor passed to showAsDropDown in showSearchView.
		rl = new LinearLayout(context);

		FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER_HORIZONTAL);

		rl.setLayoutParams(ll);

		int id = ResourceManager.getId(context, "listView1");
		if (id != 0) {
			listView = (ListView) windowView.findViewById(id);

			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			listView.setItemsCanFocus(false);
		}

		id = ResourceManager.getId(context, "topserchET");

		if (id != 0) {

			topserchET = (EditText) windowView.findViewById(id);

			// mTextWatcher is a field initializer, so it is already assigned when the constructor
			// calls initPopWindow.
			topserchET.addTextChangedListener(mTextWatcher);
		}

		id = ResourceManager.getId(context, "topcolseIV");

		if (id != 0) {
			topcolseIV = (ImageView) windowView.findViewById(id);

			topcolseIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Clearing the text fires mTextWatcher, which hides this icon and sends an
					// empty query.
					topserchET.setText("");
				}
			});
		}

		id = ResourceManager.getId(context, "tv_nothing");
		if (id != 0) {
			tv_nothing = (TextView) windowView.findViewById(id);
		}

		id = ResourceManager.getId(context, "common_control_left_button");
		if (id != 0) {
			Button left = (Button) windowView.findViewById(id);
			left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing runs onWindowDismissListener, so the close listener is notified
					// here too.
					window.dismiss();
				}
			});
		}

		id = ResourceManager.getId(context, "common_control_center_title");

		if (id != 0) {
			TextView center = (TextView) windowView.findViewById(id);

			center.setText("搜索");

		}

		window = new PopupWindow(windowView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		window.setOnDismissListener(new onWindowDismissListener());

		window.setBackgroundDrawable(new BitmapDrawable());
	}

	public void showSearchView() {

		// The popup is made focusable with the input method needed so the search field can take
		// keyboard input, and update applies these settings to the popup.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		window.setFocusable(true);
		window.update();

		// 下移状态栏的高度
		Rect frame = new Rect();
		((Activity) mContext).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is the status bar height, so if it is 72 px the
		// popup is placed 72 px below the anchor.
		int statusBarHeight = frame.top;

		window.showAsDropDown(rl, 0, statusBarHeight);

	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// INVISIBLE keeps the icon's space in the layout. The listener then gets the trimmed
			// text, so " ab " queries "ab" and a cleared field queries "".
			if (topserchET.getText().toString() == null
					|| topserchET.getText().toString().equals("")) {
				topcolseIV.setVisibility(View.INVISIBLE);

			} else {
				topcolseIV.setVisibility(View.VISIBLE);

			}

			if (null != onQueryTextListener) {
				onQueryTextListener.query(topserchET.getText().toString().trim());
			}
		}
	};

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Requires that listView and tv_nothing were found; with an empty adapter, the "nothing"
	 * label is shown over the list.
	 */
	public void bind() {
		// With no adapter set, bind does nothing. The empty label is decided from getCount at bind
		// time only, so later changes to the adapter do not update it.
		if (null != adapter) {
			tv_nothing.setVisibility(View.GONE);
			listView.setAdapter(adapter);
			if (adapter.getCount() == 0) {
				tv_nothing.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setOnQueryTextListener(queryTextListener onQueryTextListener) {
		this.onQueryTextListener = onQueryTextListener;
	}

	public class onWindowDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {

			// The field shares its name with the OnCloseListener interface; here the name refers
			// to the field set by setOnCloseListener.
			if (null != OnCloseListener) {
				OnCloseListener.close();
			}
		}

	}

	public void setOnCloseListener(OnCloseListener OnCloseListener) {
		this.OnCloseListener = OnCloseListener;
	}

	public interface queryTextListener {
		public void query(String value);
	}

	public interface OnCloseListener {
		public void close();
	}

	public interface OnSuggestionListener {
	}

}
