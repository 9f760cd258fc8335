/*
 * Array adapter for a spinner of string choices whose drop-down rows can be marked disabled.
 * Disabled rows show dimmed text and refuse selection through isEnabled. Enabled rows use normal
 * text, and the one at the selected index gets a highlight background. The flag array is sized
 * once from the choices at construction.
 */
package com.peldavan.mediaplayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ChoiceSpinnerAdapter extends ArrayAdapter<String> {

	/**
	 * One flag per choice, 1 for disabled and 0 for enabled. A position outside the original array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private int[] disabledFlags;
	private int selectedIndex = 0;
	private int textViewId = 0;

	/**
	 * Private, so every instance goes through the public constructor, which also sets the
	 * drop-down layout and the text view id.
	 */
	private ChoiceSpinnerAdapter(Context context, int resource, String[] objects, int textViewResourceId) {
		super(context, resource, textViewResourceId, objects);
		disabledFlags = new int[objects.length];
	}

	public ChoiceSpinnerAdapter(Context context, String[] objects, int textViewResourceId) {
		this(context, R.layout.item_videoplayer_spinner, objects, textViewResourceId);
		this.setDropDownViewResource(R.layout.item_videoplayer_spinner_down);
		this.textViewId = textViewResourceId;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public void setItemDisabled(int position, boolean flag) {
		disabledFlags[position] = flag ? 1 : 0;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		TextView tv;

		// The drop-down row may be a bare TextView or a container. For a container, the text is
		// found by the id given at construction.
		if (view instanceof TextView) {
			tv = (TextView) view;
		} else {
			tv = (TextView) view.findViewById(textViewId);
		}

		// dim the text of disabled items
		if (disabledFlags[position] == 1) {
			// Disabled rows keep whatever background the recycled view had; only enabled rows
			// reset it.
			tv.setTextColor(getContext().getResources().getColor(R.color.half_text_white));
		} else if (disabledFlags[position] == 0) {
			tv.setTextColor(getContext().getResources().getColor(R.color.title_text_white));
			// high light current text view
			if (position == selectedIndex) {
				tv.setBackgroundResource(R.drawable.videoplayer_spinner_item_background);
			} else {
				tv.setBackgroundResource(R.drawable.videoplayer_alpha_background);
			}
		}
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		if (disabledFlags[position] == 1) {
			return false;
		}
		return true;
	}
}
