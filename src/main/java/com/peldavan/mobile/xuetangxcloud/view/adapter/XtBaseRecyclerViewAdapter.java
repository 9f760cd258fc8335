/*
 * Adapter that can put one header view at adapter position 0, shifting every data item down by one
 * while the header is set. Subclasses create item holders in onCreateItemViewHolder, bind them in
 * onBindItemViewHolder and may override getItemType. The base turns adapter positions into data
 * indexes before calling these methods. The Compatible notify methods turn data indexes back into
 * adapter positions. Items live in a list that setData replaces and addData appends to.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView.Adapter的封装类
 * <p>
 * 封装了一个header viewtype和头部的header view
 * <p>
 * 使用setHeaderView及setHeaderResource设置头部View
 */
public abstract class XtBaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 头部的ViewType
     */
    public static final int HEADER_VIEW_TYPE = -1;
    /**
     * 正常的ViewType
     */
    public static final int NORMAL_VIEW_TYPE = -2;

    /**
     * 头部View
     */
    protected View headerView = null;
    /**
     * 数据list
     */
    protected List<T> data = new ArrayList<>();
    /**
     * Context
     */
    protected Context context;
    /**
     * 数据为空时是否仍显示header view
     */
    protected boolean showHeaderEmpty = false;


    public XtBaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * 根据是否设置header view动态增减position的值
     */
    private int offsetPosition(int position) {
        // When a header exists, data index 3 becomes adapter position 4.
        if (headerView != null) {
            return position + 1;
        } else {
            return position;
        }
    }

    /**
     * 若header view的params为null，则设置为LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT的params
     */
    private void ensureHeaderLayoutParams() {
        // An inflated header has no parent and so may lack layout params; full width and wrapped
        // height are applied only in that case.
        if (headerView.getLayoutParams() == null) {
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void addData(List<T> data) {
        // The count is taken before appending, so the notified range starts just after the old
        // last position. For example, a header plus 5 items gives 6, and adding 3 items notifies
        // positions 6 to 8.
        int oldItemCount = getItemCount();
        this.data.addAll(data);
        notifyItemRangeInserted(oldItemCount, getItemCount() - oldItemCount);
    }

    public List<T> getDatas() {
        return data;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        int itemNum = getItemNum();
        // With no data, the header alone is shown only when showHeaderEmpty is set; otherwise the
        // list is empty even if a header exists.
        if (itemNum <= 0) {
            if (itemNum == 0 && showHeaderEmpty && headerView != null) {
                itemCount = 1;
            } else {
                itemCount = 0;
            }

        } else {
            // With data present, a header adds one row: 5 items plus a header gives 6.
            itemCount = itemNum;
            if (headerView != null) {
                itemCount++;
            }
        }
        return itemCount;
    }

    /**
     * getItemCount relies on this method rather than on the list directly, so an override changes
     * the row count.
     */
    public int getItemNum() {
        return data.size();
    }




    /**
     * Receives the data index, not the adapter position, and by default makes every row a normal
     * item.
     */
    public int getItemType(int position) {
        return NORMAL_VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null) {
            if (position == 0) {
                return HEADER_VIEW_TYPE;
            }
            // With a header, adapter position 1 maps to data index 0.
            return getItemType(position - 1);
        }
        return getItemType(position);
    }

    /**
     * 兼容header的notifyItemChanged方法
     */
    public void notifyItemChangedCompatible(int position) {
        notifyItemChanged(offsetPosition(position));
    }

    /**
     * 兼容header的notifyItemChanged方法
     */
    public void notifyItemChangedCompatible(int position, Object payload) {
        notifyItemChanged(offsetPosition(position), payload);
    }

    /**
     * 兼容header的notifyItemInserted方法
     */
    public void notifyItemInsertedCompatible(int position) {
        notifyItemInserted(offsetPosition(position));
    }

    /**
     * 兼容header的notifyItemRemoved方法
     */
    public void notifyItemRemovedCompatible(int position) {
        notifyItemRemoved(offsetPosition(position));
    }

    /**
     * 绑定ViewHolder，只绑定NORMAL_VIEW_TYPE的项，传入的position已去掉header的偏移
     *
     * @see #getItemViewType(int)
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case NORMAL_VIEW_TYPE:
                // With a header, adapter position 4 binds data index 3.
                onBindItemViewHolder(holder, headerView != null ? position - 1 : position);
                break;
        }
    }

    /**
     * 创建ViewHolder，如果viewType是HEADER_VIEW_TYPE，创建HeaderViewHolder，如果是其他的，使用onCreateItemViewHolder方法创建
     *
     * @see #onCreateItemViewHolder(ViewGroup, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        switch (viewType) {
            case HEADER_VIEW_TYPE:
                // The holder wraps the adapter's single header view instance.
                result = new HeaderViewHolder(headerView);
                break;
            default:
                // Every type other than the header type, including NORMAL_VIEW_TYPE, is created by
                // the subclass.
                result = onCreateItemViewHolder(parent, viewType);
                break;
        }
        return result;
    }

    /**
     * 绑定ViewHolder
     *
     * @param position 已经去掉了header的影响，根据具体绑定的数据填写position对应的数据
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * 创建ViewHolder
     *
     * @param viewType 已经去掉了header的影响，根据具体ViewType返回需创建的ViewHolder
     */
    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * 替换datas
     */
    public void setData(List<T> data) {
        // The given list is stored itself rather than copied, and null is replaced by an empty
        // list.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /**
     * 设置header view
     */
    public void setHeaderResource(int headerResource) {
        // The view is inflated with a null root, which is why layout params are filled in
        // afterwards.
        headerView = LayoutInflater.from(context).inflate(headerResource, null);
        ensureHeaderLayoutParams();
    }

    /**
     * 设置header view
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        ensureHeaderLayoutParams();
    }

    public void setShowHeaderEmpty(boolean showHeaderEmpty) {
        // This takes effect at the next getItemCount call; no change notification is sent here.
        this.showHeaderEmpty = showHeaderEmpty;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
