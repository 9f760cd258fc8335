/*
 * Shows announcements as a RecyclerView list of rows, each with a title, a date and content that
 * can be collapsed. setUpdates swaps in the list and triggers a redraw, while onCreateViewHolder
 * and onBindViewHolder pass their work to inflateViewHolder and bindItem. Each row's expanded or
 * collapsed state is stored on its UpdatesBean rather than on the view, so a recycled row is
 * redrawn in the state its item last had.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.AnnouncementBean;
import com.peldavan.mobile.xuetangxcloud.util.ApkPaths;

import java.util.List;

/**
 * 公告的adapter
 */

public class AnnouncementAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Held by reference and null until setUpdates is called; getItemCount reports null as zero
     * rows.
     */
    private List<AnnouncementBean.UpdatesBean> updates;

    public AnnouncementAdapter(Context context) {
        this.context = context;
    }

    public AnnouncementViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_announcement, parent, false);
        return new AnnouncementViewHolder(view);
    }

    /**
     * Fills one row and installs its toggle listener. Rebinding a recycled holder replaces the
     * previous listener, so a click always acts on the item now shown. If the list is null or
     * empty, the method returns without touching any view.
     */
    public void bindItem(final AnnouncementViewHolder holder, int position) {
        if (updates == null || updates.size() == 0) {
            return;
        }
        final AnnouncementBean.UpdatesBean update = updates.get(position);
        if (update != null) {
            holder.contentView.setText(update.getContent());
            holder.titleView.setText(update.getTitle());
            holder.dateView.setText(ApkPaths.formatDate(update.getDate()));
            // Clears any running animation on the arrow before its image is reset.
            holder.iconView.clearAnimation();
            // Restores the stored state: expanded shows the content with the up arrow, and
            // collapsed hides it with the down arrow. GONE means the hidden content takes no
            // space.
            if (update.isExpand()){
                holder.contentView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(R.mipmap.ic_up);
            }else {
                holder.contentView.setVisibility(View.GONE);
                holder.iconView.setImageResource(R.mipmap.ic_down);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The views are updated from the flag's current value first, and only then is
                    // the flag flipped. A collapsed item thus becomes expanded, and the bean keeps
                    // that state for later rebinds.
                    if (!update.isExpand()){
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(R.mipmap.ic_up);
                    }else {
                        holder.contentView.setVisibility(View.GONE);
                        holder.iconView.setImageResource(R.mipmap.ic_down);
                    }
                    update.setExpand(!update.isExpand());
                }
            });
        }
    }

    /**
     * Replaces the whole list and redraws every row; passing null empties the list.
     */
    public void setUpdates(List<AnnouncementBean.UpdatesBean> updates) {
        this.updates = updates;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return updates==null?0:updates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AnnouncementViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class AnnouncementViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;

        TextView contentView;

        TextView titleView;

        private TextView dateView;

        public AnnouncementViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.item_announcement_icon);
            contentView = (TextView) itemView.findViewById(R.id.item_announcement_content);
            titleView =  (TextView) itemView.findViewById(R.id.item_announcement_title);
            dateView =  (TextView) itemView.findViewById(R.id.item_announcement_date);
        }
    }
}
