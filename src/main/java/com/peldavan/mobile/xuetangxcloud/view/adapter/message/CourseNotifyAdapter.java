/*
 * Backs a RecyclerView of course notices with one extra loading row at the end. setDate supplies
 * the rows and setTotalCount the overall total, and both force a full rebind. getItemCount and
 * getItemViewType share the rule that positions past the list are the footer, and
 * onCreateViewHolder picks the layout per type so the holder finds only matching views.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.CourseNotifyBean;
import com.peldavan.mobile.xuetangxcloud.util.TimeUtils;

import java.util.List;

public class CourseNotifyAdapter extends RecyclerView.Adapter<CourseNotifyAdapter.CourseNotifyViewHolder> {


    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_LOADDING = 2;
    /**
     * Overall notice count, read when binding the footer; it is 0 until setTotalCount is called.
     */
    private int totalCount = 0;
    private Context context;
    private List<CourseNotifyBean.ResultsBean> items ;

    public CourseNotifyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer only when there is at least one notice; 5 notices give 6
        // rows, none gives 0.
        return items==null||items.size()==0? 0:items.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or any position at or past the list size maps to the loading type.
        return items==null||position >= items.size() ? TYPE_LOADDING : TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(CourseNotifyViewHolder holder, final int position) {
            if ( getItemViewType(position)==TYPE_LOADDING) {
                // The footer is at items.size(); it is hidden when that index is at least
                // totalCount - 1. With 20 items and totalCount 21, 20 >= 20 hides it; with
                // totalCount 40 it stays visible.
                holder.loadingView.setVisibility(position >= totalCount-1 ? View.GONE : View.VISIBLE);
            } else {
                CourseNotifyBean.ResultsBean bean = items.get(position);
                // The heading is notice title, a hyphen, then course title.
                holder.titleView.setText(bean.getTitle()+"-"+bean.getTermcourse_title());
                holder.timeView.setText(TimeUtils.date2timeStamp(bean.getCreated()));
                holder.contentView.setText(bean.getContent());
                holder.nameView.setText(bean.getPublisher().getName());
            }
    }

    @Override
    public CourseNotifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_CONTENT:
                view = LayoutInflater.from(context).inflate(R.layout.item_course_infrom_frag, parent, false);
                break;
            case TYPE_LOADDING:
                view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
                break;
        }
        return new CourseNotifyViewHolder(view,viewType);
    }

    public void setDate(List<CourseNotifyBean.ResultsBean> items){
        this.items=items;
        notifyDataSetChanged();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        notifyDataSetChanged();
    }
    class CourseNotifyViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView nameView;
        TextView loadingView;
        public CourseNotifyViewHolder(View itemView, int viewType) {
            super(itemView);
            this.rootView = itemView;
            // Content rows fill the four text fields and loading rows fill only loadingView, so
            // the fields of the other kind remain null.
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
