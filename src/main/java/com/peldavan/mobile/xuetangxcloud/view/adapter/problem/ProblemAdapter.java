/*
 * Draws a row of numbered problem markers in a RecyclerView. The first position, the last position
 * and the middle positions use three header layouts: left, right and plain. The selected position
 * gets a larger coloured number and a highlighted background, and each problem's done flag picks a
 * complete or uncomplete icon. setSelectedPosition and setItems refresh every row. A tap reports
 * the row's view and position through OnItemClickListener.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.problem;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.exam.ExamChildBean;
import com.peldavan.mobile.xuetangxcloud.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProblemAdapter extends RecyclerView.Adapter {
    private List<ExamChildBean> items;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Starts at 0, so the first problem is drawn as selected until setSelectedPosition is called.
     */
    private int selectedPosition = 0;


    public ProblemAdapter(Context context) {
        this.context = context;
        // Starts as an empty list so getItemCount and getItemViewType work before setItems is
        // called.
        items = new ArrayList<>();
    }

    private void updateItemState(ExamChildBean item, ProblemViewHolder viewHolder, int position) {
        // Each branch sets the icon, background, text size, colour and padding, so a recycled
        // holder never keeps the other state.
        if (position == selectedPosition) {
            // A problem_done value above 0 counts as done.
            if (item.getProblem_done() > 0)
                viewHolder.icon.setImageResource(R.drawable.ic_complete_select);
            else
                viewHolder.icon.setImageResource(R.drawable.ic_uncomplete_select);

            viewHolder.icon.setBackgroundResource(R.drawable.bg_problem_item_header);
            viewHolder.number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            viewHolder.number.setTextColor(context.getResources().getColor(R.color.bg_actionbar));
            viewHolder.number.setPadding(0, 0, 0, 0);
        } else {
            if (item.getProblem_done() > 0)
                viewHolder.icon.setImageResource(R.drawable.ic_complete_unselect);
            else
                viewHolder.icon.setImageResource(R.drawable.ic_uncomplete_unselect);
            // setBackground exists from API 16; older versions clear the background with
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                viewHolder.icon.setBackground(null);
            else
                viewHolder.icon.setBackgroundDrawable(null);
            viewHolder.number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            viewHolder.number.setTextColor(context.getResources().getColor(R.color.color_9b));
            // Unselected numbers sit 2.5dp lower, converted to pixels by Utils.dip2px.
            viewHolder.number.setPadding(0, Utils.dip2px(context, 2.5f), 0, 0);
        }
    }

    public ProblemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // Maps view type -1 to the left layout and 1 to the right layout; any other value is
        // normalised to 0 with the plain layout.
        if (viewType == -1) {
            layout = R.layout.item_problem_header_left;
        } else if (viewType == 1) {
            layout = R.layout.item_problem_header_right;
        } else {
            layout = R.layout.item_problem_header;
            viewType = 0;
        }
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new ProblemViewHolder(view, viewType);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(final ProblemViewHolder holder, final int position) {
        ExamChildBean item = items.get(position);
        // The displayed number is one-based, so position 0 passes 1 to Utils.num2Char.
        holder.number.setText(Utils.num2Char(position + 1));
        updateItemState(item, holder, position);
        // The click handler captures the position at bind time and passes it to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(holder.itemView, position);
            }
        });
    }

    public void setItems(List<ExamChildBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items, position 0 gives -1, position 4 gives 1, and positions 1 to 3 give 0. With
        // one item, position 0 gives -1, because the first test wins.
        return position == 0 ? -1 : (position == items.size() - 1 ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ProblemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ProblemViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView number;

        /**
         * Looks up the same two ids for every view type, so all three layouts must contain
         * problem_icon and problem_number.
         */
        public ProblemViewHolder(View itemView, int viewType) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.problem_icon);
            number = (TextView) itemView.findViewById(R.id.problem_number);
        }
    }
}
