/*
 * Builds a fixed-size popup that holds a title and a chapter list backed by an initially empty
 * ChapterAdapter, and shows it as a drop-down under the anchor view. The constructor builds
 * everything through init. Callers fill the list through the exposed adapter and then call show.
 * dismiss and isShowing act only when the window exists and is visible.
 */
package com.peldavan.mediaplayer;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ChapterPopup {

	private Activity activity;
	private PopupWindow popupWindow;

	private View anchorView;

	protected TextView titleView;
	protected ListView chapterList;
	protected ChapterAdapter adapter;

	public ChapterPopup(Activity activity, View anchorView) {
		this.activity = activity;
		this.anchorView = anchorView;
		init();
	}

	protected void init() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.popwindow_videoplayer_chapter, null);

		titleView = (TextView) view.findViewById(R.id.popupwindow_videoplayer_title);
		chapterList = (ListView) view.findViewById(R.id.popupwindow_videoplayer_list);

		// size of popupwindow
		int width = PlayerUtils.dip2px(activity, 180);
		int height = PlayerUtils.dip2px(activity, 249);
		popupWindow = new PopupWindow(view, width, height);

		// setup listviews
		adapter = new ChapterAdapter<>(activity);
		chapterList.setAdapter(adapter);

		popupWindow.update();
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Setting a background drawable is what lets the outside-touchable setting take effect on
		// older platform versions, so a tap outside closes the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.setFocusableInTouchMode(true);
	}

	public void show() {
		if (popupWindow == null) {
			init();
		}
		popupWindow.showAsDropDown(anchorView);
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		if (popupWindow != null && popupWindow.isShowing()) {
			return true;
		} else {
			return false;
		}
	}
}
