/*
 * Shows the downloads of one course, whose id and name come from the intent, as a RecyclerView
 * list of chapter title rows and download groups, with a storage usage bar and an edit mode for
 * selecting and deleting groups. Loading runs on a background thread: it queries TableDownloadBean
 * rows for the course, keeps only sequences whose every row is COMPLETE, rebuilds items through
 * buildItemGroups and posts message 1 so the handler updates the views on the main thread. A
 * content observer on T_DOWNLOAD keeps the list current: progress events patch beans in place and
 * post message 2, while completion or type 1 events reload everything. Deletion runs
 * removeDeletedItems on a worker thread and posts message 0. onCreate must call initViews before
 * loadData, which reads the views and courseId it sets.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.util.SDUtils;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadGroup;
import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.DownDetailAdapter;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LoadingDialog;

import db.utils.TableDataListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载课程详情页.
 */
public class DownDetailActivity extends BaseActivity implements View.OnClickListener
        , DownDetailAdapter.SelectionListener {

    private LinearLayout bottomBar;
    private RelativeLayout noDataLayout;
    private LinearLayout checkAllLayout;
    private RelativeLayout downloadMoreLayout;
    private ImageView backIcon;
    private CheckBox checkAll;
    private TextView titleText;
    private TextView editText;
    private TextView deleteText;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private DownDetailAdapter adapter;

    private RelativeLayout storageLayout;
    private TextView memoryUsedText;
    private TextView memoryFreeText;
    private ProgressBar progressBar;

    private String courseId;
    private String courseName;

    private TableDataListener<TableDownloadBean> dataListener;
    private LoadingDialog loadingDialog;
    private LoadingDialog deleteDialog;

    /**
     * Last value passed to setAllSelected; the delete and refresh logic reads selection from each
     * DownloadGroup instead.
     */
    private boolean allChecked = false;
    /**
     * Set just before the check-all box is unchecked in code, so the next checkbox callback
     * records the state without clearing every item's selection.
     */
    private boolean skipCheckCallback = false;
    /**
     * True while the list is in browse mode and false while in select-for-delete mode; onClick
     * flips it after updating the views.
     */
    private boolean normalMode = true;

    /**
     * Flat list the adapter draws: chapter title rows (isLocal) followed by that chapter's
     * download groups; background threads replace it or rewrite it.
     */
    private LinkedList<DownloadGroup> items = new LinkedList<>();
    /**
     * Completed download rows of the course; a copy-on-write list so a loop that reads it walks a
     * stable snapshot while a loader thread clears and refills it.
     */
    private CopyOnWriteArrayList<TableDownloadBean> downloads = new CopyOnWriteArrayList<>();

    /**
     * Stays false until the first load has been posted, so observer updates that come in earlier
     * are ignored by updateDownloadBean.
     */
    private boolean dataLoaded = false;

    /**
     * Runs on the delete worker thread. Fully selected groups have their download deleted and
     * their beans taken out of downloads; other groups are kept. A title row replaces a title row
     * kept just before it, and a trailing title row is dropped, so a chapter whose groups were all
     * deleted loses its title. Example: [H1, A selected, H2, B] gives H1, then A is deleted, H2
     * replaces H1, B is kept, result [H2, B].
     */
    private void removeDeletedItems(CopyOnWriteArrayList<TableDownloadBean> downloads) {
        List<DownloadGroup> items = this.items;
        List<DownloadGroup> newItems = new LinkedList<>();
        for (int i = 0; i < items.size(); i++) {
            DownloadGroup item = items.get(i);
            if (item.isLocal()) {
                if (newItems.size() > 0) {
                    if (newItems.get(newItems.size() - 1).isLocal()) {
                        newItems.remove(newItems.size() - 1);
                    }
                }
                newItems.add(item);
            } else {
                if (!item.isAllSelected()) {
                    newItems.add(item);
                } else {
                    item.deleteDownload();
                    for (TableDownloadBean bean : item.getBeans()) {
                        downloads.remove(bean);
                    }
                }
            }
        }
        if (newItems.size() > 0) {
            if (newItems.get(newItems.size() - 1).isLocal()) {
                newItems.remove(newItems.size() - 1);
            }
        }
        // The field list is refilled in place, so the handler's later setItems(items) gets the
        // same list object.
        if (this.items.size() > 0) {
            this.items.clear();
        }
        this.items.addAll(newItems);
        // Refreshes the delete count, which drops to the groups still selected (normally zero).
        updateDeleteButton();
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there.
     * Codes: 1 = load finished, 0 = delete finished, 2 = progress changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dataLoaded = true;
                // The loading dialog is only showing after loadData, so storage info is refreshed
                // on the first load but not on reloads caused by the observer.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    updateStorageInfo();
                }
                if (items == null) {
                    items = new LinkedList<>();
                }
                if (items.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.text_loading_none));
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                if (normalMode) {
                    refreshEditState();
                }
                // Runs after the empty check, so the adapter always gets the list built by the
                // last load.
                adapter.setItems(items);
            }
            if (msg.what == 0) {
                // Dismisses the dialog and refreshes storage figures, since deleting frees space.
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                    updateStorageInfo();
                }
                if (normalMode) {
                    refreshEditState();
                }
                adapter.setItems(items);
                if (items.size() == 0) {
                    if (noDataLayout != null) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (noDataLayout != null) {
                        noDataLayout.setVisibility(View.GONE);
                    }
                }
            }
            if (msg.what == 2) {
                // 进度更新
                adapter.notifyDataSetChanged();
                if (normalMode) {
                    refreshEditState();
                }
            }
        }
    };

    /**
     * Same query and filter as the thread in loadData but with no loading dialog. The observer
     * uses it when a download completes or when the type 1 event arrives.
     */
    private void loadDownloads() {
        new Thread() {
            @Override
            public void run() {
                TableDownloadBean bean = new TableDownloadBean();
                // Rows are sorted by course, chapter and sequence number; buildItemGroups depends
                // on that order to find chapter changes between neighbouring groups.
                List<TableDownloadBean> tds = bean.query(null, "course_id = ? "
                        , new String[]{courseId}, null, null
                        , "course_id,chapter_num,sequence_num");
                if (downloads != null && downloads.size() > 0) {
                    downloads.clear();
                }
                Set<String> unfinishedSeqIds = new HashSet<>();
                // Loops walk this copy while matches are removed from tds, so tds is never changed
                // during its own iteration.
                ConcurrentLinkedQueue<TableDownloadBean> queue = new ConcurrentLinkedQueue<>();
                queue.addAll(tds);
                // Collects every seqId that has at least one row not COMPLETE. Example: a1 (seq S,
                // complete), a2 (seq S, downloading), b1 (seq T, complete) gives the set {S}.
                for (TableDownloadBean downloadBean : queue) {
                    if (downloadBean.getDownloadStatus()
                            .getValue() != DownloadStatus.COMPLETE.getValue()) {
                        unfinishedSeqIds.add(downloadBean.getSeqId());
                    }
                }
                // Removes every row of each unfinished seqId, including rows already complete.
                // With the example above, a1 and a2 go and only b1 remains.
                Iterator<String> it = unfinishedSeqIds.iterator();
                while (it.hasNext()) {
                    String id = it.next();
                    Iterator<TableDownloadBean> removeIt = queue.iterator();
                    while (removeIt.hasNext()) {
                        TableDownloadBean tmp = removeIt.next();
                        if (id.equals(tmp.getSeqId())) {
                            tds.remove(tmp);
                        }
                    }
                }
                downloads.addAll(tds);
                buildItemGroups();
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    private void refreshEditState() {
    }

    /**
     * Two passes over downloads. On an empty list it returns early and leaves items as they are.
     */
    private void buildItemGroups() {
        if (this.downloads == null || this.downloads.size() == 0) {
            return;
        }
        List<DownloadGroup> groups = new ArrayList<>();
        // First pass: a bean joins the last group when its getUniqueSequence equals that group's
        // first bean, otherwise it starts a new group. Example: sequences X, X, Y give groups
        // [X(2), Y(1)].
        for (TableDownloadBean bean : this.downloads) {
            DownloadGroup group;
            if (groups.size() > 0) {
                group = groups.get(groups.size() - 1);
            } else {
                group = new DownloadGroup();
                groups.add(group);
            }
            if (group.getFirstBean() != null) {
                if (!group.getFirstBean().getUniqueSequence().equals(bean.getUniqueSequence())) {
                    // 创建新的实体信息类
                    group = new DownloadGroup();
                    groups.add(group);
                }
            }
            group.addBean(bean);
        }
        List<DownloadGroup> outPut = new LinkedList<>();
        if (outPut.size() > 0) {
            outPut.clear();
        }
        // Second pass: puts a title row, built with the true flag and the chapter name, before the
        // first group and before each group whose chapterId differs from the previous group of the
        // same course. Example: g1 (c1), g2 (c1), g3 (c2) give [H(c1), g1, g2, H(c2), g3].
        for (int i = 0; i < groups.size(); i++) {
            DownloadGroup info = groups.get(i);
            String courseId = info.getCourseId();
            if (outPut.size() > 0) {
                if (outPut.get(outPut.size() - 1).getCourseId().equals(courseId)) {
                    String chapterId = outPut.get(outPut.size() - 1).getChapterId();
                    if (!info.getChapterId().equals(chapterId)) {
                        DownloadGroup localInfo = new DownloadGroup(true, info.getChapterNum()
                                , info.getCourseId(), info.getChapterId());
                        localInfo.setTitle(info.getChapterName());
                        outPut.add(localInfo);
                    }
                    outPut.add(info);
                    continue;
                } else if (outPut.size() > 0) {
                    //是一个新的课程
                    outPut = new LinkedList<>();
                }
            }
            DownloadGroup localInfo = new DownloadGroup(true, info.getChapterNum()
                    , info.getCourseId(), info.getChapterId());
            localInfo.setTitle(info.getChapterName());
            outPut.add(localInfo);
            outPut.add(info);
        }
        // items is replaced with a new list on the loader thread; the handler passes it to the
        // adapter when message 1 arrives.
        if (this.items != null && this.items.size() > 0) {
            this.items.clear();
            this.items = null;
            this.items = new LinkedList<>();
        } else {
            this.items = new LinkedList<>();
        }
        this.items.addAll(outPut);
    }

    /**
     * Can be called from the delete worker thread, so the label is set on the UI thread. Counts
     * entries whose isAllSelected is true: with two such groups the label reads 删除(2), with none
     * it reads 删除.
     */
    private void updateDeleteButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int num = 0;
                for (int i = 0; i < items.size(); i++) {
                    DownloadGroup group = items.get(i);
                    if (group.isAllSelected()) {
                        num++;
                    }
                }
                deleteText.setText(num == 0 ? "删除" : "删除(" + num + ")");
            }
        });
    }

    /**
     * True when the count of fully selected entries equals the count of non-title entries.
     * Example: [H, g1, g2] with both groups selected gives 2 == 3 - 1, so true. An empty or null
     * list gives false.
     */
    private boolean isAllSelected() {
        boolean allChecked = false;
        if (items != null && items.size() > 0) {
            int selected = 0;
            int localNum = 0;
            for (DownloadGroup group : items) {
                if (group.isLocal()) {
                    localNum++;
                }
                selected = group.isAllSelected() ? selected + 1 : selected;
            }
            if (selected == items.size() - localNum) {
                allChecked = true;
            }
        }
        return allChecked;
    }

    private void updateStorageInfo() {
        // Element 0 is shown as free space and element 1 as total, so used space is total minus
        // free.
        long[] memInfo = SDUtils.getSizeMessage(MyStorageManager.currentPath);
        memoryUsedText.setText(
                "已使用" + SDUtils.getSize(memInfo[1] - memInfo[0]));
        memoryFreeText.setText(
                "/剩余容量" + SDUtils.getSize(memInfo[0]));
        progressBar.setMax(100);
        // Used share of the total, scaled to 0–100 to match setMax(100). Example: 48 used of 64
        // total gives 75.
        int progress = (int) (
                (SDUtils.getSizeRate(memInfo[1] - memInfo[0]) / SDUtils.getSizeRate(memInfo[1]))
                        * 100.0);
        progressBar.setProgress(progress);
    }

    public void initViews() {
        storageLayout = (RelativeLayout) findViewById(R.id.download_storage_layout);
        progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
        memoryUsedText = (TextView) findViewById(R.id.tv_memory_all);
        memoryFreeText = (TextView) findViewById(R.id.tv_memory_last);
        backIcon = (ImageView) findViewById(R.id.iv_title_left);
        backIcon.setVisibility(View.VISIBLE);
        checkAll = (CheckBox) findViewById(R.id.iv_check_all);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        editText = (TextView) findViewById(R.id.tv_actionbar_edit);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        emptyText = (TextView) findViewById(R.id.text_none);
        bottomBar = (LinearLayout) findViewById(R.id.ll_home_bottom_bar);
        downloadMoreLayout = (RelativeLayout) findViewById(R.id.ll_download_more);
        checkAllLayout = (LinearLayout) findViewById(R.id.ll_checkall);
        editText.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview_detail);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_date);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // courseId must be set before the adapter is created and before loadData runs its query.
        courseId = getIntent().getStringExtra("course_id");
        courseName = getIntent().getStringExtra("course_name");
        adapter = new DownDetailAdapter(this, courseId, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called from the observer for progress and completion events. It finds the stored bean with
     * the same uniqueId and copies status, percent and watch flag into it; a bean that is not
     * found (not loaded or filtered out) is ignored.
     */
    public void updateDownloadBean(TableDownloadBean downloadBean) {
        if (downloads == null || !dataLoaded) {
            return;
        }
        for (int i = 0; i < downloads.size(); i++) {
            TableDownloadBean bean = downloads.get(i);
            if (bean.uniqueId.equals(downloadBean.uniqueId)) {
                bean.downloadStatus = downloadBean.getDownloadStatus().getValue();
                bean.percent = downloadBean.percent;
                bean.isWatch = downloadBean.isWatch;
                break;
            }
        }
    }

    /**
     * First load. The dialog is created once and reused; handler message 1 dismisses it. The
     * thread then runs the same query and unfinished-sequence filter as loadDownloads.
     */
    public void loadData() {
        titleText.setText(courseName);
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.showLoading(this);
        }
        loadingDialog.show();
        updateStorageInfo();
        new Thread() {
            @Override
            public void run() {
                TableDownloadBean bean = new TableDownloadBean();
                Set<String> unfinishedSeqIds = new HashSet<>();
                List<TableDownloadBean> tds = bean.query(null, "course_id = ? "
                        , new String[]{courseId}, null, null
                        , "course_id,chapter_num,sequence_num");
                if (downloads != null && downloads.size() > 0) {
                    downloads.clear();
                }
                ConcurrentLinkedQueue<TableDownloadBean> queue = new ConcurrentLinkedQueue<>();
                queue.addAll(tds);
                for (TableDownloadBean downloadBean : queue) {
                    if (downloadBean.getDownloadStatus()
                            .getValue() != DownloadStatus.COMPLETE.getValue()) {
                        unfinishedSeqIds.add(downloadBean.getSeqId());
                    }
                }
                Iterator<String> it = unfinishedSeqIds.iterator();
                while (it.hasNext()) {
                    String id = it.next();
                    Iterator<TableDownloadBean> removeIt = queue.iterator();
                    while (removeIt.hasNext()) {
                        TableDownloadBean tmp = removeIt.next();
                        if (id.equals(tmp.getSeqId())) {
                            tds.remove(tmp);
                        }
                    }
                }
                downloads.addAll(tds);
                buildItemGroups();
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    public void bindListeners() {
        backIcon.setOnClickListener(this);
        editText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        checkAllLayout.setOnClickListener(this);
        downloadMoreLayout.setOnClickListener(this);
        adapter.setListener(new DownDetailAdapter.ItemClickListener() {
        });
        //全选事件
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAllSelected(isChecked, !skipCheckCallback);
                skipCheckCallback = false;
            }
        });
        // Event types handled: 3 or 5 carry a progress or status change for one bean, and 1
        // triggers a full reload. A completion reloads because it can let a whole sequence pass
        // the COMPLETE filter.
        dataListener = new TableDataListener(handler) {
            public void onTableChanged(int type, TableDownloadBean t) {
                if (type == 3 || type == 5) {
                    updateDownloadBean(t);
                    if (t.downloadStatus == DownloadStatus.COMPLETE.getValue()) {
                        loadDownloads();
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
                if (type == 1) {
                    loadDownloads();
                }
            }

            @Override
            public void onDataChanged(int type, Object object) {
                TableDownloadBean bean = (TableDownloadBean) object;
                onTableChanged(type, bean);
            }
        };
        // Paired with unregisterContentObserver in onDestroy, so the listener does not outlive the
        // activity.
        TableDownloadBean.registerContentObserver("T_DOWNLOAD", dataListener);
    }

    public int getMenuResource() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            // normalMode still holds the old value here, so setSelectMode(true) is passed when
            // entering edit mode and false when leaving. The flag is flipped only after the views
            // are updated.
            case R.id.tv_actionbar_edit:
                if (normalMode) {
                    storageLayout.setVisibility(View.GONE);
                    editText.setText(getString(R.string.text_cancel));
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    storageLayout.setVisibility(View.VISIBLE);
                    editText.setText(getString(R.string.text_edit));
                    bottomBar.setVisibility(View.GONE);
                    refreshEditState();
                }
                if (adapter != null) {
                    adapter.setSelectMode(normalMode);
                    adapter.notifyDataSetChanged();
                }
                normalMode = !normalMode;
                break;
            case R.id.ll_checkall:
                // Toggling the box fires its change listener, which selects or clears every group.
                checkAll.setChecked(!checkAll.isChecked());
                break;
            case R.id.tv_delete:
                if (deleteDialog == null) {
                    deleteDialog = LoadingDialog.showLoadingWithMessage(this
                            , getString(R.string.deleteing), false);
                }
                // The dialog is built once and reused; handler message 0 dismisses it.
                if (!deleteDialog.isShowing()) {
                    deleteDialog.show();
                }
                new Thread() {
                    @Override
                    public void run() {
                        // Message 0 is sent even when nothing was deleted, so the dialog is always
                        // dismissed.
                        if (downloads.size() > 0) {
                            removeDeletedItems(downloads);
                        }
                        handler.sendEmptyMessage(0);
                    }
                }.start();
                break;
            case R.id.ll_download_more:
                //下载更多课堂
                ActivityUtils.startDownSelectChaterActivity(DownDetailActivity.this
                        , getIntent().getStringExtra("from")
                        , courseId, courseName);
                break;
        }
    }

    /**
     * Called by the adapter when an item's check state changes. When every non-title entry is
     * selected the box is checked, which also runs selectAll(true) on every group. When the
     * adapter reports that not all are checked, the box is cleared with skipCheckCallback set so
     * the other selections stay.
     */
    @Override
    public void onItemChecked(boolean allChecked, int validNums) {
        if (isAllSelected()) {
            checkAll.setChecked(true);
        }
        if (!allChecked) {
            if (checkAll.isChecked()) {
                skipCheckCallback = true;
                checkAll.setChecked(false);
            }
        }
        updateDeleteButton();
    }

    /**
     * With refresh false, only the flag is stored and item selections are not changed.
     */
    public void setAllSelected(boolean allChecked, boolean refresh) {
        this.allChecked = allChecked;
        if (refresh && items != null && items.size() > 0) {
            for (DownloadGroup item : items) {
                item.selectAll(allChecked);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The offline toast is only a hint; loading goes on because the list comes from the local
     * table.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_detail);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "为确保成绩准确，建议在有网情况下观看离线视频。", Toast.LENGTH_SHORT).show();
        }
        initViews();
        loadData();
        bindListeners();
        getMenuResource();
    }

    /**
     * Unregisters before super.onDestroy so no table event is delivered after the activity is torn
     * down.
     */
    @Override
    protected void onDestroy() {
        TableDownloadBean.unregisterContentObserver("T_DOWNLOAD", dataListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unchecking with skipCheckCallback false calls setAllSelected(false, true), so coming
        // back to the page clears every selection made through check-all.
        if (checkAll.isChecked()) {
            checkAll.setChecked(false);
        }
    }
}
