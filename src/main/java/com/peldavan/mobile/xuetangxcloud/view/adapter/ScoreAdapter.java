/*
 * Shows a course score in a RecyclerView. Position 0 is a header with a round progress bar and
 * HTML-coloured full-score and pass-line texts, and each later position is one progress item from
 * the ScoreBean. setScore swaps the bean and refreshes. getItemCount and getItemViewType define
 * the layout: header first, then the items. onCreateViewHolder and onBindViewHolder delegate to
 * inflateViewHolder and bindViewHolder, which switch on those two view types. Each ScoreViewHolder
 * looks up only the views of its own type, so header and item binding each touch only their own
 * fields.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.ScoreBean;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.mobile.xuetangxcloud.view.widget.RoundProgressBar;

public class ScoreAdapter extends RecyclerView.Adapter {
    /**
     * Both view types are final ints with constant initializers, so they can serve as switch case
     * labels.
     */
    private final int headerType = 10001;
    private final int itemType = 10002;

    private Context context;
    private ScoreBean score;

    public ScoreAdapter(Context context) {
        this.context = context;
    }

    private void bindHeader(ScoreViewHolder holder, int position) {
        if (score != null) {
            holder.progressBar.setMax(score.getFullscore());
            // Utils.getNum returns text that is parsed as a float here, so it must be numeric or
            // parseFloat throws.
            holder.progressBar.setProgress(Float.parseFloat(Utils.getNum(score.getFinal_score())));
            // Html.fromHtml turns the font tags into coloured spans, with the full score in blue
            // between grey label text.
            String fullscore = "<font color='#666666'>课程满分&nbsp;&nbsp;</>" +
                    " <font color='#009BFF'>" + Utils.getNum(score.getFullscore()) + "</>" +
                    "<font color='#666666'>分</>";
            holder.fullScoreText.setText(Html.fromHtml(fullscore));
            String passscore = "<font color='#666666'>及格分数&nbsp;&nbsp;</>" +
                    " <font color='#009BFF'>" + Utils.getNum(score.getPassline()) + "</>" +
                    "<font color='#666666'>分</>";
            holder.passScoreText.setText(Html.fromHtml(passscore));
        }
    }

    private void bindItem(ScoreViewHolder holder, int position) {
        if (score != null) {
            if (score.getProgress_items() != null && score.getProgress_items().size() != 0) {
                // Subtracts one because adapter position 0 is the header; for example, position 3
                // binds progress item 2.
                ScoreBean.ProgressItemsBean item = score.getProgress_items().get(position - 1);
                if (item != null) {
                    holder.nameText.setText(item.getName());
                    // Only "video" and "post" items show a per-item score line; all other types
                    // hide it, which also resets recycled rows.
                    if ("video".equals(item.getRtype()) || "post".equals(item.getRtype())) {
                        holder.eachScoreText.setVisibility(View.VISIBLE);
                        // An item whose name equals this literal uses the score_each_card format
                        // string; other video and post items use score_each.
                        if ("发布/回复帖子".equals(item.getName()))
                            holder.eachScoreText.setText(String.format(context.getString(R.string.score_each_card), item.getEach_score() + ""));
                        else
                            holder.eachScoreText.setText(String.format(context.getString(R.string.score_each), item.getEach_score() + ""));
                    } else {
                        holder.eachScoreText.setVisibility(View.GONE);
                    }
                    // Inside this block, this local String named score hides the ScoreBean field
                    // of the same name.
                    String score = "<font color='#009BFF'>" + Utils.getNum(item.getScore()) + "</>"
                            + "<font color='#666666'>/" + Utils.getNum(item.getTotal()) + "分</>";
                    holder.scoreText.setText(Html.fromHtml(score));
                }
            }
        }
    }

    /**
     * Receives only the two view types that getItemViewType returns.
     */
    public ScoreViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case headerType:
                view = LayoutInflater.from(context).inflate(R.layout.score_header, parent, false);
                break;
            case itemType:
                view = LayoutInflater.from(context).inflate(R.layout.item_score, parent, false);
                break;
        }
        return new ScoreViewHolder(view, viewType);
    }

    public void setScore(ScoreBean score) {
        this.score = score;
        notifyDataSetChanged();
    }

    /**
     * Dispatches on the holder's own view type rather than the position, so each holder reaches
     * only the binder whose views it looked up.
     */
    public void bindViewHolder(ScoreViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {
            case headerType:
                bindHeader(holder, position);
                break;
            case itemType:
                bindItem(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 with no score, 1 (the header alone) when the item list is null, and otherwise
        // the item count plus the header. For example, 3 items give 4.
        return score == null ? 0 : (score.getProgress_items() == null ? 1 : score.getProgress_items().size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? headerType : itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ScoreViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class ScoreViewHolder extends RecyclerView.ViewHolder {

        RoundProgressBar progressBar;
        TextView fullScoreText;
        TextView passScoreText;
        TextView nameText;
        TextView eachScoreText;
        TextView scoreText;

        /**
         * Fills only the fields for its view type and leaves the others null.
         */
        public ScoreViewHolder(View itemView, int viewType) {
            super(itemView);
            if (itemView != null) {
                switch (viewType) {
                    case headerType:
                        progressBar = (RoundProgressBar) itemView.findViewById(R.id.rpb_score_progressbar);
                        fullScoreText = (TextView) itemView.findViewById(R.id.tv_full_score);
                        passScoreText = (TextView) itemView.findViewById(R.id.tv_pass_score);
                        break;
                    case itemType:
                        nameText = (TextView) itemView.findViewById(R.id.tv_score_name);
                        eachScoreText = (TextView) itemView.findViewById(R.id.tv_score_each);
                        scoreText = (TextView) itemView.findViewById(R.id.tv_score);
                        break;

                }
            }
        }
    }
}
