/*
 * Builds a vertical white list inside a wrap-content PopupWindow, and each addActionItem appends a
 * TextView with the item's icon on its left. Items must be added before show. The listener may be
 * set at any time, because each tap reads the field when it happens.
 */
package com.quickaction;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup at an anchor view listing action items with icon and title; a tap on an item calls the
 * listener with the item's action id and closes the popup.
 */
public class QuickAction {

	private Activity activity;
	private LinearLayout list;
	private PopupWindow popup;
	private OnActionItemClickListener listener;

	public QuickAction(Activity activity) {
		this.activity = activity;
		list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.WHITE);
		// The last argument makes the popup focusable.
		popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void addActionItem(final ActionItem item) {
		TextView view = new TextView(activity);
		view.setText(item.getTitle());
		view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
		// 12 dp in pixels, used both for the icon gap and for all four sides; on an xhdpi screen,
		// density 2, it is 24 px.
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		view.setCompoundDrawablePadding(padding);
		view.setPadding(padding, padding, padding, padding);
		view.setTextColor(Color.BLACK);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup always closes first; with no listener set, a tap only closes it.
				popup.dismiss();
				if (listener != null) {
					listener.onItemClick(item.getActionId());
				}
			}
		});
		list.addView(view);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		popup.showAsDropDown(anchor);
	}

	public interface OnActionItemClickListener {
		void onItemClick(int actionId);
	}
}
