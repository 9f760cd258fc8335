/*
 * Shows a list of GetNewOwnerBean entries as rows, each with the entry's trimmed name. A letter
 * heading appears above the first row of each run of entries that share an initial; later rows in
 * the run show a divider instead. setItems replaces the list and refreshes. getView decides
 * heading or divider by comparing the row's position with the first position returned by
 * getPositionForSection for the row's initial. The list must be set before the view asks for rows,
 * because getCount reads it directly.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;

import java.util.List;

public class LetterIndexAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    /**
     * Expected to be sorted by sort letter, because only the earliest row with a given initial
     * gets a heading.
     */
    private List<GetNewOwnerBean> items = null;


    public LetterIndexAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<GetNewOwnerBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Scans from the top and returns the first index whose uppercased first sort character equals
     * the section code, or -1 when none matches. For example, with sort letters "A", "A", "B",
     * section 'B' (66) returns 2.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (items.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The section is the raw char code of the first sort character, for example 'A' gives 65.
     */
    @Override
    public int getSectionForPosition(int position) {
        return items.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final GetNewOwnerBean item = items.get(position);
        // Inflates a new row only when no recycled view is supplied, and keeps the found child
        // views in a ViewHolder tag so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_letter, null);
            viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.divider = convertView.findViewById(R.id.view_divide);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Worked case: with rows "A", "A", "B", position 0 has section 65 and first position
            // 0, so it shows the heading. Position 1 has first position 0, so it shows the
            // divider.
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.title.setText(item.getSortLetters());
        } else {
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        viewHolder.catalog.setText(items.get(position).getName().trim());
        return convertView;
    }

    static final class ViewHolder {
        TextView catalog;
        TextView title;
        View divider;
    }

}
