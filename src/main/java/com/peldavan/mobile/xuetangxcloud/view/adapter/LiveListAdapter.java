/*
 * Lists the live sessions of one course inside the courseware screen. setLives stores the list and
 * the course id, then redraws, while onCreateViewHolder and onBindViewHolder pass their work to
 * inflateViewHolder and bindItem. Each row shows a title, a colored state badge and a time line
 * whose wording depends on the state. A tap opens the live screen for that session with the stored
 * course id and closes the hosting activity.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.live.LiveListBean;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.TimeUtils;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件直播列表
 */
public class LiveListAdapter extends RecyclerView.Adapter {

    /**
     * Used both for inflating rows and as the hosting activity. The click handler casts it to
     * CoursewareActivity, so it must be one.
     */
    private Activity activity;

    /**
     * Starts empty so counting and binding work before setLives is called. setLives may later
     * replace it with null, which getItemCount treats as zero rows.
     */
    private List<LiveListBean.ResultsBean> lives = new ArrayList<>();

    private String courseId;

    public LiveListAdapter(Activity activity) {
        this.activity = activity;
    }

    public LiveViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_fragment_live, parent, false);
        // viewType is passed on, but every row uses the same layout and the holder does not branch
        // on it.
        return new LiveViewHolder(view, viewType);
    }

    public void bindItem(LiveViewHolder holder, int position) {
        final LiveListBean.ResultsBean live = lives.get(position);
        holder.titleView.setText(live.getTitle());
        // Computed for every row but used only in the "past" text.
        String starttime = TimeUtils.date2timeStamp(live.getStart());
        long timeMinute = 0;
        // Elapsed minutes are computed only when a start time exists. Otherwise the value stays 0,
        // so an "ing" row without a start reads as 0 minutes.
        if (live.getStart() != null) {
            timeMinute = TimeUtils.getDateDiff(live.getStart());
        }
        // Each of "ing", "pre" and "past" sets the badge color, the badge text and the time text.
        // Any other state leaves these views as the recycled holder last showed them.
        if ("ing".equals(live.getState())) {
            holder.timeView.setText("已经直播" + timeMinute + "分钟");
            holder.stateView.setBackgroundResource(R.drawable.shape_solid_blue_3);
            holder.stateView.setText("直播中");
        } else if ("pre".equals(live.getState())) {
            holder.timeView.setText(TimeUtils.TZ2ymdh(live.getStart()) + "开始");
            holder.stateView.setBackgroundResource(R.drawable.shape_solid_green_3);
            holder.stateView.setText("预告");
        } else if ("past".equals(live.getState())) {
            holder.timeView.setText(starttime + "可观看回放");
            holder.stateView.setBackgroundResource(R.drawable.shape_solid_grey_3);
            holder.stateView.setText("已结束");
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the live screen for this session with the stored course id and true as the
                // last flag. The following statement then finishes the hosting courseware
                // activity, which removes it from the back stack.
                ActivityUtils.startXLiveActivity(activity, live.getId(), courseId, true);
                ((CoursewareActivity)activity).finish();
            }
        });
    }

    /**
     * The course id is stored together with the list so that clicks pass it to the live screen.
     */
    public void setLives(List<LiveListBean.ResultsBean> lives, String courseId) {
        this.lives = lives;
        this.courseId = courseId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return lives == null ? 0 : lives.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LiveViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class LiveViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        TextView titleView;

        TextView stateView;

        TextView timeView;

        public LiveViewHolder(View itemView, int type) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_live_title);
            stateView = (TextView) itemView.findViewById(R.id.tv_live_state);
            timeView = (TextView) itemView.findViewById(R.id.tv_live_time);
        }
    }
}
