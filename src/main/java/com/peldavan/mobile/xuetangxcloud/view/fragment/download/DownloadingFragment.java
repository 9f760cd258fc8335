/*
 * Shows downloads that are not yet finished, one card per course sequence, with a storage usage
 * bar and an edit mode for deleting several cards at once. loadData reads every download row plus
 * the course thumbnails, and groupDownloads folds rows by course, then by sequence id, into
 * DownloadingBean cards, keeping only those below 100 percent. A table observer then keeps those
 * cards current: it merges progress, adds rows to new or existing cards, removes finished or
 * deleted ones, and asks the host to refresh its edit button. Nearly every change ends by sending
 * message 1 to uiHandler, the single refresh path, which sorts the list, updates the empty and
 * select-all state, and hands the list to the adapter. Network events from EventBus can pause
 * every card's downloads.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.download.DownloadingBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableCourseInfoBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.util.SDUtils;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadCardBean;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadGroup;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.activity.download.DownloadActivity;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.DownloadingAdapter;
import com.peldavan.mobile.xuetangxcloud.view.widget.NoScrollLinearManager;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LoadingDialog;
import com.peldavan.mobile.xuetangxcloud.view.widget.eventbus.NetworkEvent;

import db.utils.TableDataListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import gallanix.utils.PreferenceUtils;

/**
 * 下载界面中正在下载的fragment
 */
public class DownloadingFragment extends BaseFragment{

    private RecyclerView recyclerView;
    private DownloadingAdapter adapter;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private LinearLayout bottomBar;
    private LinearLayout checkAllLayout;
    private CheckBox checkAll;
    private TextView deleteButton;
    private RelativeLayout storageLayout;
    //存储使用情况
    private TextView usedSpaceText;
    private TextView freeSpaceText;
    private ProgressBar storageProgress;
    private LoadingDialog loadingDialog;
    private DownloadFragment parentFragment;
    private DownloadActivity activity;
    //从数据库中查询的所有下载信息集合
    private List<TableDownloadBean> downloadBeans = new ArrayList<TableDownloadBean>();
    //正在下载列表
    private CopyOnWriteArrayList<DownloadingBean> downloadingList = new CopyOnWriteArrayList<DownloadingBean>();
    //正在下载列表cardview数据
    private CopyOnWriteArrayList<DownloadCardBean> cardList = new CopyOnWriteArrayList<DownloadCardBean>();
    /**
     * True while the bottom bar with checkboxes is shown; changed by toggleEditMode and forced off
     * by updateEmptyState when the list empties.
     */
    boolean editMode;
    private Menu menu= null;
    /**
     * While true, the RecyclerView's touch listener consumes every touch; set before a bulk delete
     * and cleared by the message-1 refresh.
     */
    private boolean touchBlocked = false;
    private TableDataListener tableListener;
    /**
     * Message 1 is the one refresh step. It runs on the main thread, so the list and widgets are
     * only updated from there.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    // Done before sorting so an emptied list also drops edit mode and brings back
                    // the storage bar.
                    updateEmptyState();
                    try {
                        sortByInsertTime();
                        updateCheckAllState();
                        adapter.setItems(downloadingList);
                        touchBlocked = false;
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };
    /**
     * Course id to thumbnail, filled in loadData and read when building cards both in
     * groupDownloads and in the table observer.
     */
    private ConcurrentHashMap<String, String> courseThumbs = new ConcurrentHashMap<String, String>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_downloading;
    }

    @Override
    public void initView() {
        storageLayout = (RelativeLayout)findViewById(R.id.download_storage_layout);
        storageProgress = (ProgressBar)findViewById(R.id.pb_progressbar);
        usedSpaceText = (TextView)findViewById(R.id.tv_memory_all);
        freeSpaceText = (TextView)findViewById(R.id.tv_memory_last);
        emptyLayout = (RelativeLayout)findViewById(R.id.rl_no_date);
        emptyText = (TextView)findViewById(R.id.text_none);
        recyclerView = (RecyclerView)findViewById(R.id.recycleview_download);
        bottomBar = (LinearLayout)findViewById(R.id.ll_home_bottom_bar);
        checkAllLayout = (LinearLayout)findViewById(R.id.ll_checkall);
        checkAll = (CheckBox)findViewById(R.id.iv_check_all);
        deleteButton = (TextView)findViewById(R.id.tv_delete);
        recyclerView.setLayoutManager(new NoScrollLinearManager(getContext(),LinearLayoutManager.VERTICAL, false));
        adapter = new DownloadingAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        emptyText.setText(getContext().getString(R.string.text_loading_none));

        // Lets a checkbox change inside a row update the select-all box and the delete count.
        adapter.setListener(new DownloadingAdapter.OnDataChangeListener() {
            @Override
            public void onChanged() {
                updateCheckAllState();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks list touches until the handler refresh runs, so rows cannot be tapped
                // while cards are being removed.
                touchBlocked = true;
                // Removing inside this loop is allowed because the copy-on-write list iterates a
                // snapshot. Each checked card deletes its whole download group before it leaves
                // the list.
                for (DownloadingBean bean: downloadingList){
                    if (bean.isChecked()){
                        bean.getDownloadBean().deleteDownload();
                        downloadingList.remove(bean);
                    }
                }
                updateCheckAllState();
                uiHandler.sendEmptyMessage(1);
            }
        });
        checkAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is toggled by hand from the surrounding layout, and its new value
                // is then copied onto every card.
                checkAll.setChecked(!checkAll.isChecked());
                for (DownloadingBean bean : downloadingList){
                    bean.setChecked(checkAll.isChecked());
                }
                uiHandler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void initDate() {
        // Storage figures are filled first, then the list is loaded, so the storage bar is set
        // even when there are no downloads.
        updateStorageInfo();
        loadData();
        addClickLogWithPage("onLoad","Downloading","","","Downloaded","Downloading", true);
    }

    /**
     * Only acts while the bottom bar is visible, that is, in edit mode. The select-all box is
     * checked only when the list is non-empty and every card is checked. For example, 3 of 5
     * checked leaves it unchecked and labels the button 删除(3).
     */
    private void updateCheckAllState() {
        if (bottomBar.getVisibility() == View.VISIBLE){
            if (downloadingList != null) {
                boolean allChecked = true;
                int count = 0;
                // Holds the same monitor as the table observer, so the count is not taken while
                // the observer is changing the list.
                synchronized (this) {
                    for (DownloadingBean bean : downloadingList) {
                        if (!bean.isChecked())
                            allChecked = false;
                        else count ++;
                    }
                }
            checkAll.setChecked(downloadingList == null || (downloadingList.size() == 0)?false:allChecked);
            deleteButton.setText(count == 0?"删除":("删除(" + count + ")"));
            }
        }
    }

    /**
     * 获取数据库中数据
     */
    private void loadData() {
        // The dialog is created once and reused; later loads only show it again. It is dismissed
        // by the message-1 refresh.
        if (loadingDialog == null){
            loadingDialog = LoadingDialog.showLoading(getContext());
        }
        if (!loadingDialog.isShowing()){
            loadingDialog.show();
        }
        if (cardList != null){
            cardList.clear();
        }
        if (downloadBeans != null){
            downloadBeans.clear();
        }

        // Rows come back ordered by course, chapter and sequence number, which fixes the order
        // rows are added to each group and which row's insert time ends up last.
        ArrayList<TableDownloadBean> results = new TableDownloadBean().query(null, null, null, null, null, "course_id,chapter_num,sequence_num");
        // With no rows the handler is still signalled, so the dialog closes and the empty layout
        // shows.
        if (results == null || results.size() == 0){
            uiHandler.sendEmptyMessage(1);
            return;
        }
        downloadBeans.addAll(results);
        ArrayList<TableCourseInfoBean> courseList = new TableCourseInfoBean().query(null, null, null, null, null, null);
        for (TableCourseInfoBean bean : courseList) {
            courseThumbs.put(bean.courseId, bean.courseThumbNail);
        }
        groupDownloads();
    }

    /**
     * 根据数据库中读出的下载表，生成正在下载列表
     */
    private void groupDownloads() {
        // Each call rebuilds the card list from downloadBeans, so calling it twice gives no
        // duplicate cards.
        if (downloadingList != null){
            downloadingList.clear();
        }

        ConcurrentHashMap<String, List<TableDownloadBean>> beanList = new ConcurrentHashMap<String, List<TableDownloadBean>>();//课程id为k,TableDownloadBean的集合为v
        for (TableDownloadBean bean : downloadBeans){
            List<TableDownloadBean> tmpList = beanList.get(bean.courseId);
            if (tmpList == null){
                tmpList = new ArrayList<TableDownloadBean>();
                tmpList.add(bean);
                beanList.put(bean.courseId, tmpList);
            }else{
                tmpList.add(bean);
            }
        }
        // Example: course A with rows s1, s1, s2 gives two cards, s1 holding two rows and s2 one.
        // Sequences with the same id in different courses stay apart because subMap is built per
        // course.
        Iterator<String> lessonIterator = beanList.keySet().iterator();
        while (lessonIterator.hasNext()){
            String tmpCourse = lessonIterator.next();
            List<TableDownloadBean> tmpList = beanList.get(tmpCourse);
            ConcurrentHashMap<String, List<TableDownloadBean>> subMap = new ConcurrentHashMap<String, List<TableDownloadBean>>();//章节为k，TableDownloadBean的集合为v
            ConcurrentHashMap<String, String> lessons = new ConcurrentHashMap<String, String>();
            for (TableDownloadBean bean: tmpList){
                lessons.put(bean.sequenceId, bean.sequenceName);
                List<TableDownloadBean> subList = subMap.get(bean.sequenceId);
                if (subList == null){
                    subList = new ArrayList<TableDownloadBean>();
                    subList.add(bean);
                    subMap.put(bean.sequenceId, subList);
                }else{
                    subList.add(bean);
                }
            }
            // Hash-map iteration order does not follow the query order, which is why the handler
            // sorts cards by insert time afterwards.
            Iterator<String> subIterator = subMap.keySet().iterator();
            while (subIterator.hasNext()){
                String subKey = subIterator.next();
                DownloadingBean downloadingBean = new DownloadingBean();
                DownloadGroup lessonDetail = new DownloadGroup();
                List<TableDownloadBean> detailList = subMap.get(subKey);
                // Each card takes the course name and insert time of the last row in its group, in
                // query order.
                long lessonTime = 0;
                String course = "";
                for (TableDownloadBean bean : detailList){
                    lessonDetail.addBean(bean);
                    course = bean.courseName;
                    lessonTime = bean.insertTime;
                }
                downloadingBean.setInsertTime(lessonTime);
                downloadingBean.setCourseName(course);
                downloadingBean.setDownloadBean(lessonDetail);
                downloadingBean.setSequenceId(subKey);
                downloadingBean.setSequenceName(lessons.get(subKey));
                // The thumbnail comes from the first row's course id. A failure here only leaves
                // the card without an image.
                try {
                    String courseId = lessonDetail.getBeans().get(0).courseId;
                    downloadingBean.setCourseImage(courseThumbs.get(courseId));
                } catch (Exception e) {
                }
                // A card whose group already reports 100 percent is skipped, so finished sequences
                // appear only on the downloaded tab.
                if (downloadingBean.getPercent() != 100) {
                    downloadingList.add(downloadingBean);
                }
            }
        }
        uiHandler.sendEmptyMessage(1);
    }



    /**
     * Sorts oldest first by insert time, for example 30, 10, 20 becomes 10, 20, 30. The sort is
     * done on a plain copy and written back with clear and addAll.
     */
    private void sortByInsertTime(){
        ArrayList<DownloadingBean> sortList = new ArrayList<DownloadingBean>(downloadingList);
        Collections.sort(sortList, new Comparator<DownloadingBean>() {
            @Override
            public int compare(DownloadingBean lhs, DownloadingBean rhs) {
                // The long difference is reduced to -1, 0 or 1 rather than cast to int.
                return (lhs.getInsertTime() - rhs.getInsertTime() == 0)?0:(lhs.getInsertTime() - rhs.getInsertTime() > 0?1:-1);
            }
        });
        downloadingList.clear();
        downloadingList.addAll(sortList);
    }

    /**
     * Clears every checkbox and hides them, so entering edit mode again starts with nothing
     * selected.
     */
    private void exitEditMode(){
        bottomBar.setVisibility(View.GONE);
        for (DownloadingBean bean : downloadingList){
            bean.setChecked(false);
            bean.setShowCb(false);
        }
        adapter.setSelectMode(false);
    }

    /**
     * The select-all box is reset, but card check states are left as they are; exitEditMode has
     * already cleared them.
     */
    private void enterEditMode(){
        bottomBar.setVisibility(View.VISIBLE);
        if (checkAll.isChecked())
            checkAll.setChecked(false);
        for (DownloadingBean bean : downloadingList){
            bean.setShowCb(true);
        }
        adapter.setSelectMode(true);
    }

    @Override
    public void initListener() {
        // The listener is kept in a field so onDestroyView can unregister this same instance.
        TableDownloadBean.registerContentObserver("T_DOWNLOAD",tableListener = new TableDataListener(uiHandler) {
            public void onRecordChanged(int action, TableDownloadBean record) {
                // The host is looked up on each callback, because this fragment may sit inside
                // DownloadFragment or directly inside DownloadActivity. Both get onPageChanged(1)
                // to refresh the edit button.
                parentFragment = (DownloadFragment)getParentFragment();
                if (getActivity() instanceof DownloadActivity){
                    activity = (DownloadActivity)getActivity();
                }
                // Shares the fragment's monitor with updateCheckAllState, so list changes and the
                // count do not run at the same time.
                synchronized (DownloadingFragment.this){
                    // For actions 3 and 5 the card with the record's sequence id gets the record's
                    // percent and status copied onto the row with the same uniqueId. The card is
                    // dropped once its group's aggregate status is COMPLETE.
                    if (action == 3 || action == 5){
                        for (DownloadingBean downloadingBean: downloadingList){
                            if (downloadingBean == null){
                                downloadingList.add(new DownloadingBean().buildDownloadingBeanWithTableDownloadBean(record, courseThumbs, editMode));
                            }
                            if (record.sequenceId.equals(downloadingBean.getSequenceId())){
                                DownloadGroup downloadGroup = downloadingBean.getDownloadBean();
                                if (downloadGroup == null){
                                    // Leaves the callback at once, so the adapter is not notified
                                    // and the host is not refreshed.
                                    return;
                                }
                                List<TableDownloadBean> beans = downloadGroup.getBeans();
                                for (TableDownloadBean bean: beans){
                                    if (record.uniqueId.equals(bean.uniqueId)){
                                        bean.percent = record.percent;
                                        bean.downloadStatus = record.downloadStatus;
                                        break;
                                    }
                                }
                                if (downloadGroup.getAggregateStatus().getValue() == DownloadStatus.COMPLETE.getValue()){
                                    downloadingList.remove(downloadingBean);
                                }
                                uiHandler.sendEmptyMessage(1);
                                break;
                            }
                        }
                        // Notified directly as well as through the handler, so progress changes
                        // reach the rows even when no card matched.
                        adapter.notifyDataSetChanged();
                        if (parentFragment != null){
                            parentFragment.onPageChanged(1);
                        }else if (activity != null){
                            activity.onPageChanged(1);
                        }
                        return;
                    }
                    // For action 1, a record whose sequence already has a card is added to that
                    // card's group; otherwise a new card is built with the current editMode, so it
                    // shows a checkbox if editing is on.
                    if (action == 1){
                        boolean found = false;
                        for (DownloadingBean cardBean : downloadingList){
                            if (record.sequenceId.equals(cardBean.getSequenceId())){
                                found = true;
                                break;
                            }
                        }
                        if (found){
                            for (DownloadingBean cardBean : downloadingList){
                                String sequenId = cardBean.getSequenceId();
                                if (record.sequenceId.equals(sequenId)){
                                    DownloadGroup details = cardBean.getDownloadBean();
                                    details.addBean(record);
                                    uiHandler.sendEmptyMessage(1);
                                    break;
                                }
                            }
                        }else {
                            downloadingList.add(new DownloadingBean().buildDownloadingBeanWithTableDownloadBean(record,courseThumbs, editMode));
                            uiHandler.sendEmptyMessage(1);
                        }
                        if (parentFragment != null){
                            parentFragment.onPageChanged(1);
                        }else if (activity != null){
                            activity.onPageChanged(1);
                        }
                        return;
                    }
                    // For action 2 the matching cards delete their groups and leave the list, but
                    // only outside edit mode. While editing, the list stays as it is until the
                    // user leaves edit mode.
                    if (action == 2){
                        if (!editMode){
                            for (DownloadingBean card : downloadingList){
                                if (record.sequenceId.equals(card.getSequenceId())){
                                    card.getDownloadBean().deleteDownload();
                                    downloadingList.remove(card);
                                    uiHandler.sendEmptyMessage(1);
                                }
                            }
                        }
                        if (parentFragment != null){
                            parentFragment.onPageChanged(1);
                        }else if (activity != null){
                            activity.onPageChanged(1);
                        }
                        return;
                    }
                }
            }

            @Override
            public void onDataChanged(int action, Object record) {
                onRecordChanged(action,(TableDownloadBean) record);
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the list ignores taps and scrolls while a
                // delete is being applied.
                return touchBlocked;
            }
        });
    }

    private void updateStorageInfo() {
        // Slot 0 holds the free size and slot 1 the total. Used space is total minus free, and the
        // bar shows used divided by total, both passed through getSizeRate, times 100 and
        // truncated to an int.
        long[] size = SDUtils.getSizeMessage(MyStorageManager.currentPath);
        usedSpaceText.setText("已使用" + SDUtils.getSize(size[1]-size[0]));
        freeSpaceText.setText("/剩余容量" + SDUtils.getSize(size[0]));
        storageProgress.setMax(100);
        int value = (int)(SDUtils.getSizeRate(size[1]-size[0])/SDUtils.getSizeRate(size[1])*100.0);
        storageProgress.setProgress(value);
    }

    /**
     * The storage bar and the bottom bar take turns: the storage bar is hidden while editing and
     * shown again on exit.
     */
    public void toggleEditMode() {
        this.editMode = !editMode;
        if (editMode){
            enterEditMode();
            storageLayout.setVisibility(View.GONE);
        }else {
            exitEditMode();
            storageLayout.setVisibility(View.VISIBLE);
        }
        updateCheckAllState();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded because onCreateView can run again for the same fragment while it is still
        // registered. Unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // initListener registers again for each new view, so the old view's listener goes here.
        TableDownloadBean.unregisterContentObserver("T_DOWNLOAD", tableListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private boolean wifiOnly = false;

    public void onEventMainThread(NetworkEvent event){
        // Read on every event, defaulting to true when the preference has never been set.
        wifiOnly = PreferenceUtils.getPrefBoolean(getContext(), ContantUtils.WIFI_ONLY,true);
        if (!event.isEditable() && !event.isSelected()){//既不是wifi也不是手机网络
            Toast.makeText(getContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
        // With the preference on and isSelected false, every card's group is paused, but only if
        // isEditable is true and there are cards. With the preference off, the same state shows a
        // message instead of pausing.
        if (wifiOnly && !event.isSelected()){//仅wifi但是不是wifi
            if (event.isEditable() && downloadingList != null && downloadingList.size() > 0){//手机网络且有任务
                for (DownloadingBean bean: downloadingList){
                    bean.getDownloadBean().pauseDownload();
                }
            }
        }else if (!event.isSelected()){//不只wifi 但是不是wifi
            NetworkUtils.showMessage(getActivity(), getString(R.string.text_wifi_toast));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 列表为空时显示空布局并退出编辑状态
     */
    public void updateEmptyState(){
        // An empty list also forces editMode off and restores the storage bar, so the fragment
        // never stays in edit mode with nothing to select.
        if ((downloadingList != null) & (downloadingList.size() > 0)){
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
        }else {
            if (emptyLayout != null){
                emptyLayout.setVisibility(View.VISIBLE);
                editMode = false;
                exitEditMode();
                storageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isEmpty() {
        return downloadingList == null || downloadingList.size() <=0;
    }

    /**
     * Called by the parent when the downloaded tab becomes current, so only one tab is ever left
     * editing.
     */
    public void exitEditModeIfActive() {
        if (this.editMode){
            toggleEditMode();
        }
    }

    public boolean isInEditMode() {
        return this.editMode;
    }
}
