/*
 * Shows course chapters in an expandable list whose group headers ignore taps, because group
 * clicks are consumed. A host passes chapter data through setData and may call expandAll to open
 * every group. Both of these rely on initView having created the adapter and the list view. Child
 * taps go to an optional listener. The adapter's video-play callback opens the book view in the
 * host when that host is a CoursewareActivity.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;
import com.peldavan.mobile.xuetangxcloud.view.adapter.course.ExChapterAdapter;

import java.util.ArrayList;
import java.util.List;

public class CoursewareChapterFragment extends BaseFragment{

    private ExpandableListView chapterListView;
    private OnChapterChildClickListener childClickListener;
    private List<CourseChapterSBean.ChaptersBean> chapters = new ArrayList<>();

    private ExChapterAdapter adapter;//课程章节
    /**
     * Returns the attached adapter once initView has run. Before that it returns a new adapter
     * that is neither set on the list view nor kept in the field.
     */
    public ExChapterAdapter getAdapter() {
        if (adapter != null) {
            return adapter;
        } else {
            return new ExChapterAdapter(getContext());
        }
    }

    public void setChildClickListener(OnChapterChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * A null list is stored but not passed to the adapter. The adapter then keeps its previous
     * data, while chapters becomes null and expandAll does nothing.
     */
    public void setData(List<CourseChapterSBean.ChaptersBean> value, String bookUrl) {
        this.chapters = value;
        if (this.chapters != null) {
            adapter.setDate(this.chapters, bookUrl);
        }
    }

    /**
     * Expands groups 0 to size-1 of the stored list; for example, three chapters expand groups 0,
     * 1 and 2. It assumes the adapter holds the same list.
     */
    public void expandAll() {
        if (chapters != null && chapters.size() > 0) {
            for (int i = 0; i < chapters.size(); i++) {
                chapterListView.expandGroup(i);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_ware;
    }

    @Override
    public void initDate() {
        super.initDate();
    }

    @Override
    public void initListener() {
        // Returning true marks the group click as handled, so tapping a chapter header never
        // collapses or expands it.
        chapterListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Returns true whether or not a listener is set, so the list view applies no default
        // handling to child clicks.
        chapterListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (childClickListener != null) {
                    childClickListener.onChildClick2(parent, v, groupPosition, childPosition, id);
                }
                return true;
            }
        });
    }

    @Override
    public void initView() {
        chapterListView = (ExpandableListView) findViewById(R.id.explistview_detail);
        adapter = new ExChapterAdapter(getContext());
        chapterListView.setAdapter(adapter);

        adapter.setOnVideoPlayListener(new ExChapterAdapter.OnVideoPlayListener() {
            @Override
            public void onVideoPlay(int chapterIndex,int sequentialIndex) {
                // The instanceof check turns the callback into a no-op when the host is another
                // activity, or when getActivity returns null after detach.
                if (getActivity() instanceof CoursewareActivity) {
                    CoursewareActivity activity = (CoursewareActivity) getActivity();
                    activity.openMoocBook(chapterIndex,sequentialIndex);
                }
            }
        });
    }

    /**
     * Receives the same arguments as ExpandableListView's child-click callback, passed through
     * unchanged.
     */
    public interface OnChapterChildClickListener {
        void onChildClick2(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);
    }

}
