/*
 * Shows one course's downloaded content as a flat RecyclerView list that mixes chapter header rows
 * with sequence rows, each backed by a DownloadGroup. getItemViewType decides each row's type,
 * which onCreateViewHolder uses to pick the layout and holder and onBindViewHolder uses to fill
 * it. A shared selectMode flag switches sequence rows between two behaviours. In playback mode a
 * tap marks the group's beans watched and opens the local video player; in selection mode a tap
 * toggles a checkbox that selects the whole group and reports to the SelectionListener.
 * countChapters and positionInChapter turn a flat row position into a chapter index and an index
 * inside that chapter.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * 下载详情的适配器
 */

public class DownDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The adapter's own list of rows; setItems clears and refills it rather than keeping the
     * caller's list, so it is never null.
     */
    private LinkedList<DownloadGroup> items;
    /**
     * When true, sequence rows show checkboxes instead of the play icon and read dot, and taps
     * toggle selection instead of starting playback.
     */
    private boolean selectMode = false;
    private boolean pendingRefresh = false;
    private String courseId;
    private ItemClickListener listener;
    /**
     * Told after a sequence row's checkbox changes, with the new checked state and the row's
     * layout position.
     */
    private SelectionListener checkListener;

    public DownDetailAdapter(Context context, String courseId, SelectionListener checkListener) {
        this.context = context;
        this.courseId = courseId;
        this.checkListener = checkListener;
        this.items = new LinkedList<>();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {

    }

    public interface SelectionListener {
        void onItemChecked(boolean allChecked, int position);
    }


    public void bindSequence(SequenceViewHolder holder, int position) {
        DownloadGroup item = items.get(position);
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips a bind for a position past the end of the list; such a row is left as it was.
        if (position < items.size()) {
            DownloadGroup item = items.get(position);
            if (holder instanceof ChapterViewHolder) {
                ((ChapterViewHolder) holder).titleView.setText(item.getChapterName());
            } else {
                bindSequence((SequenceViewHolder) holder, position);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View types are ITEM_TYPE ordinals: 0 for a chapter header and 1 for a sequence. Any
        // other value leaves holder null.
        if (viewType == ITEM_TYPE.TYPE_CHAPTER.ordinal()) {
            View view = View.inflate(context, R.layout.item_download_detail_chapter, null);
            holder = new ChapterViewHolder(view, viewType);
        } else if (viewType == ITEM_TYPE.TYPE_SEQ.ordinal()) {
            View view = View.inflate(context, R.layout.item_download_detail, null);
            holder = new SequenceViewHolder(view, viewType);
        }
        return holder;
    }

    static class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View separator;

        public ChapterViewHolder(View itemView, int viewType) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_downloaded_chapter_title);
            separator = itemView.findViewById(R.id.item_downloaded_chapter_seperator);
        }
    }

    /**
     * Inner rather than static so its listeners can read selectMode, items and checkListener and
     * call notifyDataSetChanged.
     */
    class SequenceViewHolder extends RecyclerView.ViewHolder {
        View root;
        CheckBox checkBox;
        ImageView playIcon;
        ImageView readIcon;
        TextView nameView;
        DownloadGroup item;
        int position;

        public SequenceViewHolder(View itemView, int viewType) {
            super(itemView);
            root = itemView;
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            readIcon = (ImageView) itemView.findViewById(R.id.iv_read_point);
            nameView = (TextView) itemView.findViewById(R.id.tv_course_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        // In selection mode the tap only flips the checkbox; the change listener
                        // below does the group selection and the reporting.
                        checkBox.setChecked(!checkBox.isChecked());
                    } else {
                        if (item != null) {
                            List<TableDownloadBean> beans = item.getBeans();
                            String courseId = "";
                            String seqName = "";
                            String seqId = "";
                            boolean hasUpdate = false;
                            // For each field the last bean with a non-empty value wins, so a
                            // single bean with a missing courseId does not blank it out.
                            for (TableDownloadBean bean : beans) {
                                if (!TextUtils.isEmpty(bean.courseId)) {
                                    courseId = bean.courseId;
                                }
                                if (!TextUtils.isEmpty(bean.sequenceName)) {
                                    seqName = bean.sequenceName;
                                }
                                if (!TextUtils.isEmpty(bean.sequenceId)) {
                                    seqId = bean.sequenceId;
                                }
                                // Marks every not-yet-watched bean as watched and passes it to
                                // insert with the unique_id column and its uniqueId, before
                                // playback starts.
                                if (bean.isWatch == 0) {
                                    bean.isWatch = 1;
                                    bean.insert(true, "unique_id", bean.uniqueId);
                                    hasUpdate = true;
                                }
                            }

                            // Redraws all rows so that this row's unread dot, which bind derives
                            // from hasWatched, shows the change.
                            if (hasUpdate) {
                                item.setBeans(beans);
                                notifyDataSetChanged();
                            }
                            // When no bean carries a courseId, the player is not opened and a
                            // toast asks the user to delete and download again.
                            if (TextUtils.isEmpty(courseId)) {
                                NetworkUtils.showToast(context, "数据异常，请删除后重新下载");
                            } else {
                                // Both helpers count from 1, so subtracting 1 gives zero-based
                                // indexes. With rows [chapter, seq, seq, chapter, seq] and
                                // position 4, countChapters gives 2 and positionInChapter gives 1,
                                // so the player gets chapter 1 and sequence 0.
                                ActivityUtils.startLocalVideoActivity(context, courseId, countChapters(position) - 1, positionInChapter(position) - 1, seqName, seqId);
                            }
                        }
                    }
                }
            });
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (item != null) {
                        // Checking a row selects or clears every bean in its group. bind assigns
                        // item before calling setChecked, so a rebind that flips the box also
                        // reaches this listener with the group's own state.
                        item.selectAll(isChecked);
                        if (checkListener != null) {
                            checkListener.onItemChecked(isChecked, getLayoutPosition());
                        }
                    }
                }
            });
        }

        public void bind(DownloadGroup item, int position) {
            this.item = item;
            this.position = position;
            nameView.setText(item.getSequenceName());
            // The unread dot is GONE in selection mode. Otherwise it is INVISIBLE once watched,
            // which keeps its space in the layout, and VISIBLE while unwatched.
            if (selectMode) {
                readIcon.setVisibility(View.GONE);
            } else {
                if (item.hasWatched()) {
                    //已看完
                    readIcon.setVisibility(View.INVISIBLE);
                } else {
                    //未看完
                    readIcon.setVisibility(View.VISIBLE);
                }
            }
            if (selectMode) {
                checkBox.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.GONE);
                // The box mirrors whether every bean in the group is selected.
                checkBox.setChecked(item.isAllSelected());
            } else {
                checkBox.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setItems(LinkedList<DownloadGroup> items) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // do not show until setItems is called again.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public enum ITEM_TYPE {
        TYPE_CHAPTER,
        TYPE_SEQ
    }

    @Override
    public int getItemViewType(int position) {
        if (items.size() == 0) return 0;
        DownloadGroup item = items.get(position);
        // Groups whose isLocal() is true become chapter header rows; all others become sequence
        // rows. An empty list answers 0, the chapter ordinal.
        return item.isLocal() ? ITEM_TYPE.TYPE_CHAPTER.ordinal() : ITEM_TYPE.TYPE_SEQ.ordinal();
    }

    /**
     * Counts chapter header rows at indexes 0 through endPosition inclusive. The type check comes
     * before the break, so a header at endPosition itself counts. For example, rows [chapter, seq,
     * chapter] with endPosition 2 give 2.
     */
    private int countChapters(int endPosition) {
        int res = 0;
        for (int i = 0; i < items.size(); i++) {
            if (getItemViewType(i) == ITEM_TYPE.TYPE_CHAPTER.ordinal()) {
                res += 1;
            }
            if (i >= endPosition) {
                break;
            }
        }
        return res;
    }

    /**
     * Returns how far endPosition lies below the nearest header at or above it. The counter
     * restarts at each header, and the final minus 1 makes the header itself 0. For example, rows
     * [chapter, seq, seq] with endPosition 2 reach a counter of 3 and return 2.
     */
    private int positionInChapter(int endPosition) {
        int res = 0;
        for (int i = 0; i < items.size(); i++) {
            if (getItemViewType(i) == ITEM_TYPE.TYPE_CHAPTER.ordinal()) {
                res = 0;
            }
            res += 1;
            if (i == endPosition) {
                break;
            }
        }
        return res - 1;
    }

}
