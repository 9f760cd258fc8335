/*
 * Shows platform search results as a RecyclerView with a fixed title row at position 0, followed
 * by one row per platform. Item positions are therefore shifted by one against the list:
 * getItemCount adds one, getItemViewType marks position 0 as the title, and binding reads
 * plats.get(position - 1). setDate replaces the list and redraws; until it is called the adapter
 * shows nothing.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;

import java.util.List;

/**
 * 平台搜索的适配器
 */
public class SearchPlatsAdapter extends RecyclerView.Adapter<SearchPlatsAdapter.PlatViewHolder> {

    public final static int     TYPE_TITLE      = 0x0;
    public final static int     TYPE_CONTENT    = 0x1;

    private Context context;

    private List<GetNewOwnerBean> plats;

    public SearchPlatsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, and an empty list gives 1 row, the title alone. For example, 3
        // platforms give 4 rows.
        return plats == null ? 0 : plats.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TITLE : TYPE_CONTENT;
    }

    @Override
    public PlatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the two known types selects its own layout: one for the title row and one for
        // result rows.
        int layoutId = 0;
        switch (viewType) {
            case TYPE_TITLE:
                layoutId = R.layout.item_search_plat_title;
                break;
            case TYPE_CONTENT:
                layoutId = R.layout.item_search_plats;
                break;
        }
        View mView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new PlatViewHolder(mView, viewType);
    }

    @Override
    public void onBindViewHolder(PlatViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                // The title row has no data to bind.
                break;
            case TYPE_CONTENT:
                // Undoes the title offset. For example, position 1 shows the first platform and
                // position 3 the third.
                holder.platView.setText(plats.get(position - 1).getName());
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a result only shows a fixed toast; nothing is opened or
                        // selected.
                        NetworkUtils.showToast(context, "item点击");
                    }
                });
                break;
        }
    }

    public void setDate(List<GetNewOwnerBean> plats) {
        this.plats = plats;
        notifyDataSetChanged();
    }

    class PlatViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        TextView platView;

        /**
         * Title holders look up no views, so platView is null for them and only content rows may
         * use it.
         */
        public PlatViewHolder(View itemView, int type) {
            super(itemView);
            rootView = itemView;
            switch (type) {
                case TYPE_TITLE:
                    break;
                case TYPE_CONTENT:
                    platView = (TextView) itemView.findViewById(R.id.tv_search_plat);
                    break;
            }
        }
    }

}
