/*
 * Fills an expandable list in which each group is a course chapter and each child is one of its
 * sequentials. A child row picks its icon and time text by content type: a video uses its progress
 * from progressMap, a problem shows its due date, and anything else gets a desktop-only notice or
 * its deadline. The row of the video at the reading position is highlighted. setDate,
 * setReadingPosition and setVideoProgress each replace state and call notifyDataSetChanged, so
 * every visible row is rebuilt from the new values. Tapping a row's mooc icon stores the
 * sequential id in preferences before notifying OnVideoPlayListener.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;
import com.peldavan.mobile.xuetangxcloud.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.loghandler.Log;

import gallanix.utils.PreferenceUtils;

public class ExChapterAdapter extends BaseExpandableListAdapter {

    private Context context;

    public OnVideoPlayListener onVideoPlayListener;
    /**
     * Both start at 0, so a video at the first child of the first chapter is highlighted until
     * setReadingPosition is called.
     */
    private int readingGroup = 0;
    private int readingChild = 0;
    private String bookUrl;

    public interface OnVideoPlayListener{
        public void onVideoPlay(int groupPosition,int childPosition);
    }

    private List<CourseChapterSBean.ChaptersBean> chapters;

    /**
     * Keyed by trimmed sequential id; the values are compared as text.
     */
    private Map<String, String> progressMap = new HashMap<>();

    public ExChapterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List children = chapters.get(groupPosition).getSequentials();
        // Returns null instead of throwing when the chapter has no sequentials or the index is
        // past the end.
        return children != null && children.size() > childPosition ? children.get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder viewHolder;
        // A new row view is inflated every time; recycled views are not reused.
        if (true) {
            viewHolder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_course_detail_child, null);
            viewHolder.title = ((TextView) convertView.findViewById(R.id.text_item_exp_child_detail_title));
            viewHolder.readIcon = ((ImageView) convertView.findViewById(R.id.img_item_exp_child_detail_read));
            viewHolder.moocIcon = ((ImageView) convertView.findViewById(R.id.img_item_exp_child_mooc));
            viewHolder.time = ((TextView) convertView.findViewById(R.id.text_item_time));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        final SequentialsBean sequential = chapters.get(groupPosition).getSequentials().get(childPosition);
        viewHolder.title.setText(sequential.getDisplay_name());
        if (sequential.getType().getVideo() != null) {
            viewHolder.time.setVisibility(View.GONE);
            String progress = progressMap.get(sequential.getId().trim());
            // Accepts both the integer and the decimal form of each value. "2" or "2.0" selects
            // ic_video_ed, "1" or "1.0" selects ic_video_ing, and a missing or other value selects
            // ic_video_pre.
            if ("2".equals(progress) || "2.0".equals(progress)) {
                viewHolder.readIcon.setImageResource(R.mipmap.ic_video_ed);
            } else if ("1".equals(progress) || "1.0".equals(progress)) {
                viewHolder.readIcon.setImageResource(R.mipmap.ic_video_ing);
            } else {
                viewHolder.readIcon.setImageResource(R.mipmap.ic_video_pre);
            }
        } else if (sequential.getType().getProblem() != null) {
            if (!TextUtils.isEmpty(sequential.getProblem_duedate())) {
                // Converts the due date with TimeUtils.utc2Local and appends a deadline suffix.
                String time = TimeUtils.utc2Local(sequential.getProblem_duedate());
                viewHolder.time.setText(time + "截止");
                viewHolder.time.setVisibility(View.VISIBLE);
            } else {
                viewHolder.time.setVisibility(View.GONE);
            }
            viewHolder.readIcon.setImageResource(R.mipmap.ic_course_work);
        } else {
            // Content that is neither video nor problem shows its deadline if it has one, or else
            // a fixed notice text.
            if (!TextUtils.isEmpty(sequential.getProblem_duedate())) {
                String time = TimeUtils.utc2Local(sequential.getProblem_duedate());
                viewHolder.time.setText(time + "截止");
                viewHolder.time.setVisibility(View.VISIBLE);
            } else {
                viewHolder.time.setText("APP暂不支持该节内容，请在电脑上学习。");
                viewHolder.time.setVisibility(View.VISIBLE);
            }
            viewHolder.readIcon.setImageResource(R.mipmap.ic_video_pc);
        }

        // No else branch is needed to restore the colour, because each row is freshly inflated
        // with the layout's default colour.
        if ((sequential.getType().getVideo() != null) && (readingChild == childPosition && groupPosition == readingGroup)) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.bg_actionbar));
        }
        if("1".equals(sequential.getIs_book())){
            viewHolder.moocIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.moocIcon.setVisibility(View.GONE);
        }
        // The listener captures this row's group and child positions.
        viewHolder.moocIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is written to preferences before the listener runs, so the listener can
                // read it from there.
                PreferenceUtils.setPrefString(context,"mooc_sequential_id",""+sequential.getId());
                if (onVideoPlayListener != null){

                    onVideoPlayListener.onVideoPlay(groupPosition,childPosition);
                }
                // Logs the preference values under mooc_video_id and mooc_watch_time, each
                // defaulting to an empty string.
                Log.e("TAG","video_id=="+PreferenceUtils.getPrefString(context,"mooc_video_id",""));
                Log.e("TAG","watch_time=="+PreferenceUtils.getPrefString(context,"mooc_watch_time",""));
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter with a null sequential list counts as having no children.
        return chapters.get(groupPosition).getSequentials() == null ? 0 : chapters.get(groupPosition).getSequentials().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Chapters stay null until setDate runs, and until then the list shows no groups.
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // A new group view is inflated every time; recycled views are not reused.
        if (true) {
            viewHolder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_course_detail_group, null);
            viewHolder.title = ((TextView) convertView.findViewById(R.id.text_item_exp_group_detail_title));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        CourseChapterSBean.ChaptersBean chapter = chapters.get(groupPosition);
        viewHolder.title.setText(chapter.getDisplay_name());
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

    /**
     * The bookUrl string is stored but not read by anything in this adapter.
     */
    public void setDate(List<CourseChapterSBean.ChaptersBean> data, String bookUrl) {
        chapters = data;
        this.bookUrl = bookUrl;
        notifyDataSetChanged();
    }

    public void setOnVideoPlayListener(OnVideoPlayListener l){
        this.onVideoPlayListener = l;
    }
    public void setReadingPosition(int groupPosition, int childPosition){
        readingGroup = groupPosition;
        readingChild = childPosition;
        notifyDataSetChanged();
    }

    public void setVideoProgress(Map<String, String> map) {
        // The map reference is replaced rather than merged, so ids missing from the new map fall
        // back to the not-started icon.
        progressMap = map;
        notifyDataSetChanged();
    }

    class GroupViewHolder {
        TextView title;

    }

    class ChildViewHolder {
        TextView title;
        TextView time;
        ImageView moocIcon;
        ImageView readIcon;
    }
}
