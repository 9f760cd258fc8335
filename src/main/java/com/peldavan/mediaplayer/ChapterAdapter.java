/*
 * Backs a list view with a generic item list. Each SubChapterBean entry is drawn as its name in a
 * recycled text row, and the one row at the selected position gets a highlighted background.
 * setItems replaces the list and the selection together.
 */
package com.peldavan.mediaplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldavan.mediaplayer.bean.SubChapterBean;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter<T> extends BaseAdapter {

	private List<T> items;
	private Context context;
	private int selectedPosition = 0;

	public ChapterAdapter(Context context) {
		this.context = context;
		items = new ArrayList<T>();
	}

	/**
	 * Keeps the caller's list reference rather than a copy. It does not call notifyDataSetChanged,
	 * so a list already on screen redraws only once the adapter is notified.
	 */
	public void setItems(List<T> items, int selectedPosition) {
		this.items = items;
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T object = items.get(position);
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_videoplayer_chapters, null);
			tv = (TextView) convertView.findViewById(R.id.item_videoplayer_chapters_content);
			// The text view is cached as the row's tag, so a recycled row skips findViewById.
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}

		// Items of any other type keep whatever text and background the recycled row last had.
		if (object instanceof SubChapterBean) {
			SubChapterBean chapter = (SubChapterBean) object;
			tv.setText(chapter.getName());
			if (position == selectedPosition) {
				tv.setBackgroundResource(R.drawable.videoplayer_chapter_background);
			} else {
				tv.setBackgroundResource(R.drawable.videoplayer_alpha_background);
			}
		}
		return convertView;
	}
}
