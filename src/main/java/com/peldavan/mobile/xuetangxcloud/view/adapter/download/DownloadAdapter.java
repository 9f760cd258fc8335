/*
 * Lists downloaded courses as RecyclerView rows, one per DownloadTempBean, showing the title, the
 * count of downloaded sequences and the cover image. Each row's checkbox visibility comes from the
 * bean's isShowCb flag. With the box hidden, a tap opens the download detail screen for that
 * course. With the box shown, a tap or a checkbox change updates the bean's checked flag and calls
 * the DownloadSelectionListener. The source tag passed to the detail screen is fixed in the
 * constructor from the hosting context's class.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.download.DownloadTempBean;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.imageload.ImageLoader;

import java.util.List;

/**
 * 下载列表的适配器
 */

public class DownloadAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DownloadTempBean> items;
    private DownloadSelectionListener listener;
    /**
     * Set to home_download_fragment inside HomeActivity, to download_activity inside
     * DownloadActivity, and left null for any other context.
     */
    private String source;

    public DownloadAdapter(Context context) {
        this.context = context;
        if (context != null && context instanceof HomeActivity) {
            source = "home_download_fragment";
        } else if (context != null && context instanceof DownloadActivity) {
            source = "download_activity";
        }
    }

    public interface DownloadSelectionListener {
        void onChanged();
    }

    public DownloadedCourseViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_course_downloaded, null);
        return new DownloadedCourseViewHolder(view);
    }

    class DownloadedCourseViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private ImageView coverView;
        private TextView titleView;
        private TextView scoreView;
        private SeekBar progressBar;
        private DownloadTempBean course;

        public DownloadedCourseViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            coverView = (ImageView) itemView.findViewById(R.id.iv_course);
            titleView = (TextView) itemView.findViewById(R.id.tv_course_name);
            scoreView = (TextView) itemView.findViewById(R.id.tv_course_score);
            progressBar = (SeekBar) itemView.findViewById(R.id.sb_progress);
            // The shared course row layout is trimmed for this list: the progress bar and play
            // icon are hidden, and the score text is pinned to the cover's bottom edge.
            progressBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams scoreParams = (RelativeLayout.LayoutParams) scoreView.getLayoutParams();
            scoreParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_course);
            itemView.findViewById(R.id.iv_play).setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visible checkbox means selection mode, and this is decided per row from
                    // isShowCb at bind time.
                    if (course != null && checkBox.getVisibility() != View.VISIBLE) {
                        ActivityUtils.startDownDetailActivity(context, source, course.getCourseId(), course.getCourseName());
                    } else {
                        // Toggles the bean directly and rebinds only this row, so the checkbox is
                        // set from the bean rather than the other way round.
                        course.setChecked(!course.isChecked());
                        if (listener != null) {
                            listener.onChanged();
                        }
                        notifyItemChanged(getLayoutPosition());
                    }
                }
            });
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (course != null) {
                        // Keeps the bean in step whether the user taps the box itself or bind sets
                        // it; the listener is called in both cases.
                        course.setChecked(isChecked);
                    }
                    if (listener != null) {
                        listener.onChanged();
                    }
                }
            });
        }

        public void bind(DownloadTempBean data, int position) {
            this.course = data;
            String title = course.getCourseName();
            titleView.setText(title);
            int downloadCount = course.getDownloadedSeqCount();
            // For example, three downloaded sequences show as 已下载: 3节.
            scoreView.setText("已下载: " + downloadCount + "节");
            boolean isShowCb = course.isShowCb();
            checkBox.setVisibility(isShowCb ? View.VISIBLE : View.GONE);
            checkBox.setChecked(course.isChecked());
            ImageLoader.loadImage(context, course.getCourseImage(), coverView, -1118482);
        }
    }

    public void bindHolder(DownloadedCourseViewHolder holder, int index) {
        holder.bind(items.get(index), index);
    }

    public void setListener(DownloadSelectionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<DownloadTempBean> items) {
        // The caller's list is kept, not copied, so changes to it appear after the next notify
        // call.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder through onCreateViewHolder, so this cast matches
        // the holder's type.
        bindHolder((DownloadedCourseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
