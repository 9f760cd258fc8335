/*
 * Backs an ExpandableListView for choosing what to download: each group is a course chapter, and
 * its children are that chapter's sequences. When the downloaded-chapters list is non-empty, it is
 * read with the same group and child positions to decide a downloaded mark on each sequence.
 * Sequences flagged clickable show the mark regardless. Every setter replaces its data and redraws
 * the list.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加下载课程时的数据列表
 */

public class ExpandChapterAdapter extends BaseExpandableListAdapter {

    /**
     * Whenever downloadedChapters is non-empty it must match chapters in shape, because
     * getChildView indexes both with the same positions.
     */
    private List<TabCourseChapterBean> chapters, downloadedChapters;
    /**
     * -1 means nothing is selected; setSelection stores both values and redraws.
     */
    private int selectedGroup = -1, selectedChild = -1;

    private Context context;

    public ExpandChapterAdapter(Context context) {
        this.context = context;
        chapters = new ArrayList<>();
        downloadedChapters = new ArrayList<>();
    }

    public void setSelection(int group, int child) {
        this.selectedGroup = group;
        this.selectedChild = child;
        notifyDataSetChanged();
    }

    public void setChapters(List<TabCourseChapterBean> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    //已经下载的章节
    public void setDownloadedChapters(List<TabCourseChapterBean> chapters) {
        this.downloadedChapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<SequentialsBean> sequentialsBeanList = chapters.get(groupPosition).getListSequence();
        // Returns null when the child position is past the end or the chapter has no sequence
        // list.
        if (sequentialsBeanList != null && sequentialsBeanList.size() > childPosition) {
            return sequentialsBeanList.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds is false, so ids shift whenever the data
        // changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        // holder starts as null, so this branch runs on every call and a new row is inflated each
        // time; convertView's tag is never read here.
        if (holder == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_course_download_child_new, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.text_item_exp_child_detail_title);
            holder.readView = (ImageView) convertView.findViewById(R.id.img_item_exp_child_detail_read);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_item_exp_child_detail_icon);
            holder.downloadedIcon = (ImageView) convertView.findViewById(R.id.iv_is_download);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        SequentialsBean sequentialsBean = chapters.get(groupPosition).getListSequence().get(childPosition);
        holder.titleView.setText(sequentialsBean.getDisplay_name());

        // With an empty downloaded list the icon keeps the visibility set by the inflated layout;
        // otherwise the matching sequence's isDownload decides it.
        if (downloadedChapters.size() > 0) {
            holder.downloadedIcon.setVisibility(downloadedChapters.get(groupPosition).getListSequence().get(childPosition).isDownload() ? View.VISIBLE : View.GONE);
        }

        // This check runs last, so a clickable sequence shows the mark even when the downloaded
        // list says otherwise.
        if (sequentialsBean.isClickable()) {
            holder.downloadedIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter without a sequence list has no children.
        return chapters.get(groupPosition).getListSequence() == null ? 0 : chapters.get(groupPosition).getListSequence().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        // As in getChildView, a new group row is inflated on every call.
        if (holder == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_course_detail_group_new, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.text_item_exp_group_detail_title);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        TabCourseChapterBean courseChapterBean = chapters.get(groupPosition);
        holder.titleView.setText(courseChapterBean.getStrChapterName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder {
        TextView titleView;
    }

    class ChildViewHolder {
        TextView titleView;
        ImageView iconView;
        ImageView readView;
        ImageView downloadedIcon;
    }
}
