/*
 * Lists finished downloads grouped by course, with an edit mode for selecting and deleting whole
 * course groups and a bar showing storage use. loadDownloads reads the download and course-info
 * tables, and groupByCourse turns the rows into the shared groups list, keeping only courses with
 * something downloaded. A table observer registered in initListener keeps groups in step with
 * later record changes. Each change to groups or to the selection ends by sending message 10000 to
 * the handler. The handler dismisses the loading dialog, chooses between list and empty view,
 * hands groups to the adapter, and tells the parent DownloadFragment or the DownloadActivity that
 * page 0 changed.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment.download;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.download.DownloadTempBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableCourseInfoBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;
import com.peldavan.mobile.xuetangxcloud.util.SDUtils;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadGroup;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadActivity;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.DownloadAdapter;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LoadingDialog;

import db.utils.TableDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadedFragment extends BaseFragment {
    /**
     * Flat copy of the download rows from the last loadDownloads; groupByCourse buckets it by
     * course.
     */
    private List<TableDownloadBean> downloads = new ArrayList<>();
    /**
     * One entry per course with downloaded items; the handler hands it to the adapter after each
     * change. updateCheckState and the observer touch it under this fragment's lock.
     */
    List<DownloadTempBean> groups = new ArrayList<>();
    private DownloadAdapter adapter;

    private RelativeLayout emptyLayout;
    /**
     * True while checkboxes and the delete bar are shown; updateEmptyView forces it to false
     * whenever the list becomes empty.
     */
    private boolean editMode;
    private RecyclerView recyclerView;

    private LinearLayout bottomBar;
    private LinearLayout checkAllLayout;
    private CheckBox checkAll;
    private TextView deleteButton;
    private RelativeLayout storageLayout;
    private TextView usedSpaceText;
    private TextView freeSpaceText;
    private ProgressBar storageProgress;
    /**
     * Maps course id to thumbnail. Rebuilt on each loadDownloads, and also used by groups the
     * observer creates later.
     */
    ConcurrentHashMap<String, String> courseThumbnails;
    private LoadingDialog loadingDialog;

    private DownloadFragment tabListener;
    private DownloadActivity activity;
    /**
     * Kept so that onDestroyView can unregister this same observer instance.
     */
    private TableDataListener tableListener;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The only message this class sends. It performs a full refresh, so several sends
                // in a row just repeat the same refresh.
                case 10000:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // When the list is empty the adapter keeps its previous items, but
                    // updateEmptyView has already hidden the RecyclerView.
                    if (!updateEmptyView()) {
                        adapter.setItems(groups);
                    }
                    // The parent and activity are looked up on every refresh. The parent fragment
                    // takes priority, and the activity is told only when there is no parent.
                    tabListener = (DownloadFragment) getParentFragment();
                    if (getActivity() instanceof DownloadActivity) {
                        activity = (DownloadActivity) getActivity();
                    }
                    if (tabListener != null) {
                        tabListener.onPageChanged(0);
                    } else if (activity != null) {
                        activity.onPageChanged(0);
                    }
                    break;
            }
        }
    };

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * A null groups list counts as empty, as does an empty one.
     */
    public boolean isEmpty() {
        return groups == null || groups.size() == 0;
    }

    public void cancelEdit() {
        if (editMode) {
            toggleEditMode();
        }
    }

    /**
     * Flips edit mode and swaps the bottom bar with the storage bar; both helpers also set the row
     * checkboxes and refresh the list. updateCheckState runs last because it only counts while the
     * bottom bar is visible.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            showBottomBar();
            storageLayout.setVisibility(View.GONE);
        } else {
            hideBottomBar();
            storageLayout.setVisibility(View.VISIBLE);
        }
        updateCheckState();
    }

    public void updateCheckState() {
        // Does nothing outside edit mode. Select-all is ticked only when every group is checked,
        // so an empty list shows it ticked with count 0; with 2 of 3 groups checked the box is
        // unticked and the label reads 删除(2).
        if (bottomBar.getVisibility() == View.VISIBLE && groups != null) {
            int selectedCount = 0;
            boolean checkAll = true;
            // Uses the same lock as the observer's onRecordChanged, so the count is not taken
            // while the observer edits groups.
            synchronized (this) {
                for (DownloadTempBean group : groups) {
                    if (!group.isChecked()) {
                        checkAll = false;
                    } else {
                        selectedCount++;
                    }
                }
            }
            this.checkAll.setChecked(checkAll);
            deleteButton.setText(selectedCount == 0 ? "删除" : "删除(" + selectedCount + ")");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_downloaded;
    }

    @Override
    public void initView() {
        storageLayout = (RelativeLayout) findViewById(R.id.download_storage_layout);
        storageProgress = (ProgressBar) findViewById(R.id.pb_progressbar);
        usedSpaceText = (TextView) findViewById(R.id.tv_memory_all);
        freeSpaceText = (TextView) findViewById(R.id.tv_memory_last);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_date);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview_download);

        bottomBar = (LinearLayout) findViewById(R.id.ll_home_bottom_bar);
        checkAllLayout = (LinearLayout) findViewById(R.id.ll_checkall);
        checkAll = (CheckBox) findViewById(R.id.iv_check_all);
        deleteButton = (TextView) findViewById(R.id.tv_delete);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        emptyLayout.setVisibility(View.GONE);
        adapter = new DownloadAdapter(getActivity());
        // Any row checkbox change recounts the selection.
        adapter.setListener(new DownloadAdapter.DownloadSelectionListener() {

            @Override
            public void onChanged() {
                updateCheckState();
            }
        });
        recyclerView.setAdapter(adapter);
        checkAllLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the box itself, copies its new state onto every group, then refreshes
                // the rows.
                checkAll.setChecked(!checkAll.isChecked());
                for (DownloadTempBean group : groups) {
                    group.setChecked(checkAll.isChecked());
                }
                handler.sendEmptyMessage(10000);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing at i shifts the rest left, so i is stepped back to examine the element
                // that moved into i. With A and B checked and C not, A is removed at 0, B then
                // sits at 0 and is removed, and C stays.
                for (int i = 0; i < groups.size(); i++) {
                    DownloadTempBean group = groups.get(i);
                    if (group.isChecked()) {
                        groups.remove(group);
                        group.deleteDownload();
                        i--;
                    }
                }
                // Recounts before refreshing; if nothing is left, the refresh leaves edit mode
                // through updateEmptyView.
                updateCheckState();
                handler.sendEmptyMessage(10000);
            }
        });
    }

    @Override
    public void initDate() {
        // Builds the list first, then fills the storage bar.
        loadDownloads();
        updateStorageInfo();
        addClickLogWithPage("onLoad", "Downloaded", "", "", "Downloaded", "Downloaded", true);
    }

    @Override
    public void initListener() {
        // The changed record arrives as data and is cast to TableDownloadBean; onRecordChanged
        // does all the work under the fragment's lock.
        TableDownloadBean.registerContentObserver("T_DOWNLOAD", tableListener = new TableDataListener(handler) {
            @Override
            public void onDataChanged(int eventType, Object data) {
                onRecordChanged(eventType, (TableDownloadBean) data);
            }

            public void onRecordChanged(int eventType, TableDownloadBean bean) {
                synchronized (DownloadedFragment.this) {
                    // finished download that was added or replaced
                    if (bean.downloadStatus == DownloadStatus.COMPLETE.getValue()
                            && (eventType == 5 || eventType == 3)) {
                        // This first pass only decides whether a group for the record's course
                        // already exists.
                        boolean addNew = true;
                        for (DownloadTempBean group : groups) {
                            String courseId = group.getCourseId();
                            if (bean.courseId.equals(courseId)) {
                                addNew = false;
                                break;
                            }
                        }

                        // For an existing course, records in its group with the same uniqueId are
                        // dropped before the new record is added, so a replaced record is not
                        // listed twice. In edit mode the refresh is held back, which leaves the
                        // visible rows and checkboxes as they are until a later refresh.
                        if (!addNew) {
                            for (DownloadTempBean group : groups) {
                                if (bean.courseId.equals(group.getCourseId())) {
                                    DownloadGroup downloadGroup = group.getDownloadBean();
                                    List<TableDownloadBean> beans = downloadGroup.getBeans();

                                    for (int i = 0; i < beans.size(); i++) {
                                        TableDownloadBean record = beans.get(i);
                                        if (record.uniqueId.equals(bean.uniqueId)) {
                                            beans.remove(record);
                                        }
                                    }
                                    downloadGroup.addBean(bean);

                                }
                            }
                            if (!editMode) {
                                handler.sendEmptyMessage(10000);
                            }
                        } else {
                            // For a new course, a group is built from this record and the
                            // thumbnail map, showing checkboxes if edit mode is on. It goes first
                            // so the newest course appears at the top.
                            DownloadTempBean group = new DownloadTempBean().buildTempWithTableDownloadBean(bean, courseThumbnails, editMode);
                            groups.add(0, group);
                            handler.sendEmptyMessage(10000);
                        }
                    } else if (eventType == 2 || eventType == 4) {
                        // For event types 2 and 4, every group of the record's course loses its
                        // records that share the record's sequenceId. The group is taken out and
                        // appended again at the end only while it still has downloaded sequences;
                        // otherwise it disappears.
                        String courseId = bean.courseId;
                        int i = 0;
                        while (i < groups.size()) {
                            DownloadTempBean group = groups.get(i);
                            if (courseId.equals(group.getCourseId())) {
                                groups.remove(group);
                                DownloadGroup downloadGroup = group.getDownloadBean();
                                List<TableDownloadBean> beans = downloadGroup.getBeans();
                                for (int j = 0; j < beans.size(); j++) {
                                    TableDownloadBean record = beans.get(j);
                                    if (record.sequenceId.equals(bean.sequenceId)) {
                                        beans.remove(j);
                                    }
                                }
                                group.setDownloadBean(downloadGroup);
                                if (group.getDownloadedSeqCount() != 0 && !groups.contains(group)) {
                                    groups.add(group);
                                }
                            }
                            i++;
                        }
                        // Refreshes even when no group matched.
                        handler.sendEmptyMessage(10000);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // initListener registers again for each new view, so the old view's listener goes here.
        TableDownloadBean.unregisterContentObserver("T_DOWNLOAD", tableListener);
        super.onDestroyView();
    }

    /**
     * Runs on the caller's thread: shows the dialog, then queries both tables with all-null
     * arguments before grouping.
     */
    private void loadDownloads() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.showLoading(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // Old groups are cleared, and the cleared state is pushed to the screen before the tables
        // are read.
        if (groups != null && groups.size() > 0) {
            groups.clear();
            if (adapter != null) {
                handler.sendEmptyMessage(10000);
            }
        }

        if (downloads != null) {
            downloads.clear();
        }
        courseThumbnails = new ConcurrentHashMap<>();
        ArrayList<TableCourseInfoBean> coruseInfos = new TableCourseInfoBean().query(null, null, null, null, null, null);
        final ArrayList<TableDownloadBean> list = new TableDownloadBean().query(null, null, null, null, null, null);
        // With no download rows, a refresh shows the empty view. Otherwise the rows are copied
        // into downloads and course ids are mapped to thumbnails before grouping.
        if (list == null || list.size() == 0) {
            handler.sendEmptyMessage(10000);
        } else {
            downloads.addAll(list);
            for (TableCourseInfoBean bean : coruseInfos) {
                courseThumbnails.put(bean.courseId, bean.courseThumbNail);
            }
            groupByCourse(courseThumbnails);
        }
    }

    /**
     * Buckets downloads by courseId, then builds one group per course in the map's key order,
     * which ConcurrentHashMap leaves unspecified. Course id and name come from the first record in
     * each bucket. Courses for which isHasDownloaded is false are left out, and new groups start
     * unchecked with checkboxes matching the current edit mode.
     */
    private void groupByCourse(ConcurrentHashMap<String, String> courseThumbnails) {
        ConcurrentHashMap<String, ArrayList<TableDownloadBean>> map = new ConcurrentHashMap<>();
        for (TableDownloadBean bean : downloads) {
            ArrayList<TableDownloadBean> beans = map.get(bean.courseId);
            if (beans == null) {
                ArrayList<TableDownloadBean> list = new ArrayList<>();
                list.add(bean);
                map.put(bean.courseId, list);
            } else {
                beans.add(bean);
            }
        }

        for (String courseId : map.keySet()) {
            DownloadGroup group = new DownloadGroup();
            ArrayList<TableDownloadBean> beans = map.get(courseId);
            for (TableDownloadBean bean : beans) {
                group.addBean(bean);
            }

            DownloadTempBean temp = new DownloadTempBean();
            temp.setDownloadBean(group);
            temp.setCourseImage(courseThumbnails.get(courseId));
            temp.setCourseId(beans.get(0).courseId);
            temp.setCourseName(beans.get(0).courseName);
            temp.setChecked(false);
            temp.setShowCb(editMode);
            if (temp.isHasDownloaded()) {
                groups.add(temp);
            }
        }
        handler.sendEmptyMessage(10000);
    }

    /**
     * Leaving edit mode unchecks every group and hides its checkbox, so nothing stays selected for
     * the next time.
     */
    private void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
        for (DownloadTempBean group : groups) {
            group.setChecked(false);
            group.setShowCb(false);
        }
        handler.sendEmptyMessage(10000);
    }

    private void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
        // Select-all starts cleared on entering edit mode, matching the groups that hideBottomBar
        // left unchecked.
        if (checkAll.isChecked()) {
            checkAll.setChecked(false);
        }
        for (DownloadTempBean group : groups) {
            group.setShowCb(true);
        }
        handler.sendEmptyMessage(10000);
    }

    /**
     * sizeMessage[0] is shown as free space and sizeMessage[1] minus it as used space, so index 1
     * holds the total. The bar shows the used-to-total ratio of the getSizeRate values times 100,
     * truncated to int; a ratio of 0.375 gives 37.
     */
    private void updateStorageInfo() {
        long[] sizeMessage = SDUtils.getSizeMessage(MyStorageManager.currentPath);
        usedSpaceText.setText("已使用" + SDUtils.getSize(sizeMessage[1] - sizeMessage[0]));
        freeSpaceText.setText("/剩余容量" + SDUtils.getSize(sizeMessage[0]));
        storageProgress.setMax(100);
        int progress = (int) (SDUtils.getSizeRate(sizeMessage[1] - sizeMessage[0]) / SDUtils.getSizeRate(sizeMessage[1]) * 100.0);
        storageProgress.setProgress(progress);
    }

    /**
     * Returns true when groups is null or empty, after switching to the empty view; the handler
     * then skips handing items to the adapter.
     */
    private boolean updateEmptyView() {
        boolean isEmpty = false;
        if (groups == null || groups.size() == 0) {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            // An empty list forces edit mode off and brings back the storage bar; the bar is hidden
            // only while shown, since hiding it sends the message that brings us back here.
            editMode = false;
            if (bottomBar.getVisibility() == View.VISIBLE) hideBottomBar();
            storageLayout.setVisibility(View.VISIBLE);
        } else {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        if (groups == null || groups.size() == 0) {
            isEmpty = true;
        }
        return isEmpty;
    }
}
