/*
 * Lists courses in a RecyclerView and adds a trailing loading row for paging. Callers supply the
 * list with setDate and the total count with setTotalCount, and both calls redraw the list.
 * getItemCount adds one footer slot after the courses, and getItemViewType marks that slot as
 * TYPE_LOADDING. onBindViewHolder either shows or hides the footer text by comparing its position
 * with totalCount, or fills a course card with cover, name, status and end date. Tapping a card
 * opens the courseware screen unless the status is "pre" or "post"; those two statuses show a
 * toast instead.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseListBeanNew;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.util.TimeUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.view.widget.imageload.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表适配器
 */
public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.CourseViewHolder> {
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_LOADDING = 2;

    /**
     * Total number of courses set by the caller. It stays 0 until setTotalCount is called, which
     * keeps the footer text hidden.
     */
    private int totalCount = 0;

    private Context context;

    /**
     * Starts as an empty list so counts work before any data arrives; setDate later replaces the
     * reference.
     */
    private List<CourseListBeanNew.ResultsBean> courses;

    public CourseListAdapter(Context context) {
        this.context = context;
        courses = new ArrayList<>();
    }

    /**
     * Empties the current list in place; this method sends no change notification.
     */
    public void clearCourseList() {
        if (courses != null && courses.size() > 0) {
            courses.clear();
        }
    }

    @Override
    public int getItemCount() {
        // Adds one extra slot for the loading footer, but only when there is at least one course.
        // For example, 10 courses give 11 items and 0 courses give 0 items, so an empty list shows
        // no footer.
        return courses == null || courses.size() == 0 ? 0 : courses.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the last course, which is the footer slot, gets the loading type.
        return courses == null || position >= courses.size() ? TYPE_LOADDING : TYPE_CONTENT;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = null;
        switch (viewType) {
            case TYPE_CONTENT:
                mView = LayoutInflater.from(context).inflate(R.layout.item_course_list, parent, false);
                break;
            case TYPE_LOADDING:
                mView = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
                break;
        }
        // The view type is passed on so the holder looks up only the views its layout contains.
        return new CourseViewHolder(mView, viewType);
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOADDING) {
            // The footer text is hidden once the footer's position reaches totalCount - 1. With 10
            // of 25 loaded, the footer sits at 10, and 10 >= 24 is false, so it shows. With all 25
            // loaded, 25 >= 24 hides it. If totalCount is left at 0, the text is always hidden.
            holder.loadingView.setVisibility(position >= totalCount - 1 ? View.GONE : View.VISIBLE);
        } else {
            final CourseListBeanNew.ResultsBean course = courses.get(position);
            String thumbnailUrl = !TextUtils.isEmpty(course.getThumbnail()) && (course.getThumbnail().startsWith("http://") || course.getThumbnail().startsWith("https://")) ?
                    course.getThumbnail() : "http://" + UserSession.getHost() + course.getThumbnail();
            ImageLoader.loadImage(context, thumbnailUrl, holder.coverView,
                    R.drawable.bg_default_gray);
            holder.nameView.setText(course.getName());
            // The schedule string is split on literal dots, since the regex escapes the dot. The
            // first part is used as the chapter number, so "3.2" shows chapter 3.
            String[] units = course.getSchedule().getCourse().split("\\.");
            // "ing" shows the chapter reached in the action bar color. "pre" shows the start
            // month, and any other status shows the ended text; both of these use grey.
            if ("ing".equals(course.getStatus())) {
                holder.statusView.setText("更新至第" + units[0] + "章");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.bg_actionbar));
            } else if ("pre".equals(course.getStatus())) {
                String timeYue = TimeUtils.date2timeyue(course.getStart());
                holder.statusView.setText(timeYue + "开课");
                holder.statusView.setTextColor(Color.parseColor("#B9B9B9"));
            } else {
                holder.statusView.setText("已结课");
                holder.statusView.setTextColor(Color.parseColor("#B9B9B9"));
            }
            // The end-date line is shown only when an end date exists; otherwise it is GONE and
            // takes no space.
            if (!TextUtils.isEmpty(course.getEnd())) {
                holder.processView.setVisibility(View.VISIBLE);
                String timeYue = TimeUtils.date2timeyue(course.getEnd());
                holder.processView.setText( timeYue + "结课");
            } else {
                holder.processView.setVisibility(View.GONE);
            }

            holder.courseView.setText(context.getResources().getString(R.string.tv_course_score));

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is checked at click time on the bound course object. Only "pre"
                    // and "post" are blocked; any other status, "ing" included, opens the
                    // courseware.
                    if ("pre".equals(course.getStatus())) {
                        NetworkUtils.showToast(context, context.getResources().getString(R.string.text_course_pre));
                    } else if ("post".equals(course.getStatus())) {
                        NetworkUtils.showToast(context, context.getResources().getString(R.string.text_course_end));
                    } else {
                        ActivityUtils.startCoursewareActivity(context, course.getCourse_id(),course.getId(), course.getDownloadable(), course.getCreditcast());
                    }
                }
            });
        }
    }

    public void setDate(List<CourseListBeanNew.ResultsBean> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        notifyDataSetChanged();
    }

    /**
     * Only the fields for the holder's own view type are set. A loading holder has null content
     * views and a content holder has a null loadingView, which is why binding branches on the same
     * type test.
     */
    class CourseViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        ImageView coverView;

        TextView nameView;

        TextView statusView;

        TextView courseView;

        TextView processView;

        TextView loadingView;

        public CourseViewHolder(View itemView, int type) {
            super(itemView);
            rootView = itemView;
            if (type == TYPE_CONTENT) {
                coverView = (ImageView) itemView.findViewById(R.id.iv_course);
                nameView = (TextView) itemView.findViewById(R.id.tv_course_name);
                statusView = (TextView) itemView.findViewById(R.id.tv_course_score);
                courseView = (TextView) itemView.findViewById(R.id.tv_course);
                processView = (TextView) itemView.findViewById(R.id.tv_course_process);
            } else {
                loadingView = (TextView) itemView.findViewById(R.id.loading);
            }
        }
    }

}
