/*
 * Lists study notices in a RecyclerView with a trailing loading row and makes homework notices
 * open the courseware screen. setDate and setTotalCount feed the data and rebind everything. The
 * row and footer rules in getItemCount and getItemViewType match each other. Binding fills the
 * text fields, chooses the name text by content type, and attaches a click handler that acts only
 * on homework.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.CourseNotifyBean;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.TimeUtils;

import java.util.List;

public class StudyNotifyAdapter extends RecyclerView.Adapter<StudyNotifyAdapter.StudyNotifyViewHolder> {


    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_LOADDING = 2;
    /**
     * Notice total used to decide footer visibility; stays 0 until setTotalCount is called.
     */
    private int totalCount = 0;
    private Context context;
    private List<CourseNotifyBean.ResultsBean> items ;

    public StudyNotifyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // With 8 notices there are 9 rows, the last being the footer; with none, no rows at all.
        return items==null||items.size()==0? 0:items.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        return items==null||position >= items.size() ? TYPE_LOADDING : TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(StudyNotifyViewHolder holder, final int position) {
            if ( getItemViewType(position)==TYPE_LOADDING) {
                // Footer at index items.size() hides once it reaches totalCount - 1. For 8 items
                // and totalCount 9, 8 >= 8 hides it.
                holder.loadingView.setVisibility(position >= totalCount-1 ? View.GONE : View.VISIBLE);
            } else {
                final CourseNotifyBean.ResultsBean bean = items.get(position);
                holder.titleView.setText(bean.getTitle()+"-"+bean.getTermcourse_title());
                holder.timeView.setText(TimeUtils.date2timeStamp(bean.getCreated()));
                holder.contentView.setText(bean.getContent());
                // Homework notices put the course title inside book-title brackets in the name
                // slot; every other content type gets a fixed notice text instead.
                if("homework".equals(bean.getContent_type())){
                    holder.nameView.setText("《"+bean.getTermcourse_title()+"》");
                }else{
                    holder.nameView.setText("APP暂不支持考试");
                }

                // A new listener is set on each bind, replacing the one left on a recycled row; it
                // captures this row's bean, which is declared final so the anonymous class can use
                // it.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      // Only homework opens the courseware screen, and other types ignore the
                      // click. The final argument is the string "true" when remind_live_id is
                      // non-empty and "false" otherwise, with course id, term course and
                      // downloadable passed through unchanged.
                      if("homework".equals(bean.getContent_type())){
                        if (!TextUtils.isEmpty(bean.getRemind_live_id())){
                            ActivityUtils.startCoursewareActivity(context,bean.getCourse_id(),bean.getTermcourse(),bean.getDownloadable(),"true");
                        }else{
                            ActivityUtils.startCoursewareActivity(context,bean.getCourse_id(),bean.getTermcourse(),bean.getDownloadable(),"false");
                        }
                    }
                    }
                });
            }
    }

    @Override
    public StudyNotifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_CONTENT:
                view = LayoutInflater.from(context).inflate(R.layout.item_course_infrom_frag, parent, false);
                break;
            case TYPE_LOADDING:
                view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
                break;
        }
        return new StudyNotifyViewHolder(view,viewType);
    }

    public void setDate(List<CourseNotifyBean.ResultsBean> items){
        this.items=items;
        notifyDataSetChanged();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        notifyDataSetChanged();
    }
    class StudyNotifyViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView nameView;
        TextView loadingView;
        public StudyNotifyViewHolder(View itemView, int viewType) {
            super(itemView);
            this.rootView = itemView;
            // Content rows get the four text fields and loading rows only loadingView, leaving the
            // others null.
            if (viewType == TYPE_CONTENT) {
                titleView=(TextView)itemView.findViewById(R.id.tv_infrom_title);
                contentView=(TextView)itemView.findViewById(R.id.tv_infrom_content);
                timeView=(TextView)itemView.findViewById(R.id.tv_infrom_time);
                nameView=(TextView)itemView.findViewById(R.id.tv_infrom_name);
            }else{
                loadingView=(TextView)itemView.findViewById(R.id.loading);
            }
        }

    }


}
