/*
 * Lists in-progress downloads, one DownloadingBean per row, with the sequence title, course name,
 * percent progress and a paused or downloading icon. A tap on a row does one of two things. When
 * the bean shows a checkbox, the tap toggles its checked flag. Otherwise it pauses or resumes the
 * underlying DownloadGroup according to its aggregate status, after storage, network and
 * Wi-Fi-only checks. Check changes call the OnDataChangeListener. setSelectMode only hides or
 * shows the play icon on every row.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.download.DownloadingBean;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadGroup;
import com.peldavan.mobile.xuetangxcloud.view.widget.imageload.ImageLoader;

import java.util.List;

import gallanix.utils.PreferenceUtils;

/**
 * 下载进行中列表的适配器
 */

public class DownloadingAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DownloadingBean> items;
    private OnDataChangeListener listener;
    /**
     * Read only in bind, where it hides the play icon; click behaviour depends on each bean's
     * isShowCb instead.
     */
    private boolean selectMode = false;

    public DownloadingAdapter(Context context) {
        this.context = context;
    }

    public interface OnDataChangeListener {
        void onChanged();
    }

    public DownloadingViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_course_downloading, null);
        return new DownloadingViewHolder(view);
    }

    class DownloadingViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView coverView;
        private ImageView playIcon;
        private TextView titleView;
        private TextView scoreView;
        private SeekBar progressBar;
        private DownloadingBean item;

        public DownloadingViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            coverView = (ImageView) itemView.findViewById(R.id.iv_course);
            titleView = (TextView) itemView.findViewById(R.id.tv_course_name);
            scoreView = (TextView) itemView.findViewById(R.id.tv_course_score);
            progressBar = (SeekBar) itemView.findViewById(R.id.sb_progress);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        //选择模式
                        if (item.isShowCb()) {
                            item.setChecked(!item.isChecked());
                            notifyItemChanged(getLayoutPosition());
                            if (listener != null) {
                                listener.onChanged();
                            }
                        } else {
                            //暂停或者继续下载
                            if (items != null) {
                                // The group is fetched again from items by the current layout
                                // position rather than through item.
                                DownloadGroup downloadBean = items.get(getLayoutPosition()).getDownloadBean();
                                switch (downloadBean.getAggregateStatus()) {
                                    // Groups that are queued, loading or downloading are paused.
                                    case INQUEUQ:
                                    case LOADING:
                                    case DOWNLAODING:
                                        downloadBean.pauseDownload();
                                        break;
                                    // A group that has not started starts only when the space
                                    // check passes, checkNoNetworkTips returns false, and
                                    // checkOnlyWifi returns true for the WIFI_ONLY preference,
                                    // which is read with true as its default argument.
                                    case UNSTART:
                                        if (Utils.checkAvailableSize(context)) {
                                            if (Utils.checkNoNetworkTips(context)) {
                                            } else if (Utils.checkOnlyWifi(context, PreferenceUtils.getPrefBoolean(context, ContantUtils.WIFI_ONLY, true))) {
                                                downloadBean.startDownload();
                                            }
                                        }
                                        break;
                                    // A paused group is resumed through the same three checks, but
                                    // here the network check runs before the space check.
                                    case PAUSE:
                                        if (Utils.checkNoNetworkTips(context)) {
                                        } else if (Utils.checkAvailableSize(context)) {
                                            if (Utils.checkOnlyWifi(context, PreferenceUtils.getPrefBoolean(context, ContantUtils.WIFI_ONLY, true))) {
                                                downloadBean.startDownload();
                                            }
                                        }
                                        break;
                                    // Any other status leaves the group as it is.
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            });
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (item != null) {
                        item.setChecked(isChecked);
                    }
                    if (listener != null) {
                        listener.onChanged();
                    }
                }
            });
        }

        public void bind(DownloadingBean data, int position) {
            this.item = data;
            // The aggregate status is compared by its int value. Only PAUSE gets the paused icon;
            // every other status shows the downloading icon.
            int status = item.getDownloadBean().getAggregateStatus().getValue();
            String sequenceName = data.getSequenceName();
            titleView.setText(sequenceName);
            int percentProgress = data.getPercent();
            progressBar.setProgress(percentProgress);
            playIcon.setImageResource(status == DownloadStatus.PAUSE.getValue() ? R.mipmap.ic_download_pause : R.mipmap.ic_download_ing);
            // The second text line shows the name of the course the sequence belongs to.
            scoreView.setText(data.getCourseName());
            boolean isShowCb = data.isShowCb();
            checkBox.setVisibility(isShowCb ? View.VISIBLE : View.GONE);
            checkBox.setChecked(data.isChecked());
            ImageLoader.loadImage(context, data.getCourseImage(), coverView, -1118482);
            // This runs after the status icon is set, so in selection mode the icon is hidden
            // whatever the status.
            if (selectMode) {
                playIcon.setVisibility(View.GONE);
            } else {
                playIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void bindHolder(DownloadingViewHolder holder, int index) {
        holder.bind(items.get(index), index);
    }

    public void setListener(OnDataChangeListener listener) {
        this.listener = listener;
    }

    public void setItems(List<DownloadingBean> items) {
        // The caller's list is kept, not copied. The click handler indexes into it by layout
        // position, so it must stay in step with what is shown.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DownloadingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
