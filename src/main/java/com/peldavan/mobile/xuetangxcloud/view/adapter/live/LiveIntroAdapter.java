/*
 * Shows each honored guest's text in a single-type RecyclerView list, one row per entry, using one
 * layout. setDate swaps the list and rebinds everything.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.XLiveInfoBean;

import java.util.ArrayList;
import java.util.List;

public class LiveIntroAdapter extends RecyclerView.Adapter<LiveIntroAdapter.LiveIntroViewHolder> {

    public static final int TYPE_CONTENT = 1;
    private Context context;
    /**
     * Starts as an empty list so the adapter shows nothing before data arrives; setDate may later
     * replace it with null, which getItemCount treats as zero rows.
     */
    private List<XLiveInfoBean.HonoredGuestsBean> items = new ArrayList<>();

    public LiveIntroAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Unlike the notice adapters, this adds no footer row, so the count equals the list size.
        return items == null || items.size() == 0 ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(LiveIntroViewHolder holder, final int position) {
        // Position always falls within the list because getItemCount never reports more rows than
        // it holds.
        XLiveInfoBean.HonoredGuestsBean bean = items.get(position);
        holder.contentView.setText(bean.getContent());
    }

    @Override
    public LiveIntroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fragment_live_intro, parent, false);
        return new LiveIntroViewHolder(view, viewType);
    }

    public void setDate(List<XLiveInfoBean.HonoredGuestsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class LiveIntroViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView contentView;

        public LiveIntroViewHolder(View itemView, int viewType) {
            super(itemView);
            rootView = itemView;
            contentView = (TextView) itemView.findViewById(R.id.tv_live_content);

        }

    }
}
