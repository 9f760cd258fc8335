/*
 * Feeds the live tab's RecyclerView with one card per live session, plus a trailing loading row
 * for paging. setDate replaces the sessions and setTotalCount sets the total, each triggering a
 * full redraw. onBindViewHolder either toggles the footer text by comparing its position with
 * totalCount, or fills a card with cover, state badge and time line. A tap on a card opens the
 * live screen with an empty course id.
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
import com.peldavan.mobile.xuetangxcloud.model.bean.live.XLiveListBean;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.TimeUtils;
import com.peldavan.mobile.xuetangxcloud.view.widget.imageload.ImageLoader;

import java.util.List;

/**
 * 直播 Fragment Adapter
 */
public class XLiveFragmentAdapter extends RecyclerView.Adapter<XLiveFragmentAdapter.XLiveViewHolder> {
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_LOADDING = 2;

    /**
     * Null until setDate is called; getItemCount and getItemViewType treat null as no rows.
     */
    private List<XLiveListBean.ResultsBean> lives;

    private Context context;

    /**
     * Total set by the caller. If it is left at 0, the footer text stays hidden.
     */
    private int totalCount = 0;

    public XLiveFragmentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Adds one footer slot after the sessions, but only when there is at least one session.
        // For example, 8 sessions give 9 items and none give 0.
        return lives == null || lives.size() == 0 ? 0 : lives.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the end of the session list is the footer.
        return lives == null || position >= lives.size() ? TYPE_LOADDING : TYPE_CONTENT;
    }

    @Override
    public XLiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = null;
        switch (viewType) {
            case TYPE_CONTENT:
                mView = LayoutInflater.from(context).inflate(R.layout.item_xlive_fragment_x, parent, false);
                break;
            case TYPE_LOADDING:
                mView = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
                break;
        }
        return new XLiveViewHolder(mView, viewType);
    }

    @Override
    public void onBindViewHolder(XLiveViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOADDING) {
            // The footer text shows only while its position is below totalCount - 1. With 20 of 50
            // loaded, the footer sits at 20, and 20 >= 49 is false, so it shows. Once all 50 are
            // loaded, 50 >= 49 hides it.
            holder.loadingView.setVisibility(position >= totalCount -1 ? View.GONE : View.VISIBLE);
        } else {
            final XLiveListBean.ResultsBean live = lives.get(position);
            // Formatted start time, used only in the "past" text.
            String starttime = TimeUtils.date2timeStamp(live.getStart());
            long timeMinute = 0;
            // Elapsed minutes stay 0 when there is no start time.
            if (live.getStart() != null) {
                timeMinute = TimeUtils.getDateDiff(live.getStart());
            }
            // The cover URL is passed as given, with a grey placeholder drawable.
            ImageLoader.loadImage(context, live.getCover(), holder.coverView,
                    R.drawable.bg_default_gray);
            // Each of "ing", "pre" and "past" sets the badge background, the badge text and the
            // time text together. Any other state leaves whatever the recycled holder last showed.
            if ("ing".equals(live.getState())) {
                holder.timeView.setText("已进行" + timeMinute + "分钟");
                holder.statusView.setBackgroundResource(R.drawable.shape_solid_blue_3);
                holder.statusView.setText("直播中");
            } else if ("pre".equals(live.getState())) {
                holder.timeView.setText(TimeUtils.TZ2ymdh(live.getStart()) + "开始");
                holder.statusView.setBackgroundResource(R.drawable.shape_solid_green_3);
                holder.statusView.setText("预告");
            } else if ("past".equals(live.getState())) {
                holder.timeView.setText(starttime + "可观看回放");
                holder.statusView.setBackgroundResource(R.drawable.shape_solid_grey_3);
                holder.statusView.setText("已结束");
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes an empty course id and false as the last flag, whereas the per-course
                    // live list passes its stored course id and true.
                    ActivityUtils.startXLiveActivity(context, live.getId(), "", false);
                }
            });
        }
    }

    public void setDate(List<XLiveListBean.ResultsBean> lives) {
        this.lives = lives;
        notifyDataSetChanged();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        notifyDataSetChanged();
    }

    class XLiveViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        ImageView coverView;

        TextView statusView;

        TextView timeView;

        TextView loadingView;

        /**
         * Only the views for this holder's type are looked up and the others stay null, matching
         * the type test in onBindViewHolder.
         */
        public XLiveViewHolder(View itemView, int type) {
            super(itemView);
            rootView = itemView;
            if (type == TYPE_CONTENT) {
                coverView = (ImageView) itemView.findViewById(R.id.ic_bg);
                statusView = (TextView) itemView.findViewById(R.id.tv_status);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
            } else {
                loadingView = (TextView) itemView.findViewById(R.id.loading);
            }
        }
    }
}
