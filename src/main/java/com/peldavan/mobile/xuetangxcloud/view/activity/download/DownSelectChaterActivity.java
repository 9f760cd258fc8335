/*
 * Lets the user pick video sections of one course to download, shown as an expandable list of
 * chapters. On start it reads the course id from the intent, requests the chapter tree from the
 * server and, separately, rebuilds the already downloaded chapters from local download records.
 * Tapping a section passes network, downloadable-flag, state and WiFi checks, then fetches the
 * section's video units, stores them in the local table and hands them to a per-section
 * DownloadGroup kept in sequenceTaskMap, which starts or pauses the download. The server's
 * downloadable flag and the WiFi-only preference are read on every tap that gets past the network
 * check.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.download;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peldavan.mediaplayer.VideoUtils;
import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSourseBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsChildrenBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableVerticalVideo;
import com.peldavan.mobile.xuetangxcloud.presenter.course.CourseChapterPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.NetUtils;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.mobile.xuetangxcloud.util.VisitInfoNew;
import com.peldavan.mobile.xuetangxcloud.util.download.DownloadGroup;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.ExpandChapterAdapter;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.ConfirmDialog;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LoadingDialog;

import db.utils.DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import gallanix.utils.PreferenceUtils;

public class DownSelectChaterActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView leftIcon;
    private TextView titleText;
    private TextView courseNameText;
    private TextView editText;
    private ExpandableListView chapterListView;
    private ExpandChapterAdapter chapterAdapter;
    private CourseChapterPresenter chapterPresenter;
    private String courseId;
    private String courseName;
    /**
     * downloadable is the server flag from the chapter response, and only the exact string "true"
     * lets a section be downloaded. It starts empty, so a tap before the chapters arrive shows the
     * not-downloadable message. fromSource is the intent's "from" extra and decides where the
     * view-downloads button leads.
     */
    private String fromSource, downloadable = "";
    /**
     * Cached WiFi-only preference, which defaults to true when unset and is reread in onResume. It
     * drives the non-WiFi warning on tap and is passed to the start checks in downloadVerticals.
     */
    private boolean wifiOnly = false;
    /**
     * Chapters with only their video sections, filled by bindChapters. The child-click handler
     * indexes this list directly with the list view's group and child positions, so its order must
     * match what the adapter shows.
     */
    private List<TabCourseChapterBean> chapterList = new ArrayList<>();
    /**
     * Rebuilt from local tables by buildChapterList, with each section that has download records
     * marked downloaded.
     */
    private List<TabCourseChapterBean> downloadChapterList = new ArrayList<>();//已下载章表
    /**
     * Holds one DownloadGroup per section id. fetchSequenceSource creates and stores the group on
     * the first real tap, so later taps and downloadVerticals share that group and its status.
     */
    private HashMap<String, DownloadGroup> sequenceTaskMap = new HashMap<>();
    private TableVerticalVideo verticalVideoTable;
    private Map<String, SequentialsBean> sequentialMap = new HashMap<>();
    /**
     * Download records of this course from the local table, grouped by section id. It is filled
     * once in loadDownloadRecords and read by buildChapterList.
     */
    ConcurrentHashMap<String, CopyOnWriteArrayList<TableDownloadBean>> downloadRecordMap;
    /**
     * Shown in initData and dismissed either in bindChapters when the chapter request succeeds or
     * in that request's onError.
     */
    private LoadingDialog loadingDialog;

    /**
     * Looks up the title-bar and list views and creates the adapter and helpers. It must run
     * before initData, which writes to courseNameText and shows chapters through the adapter.
     */
    public void initViews() {
        leftIcon = (ImageView) findViewById(R.id.iv_title_left);
        leftIcon.setVisibility(View.VISIBLE);

        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        courseNameText = (TextView) findViewById(R.id.tv_course_name);
        editText = (TextView) findViewById(R.id.tv_actionbar_edit);

        titleText.setText(R.string.text_choose_chapter);
        editText.setVisibility(View.VISIBLE);
        editText.setText(R.string.text_scan_download);

        chapterListView = (ExpandableListView) findViewById(R.id.explistview_detail);
        chapterAdapter = new ExpandChapterAdapter(this);
        chapterListView.setAdapter(chapterAdapter);

        chapterPresenter = new CourseChapterPresenter();
        verticalVideoTable = new TableVerticalVideo();
    }

    /**
     * Without a course id the activity finishes, but onCreate still goes on to bindListeners,
     * which only needs the views from initViews. Otherwise the chapter request is issued, and the
     * local download records are loaded right after without waiting for its result.
     */
    public void initData() {
        wifiOnly = PreferenceUtils.getPrefBoolean(this, ContantUtils.WIFI_ONLY, true);
        courseName = getIntent().getStringExtra("course_name");
        courseNameText.setText(courseName);
        courseId = getIntent().getStringExtra("course_id");
        if (TextUtils.isEmpty(courseId)) {
            finish();
        } else {
            loadingDialog = LoadingDialog.showLoading(this);
            loadingDialog.show();

            loadChapters();
            fromSource = getIntent().getStringExtra("from");

            loadDownloadRecords(); // 加载下载记录

            addClickLogWithPage("onLoad", "SelectDownloadList", "", "",
                    fromSource, "SelectDownloadList", true);
        }
    }

    public void bindListeners() {
        leftIcon.setOnClickListener(this);
        editText.setOnClickListener(this);
        // Returning true consumes group taps, so chapters stay expanded as expandAllGroups left
        // them and cannot be collapsed.
        chapterListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                return true;
            }
        });
        chapterListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, final int groupPosition, final int childPosition, long l) {
                // When checkNoNetworkTips returns true, the tap ends here. Every path returns
                // true, so the list never applies its own child-click handling.
                if (!Utils.checkNoNetworkTips(DownSelectChaterActivity.this)) {
                    // The comparison is with the literal "true", so null, empty or any other value
                    // blocks downloads.
                    if(!"true".equals(downloadable)){
                        NetworkUtils.showMessage(DownSelectChaterActivity.this, getString(R.string.text_undownloadable));
                        return true;
                    }
                    // With the WiFi-only preference off and a network type other than 1, only a
                    // toast is shown and the tap continues.
                    if (!wifiOnly && NetUtils.getAPNType(DownSelectChaterActivity.this) != 1) {
                        NetworkUtils.showMessage(DownSelectChaterActivity.this, getResources().getString(R.string.text_wifi_toast));
                    }
                    SequentialsBean sequentialsBean = chapterList.get(groupPosition).getListSequence().get(childPosition);
                    // Sections already marked downloaded, either from the stored records or from
                    // an earlier tap, are ignored.
                    if (sequentialsBean.isDownload()) {
                        return true;
                    } else {
                        final String sequenceId = sequentialsBean.getId();

                        // A section never prepared has no group yet. A fresh one is used here only
                        // to read its status and is not stored in the map.
                        DownloadGroup group = sequenceTaskMap.get(sequenceId);
                        if (group == null) {
                            group = new DownloadGroup();
                        }
                        // Only a group whose aggregate download status is 0 goes on; any other
                        // status ends the tap.
                        if (group.getAggregateStatus().getDownloadStatus() != 0) {
                            return true;
                        } else {
                            //仅WiFi下载且当前非WiFi时，提示用户去设置
                            if (PreferenceUtils.getPrefBoolean(DownSelectChaterActivity.this, ContantUtils.WIFI_ONLY, true) &&
                                    NetUtils.getAPNType(DownSelectChaterActivity.this) != 1) {
                                ConfirmDialog confirmDialog = new ConfirmDialog(DownSelectChaterActivity.this, R.style.DefaultDialog, new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        ActivityUtils.startSettingActivity(DownSelectChaterActivity.this);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onShown() {

                                    }
                                }, true);
                                confirmDialog.setTitle(getString(R.string.text_download_wifi_error));
                                confirmDialog.setContent(getString(R.string.text_setting));
                                confirmDialog.setCancelText(getString(R.string.text_cancel));

                                confirmDialog.show();
                            } else {
                                // All checks passed, so the section's sources are fetched and its
                                // download is started.
                                prepareSequence(groupPosition, childPosition);
                            }
                            return true;
                        }
                    }
                }
                return true;
            }
        });


    }

    /**
     * Returns 0, and onCreate ignores the value because it sets the layout with setContentView.
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * Expands every chapter currently in chapterList; with a null or empty list the loop runs zero
     * times. It is called after chapterList is rebuilt and after the downloaded list is rebuilt.
     */
    public void expandAllGroups() {
        // 展开所有节点
        int groupSize = 0;
        if (chapterList != null && chapterList.size() > 0) {
            groupSize = chapterList.size();
        }
        for (int i = 0; i < groupSize; i++) {
            chapterListView.expandGroup(i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left: // 返回
                finish();
                break;
            case R.id.tv_actionbar_edit: // 查看下载
                // Example: with no "from" extra, or with "download_activity", the download list
                // opens; any other non-empty source goes to the home activity.
                if (!TextUtils.isEmpty(fromSource) && !TextUtils.equals(fromSource, "download_activity")) {
                    ActivityUtils.startHomeActivity(this);
                } else {
                    ActivityUtils.startDownloadActivity(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击第二级，准备下载
     */
    private void prepareSequence(int groupPosition, int childPosition) {


        // Reads the section at the tapped positions and queries its cached videos.
        // fetchSequenceSource then does the network request and the rest of the download setup.
        SequentialsBean sequential = chapterList.get(groupPosition).getListSequence().get(childPosition);
        String sequenceId = sequential.getId();

        verticalVideoTable.getAllVerticalsBeans(courseId, sequenceId);//查询已缓存的视频

        VisitInfoNew.getVertical(courseId, sequenceId); // 点击本节下载时统计

        fetchSequenceSource(groupPosition, childPosition);


    }

    /**
     * 下载子视频
     */
    private void downloadVerticals(int groupPosition, int childPosition, String sequenceId, ArrayList<VerticalsBean> verticalsList) {
        // Called from the source request's success callback after the units are stored.
        // fetchSequenceSource put the group into sequenceTaskMap before the request, so this
        // lookup finds that same group.
        DownloadGroup group = sequenceTaskMap.get(sequenceId);
        if (group == null) {
            group = new DownloadGroup();
        }

        //将该节点标记为已下载并可点击
        chapterList.get(groupPosition).getListSequence().get(childPosition).setDownload(true);
        chapterList.get(groupPosition).getListSequence().get(childPosition).setClickable(true);
        chapterAdapter.setSelection(groupPosition, childPosition);//刷新UI

        // Clears the preparing flag set in fetchSequenceSource before the units are added.
        group.setPreparing(false);


        // Registers the units with the group, together with the chapter, section, list positions
        // and course name.
        group.addVerticals(verticalsList, chapterList.get(groupPosition), chapterList.get(groupPosition).getListSequence().get(childPosition), groupPosition, childPosition, courseName);


        // The status after adding decides the action. A new group starts, a queued or running one
        // pauses, a paused one resumes, and other states are left alone. Both starting and
        // resuming require free storage and a passing WiFi-only check.
        switch (group.getAggregateStatus()) {
            case UNSTART:
                if (Utils.checkAvailableSize(this) && Utils.checkOnlyWifi(this, wifiOnly)) {
                    group.startDownload();
                }

                // Subtitle files are fetched for a new group even when the storage or WiFi check
                // held the video download back.
                traceVideos(verticalsList);

                break;
            case INQUEUQ:
                group.pauseDownload();
                break;
            case DOWNLAODING:
                group.pauseDownload();
                break;
            case PAUSE:
                if (Utils.checkAvailableSize(this) && Utils.checkOnlyWifi(this, wifiOnly)) {
                    group.startDownload();
                }
                break;
            default:
                break;
        }
    }

    private void bindChapters(String downloadable, List<CourseChapterSBean.ChaptersBean> chaptersBeen) {
        // Rebuilds chapterList in place from the server chapters. The first pass keeps only
        // sections whose type has a video and drops chapters left with none. The second pass turns
        // the rest into TabCourseChapterBean rows stamped with the course id and downloadable
        // flag.
        if (chapterList == null) {
            chapterList = new ArrayList<>();
        } else {
            chapterList.clear();
        }

        /*移除掉不下载的文本子节点*/
        List<CourseChapterSBean.ChaptersBean> newChapterList = new ArrayList<>();
        // Example: a chapter with sections [text, video, video] keeps its two video sections,
        // while a chapter with only text sections is dropped. Group positions therefore count only
        // chapters that have videos.
        for (int i = 0; i < chaptersBeen.size(); i++) {
            CourseChapterSBean.ChaptersBean chaperBean = chaptersBeen.get(i);
            List<SequentialsBean> sequentials = chaperBean.getSequentials();
            List<SequentialsBean> list = new ArrayList<>();
            for (int k = 0; k < sequentials.size(); k++) {
                SequentialsBean bean = sequentials.get(k);
                if (bean.getType().getVideo() != null) {
                    list.add(sequentials.get(k));
                }
            }

            // A new chapter bean carries the filtered list, so the server bean's own section list
            // is left unchanged.
            CourseChapterSBean.ChaptersBean courseChapterBean = new CourseChapterSBean.ChaptersBean();
            courseChapterBean.setDisplay_name(chaperBean.getDisplay_name());
            courseChapterBean.setId(chaperBean.getId());
            courseChapterBean.setSequentials(list);

            if (courseChapterBean != null && courseChapterBean.getSequentials() != null && courseChapterBean.getSequentials().size() != 0) {
                newChapterList.add(courseChapterBean);
            }
        }


        for (int i = 0, chapterCount = newChapterList.size(); i < chapterCount; i++) {
            CourseChapterSBean.ChaptersBean chaperBean = newChapterList.get(i);
            TabCourseChapterBean courseChapterBean = new TabCourseChapterBean();
            courseChapterBean.setStrIsDownload(downloadable);
            courseChapterBean.setStrCourseID(courseId);
            courseChapterBean.setStrChapterID(newChapterList.get(i).getId());
            courseChapterBean.setStrChapterName(newChapterList.get(i).getDisplay_name());
            courseChapterBean.setStrSequenceJson(new Gson()
                    .toJson(newChapterList.get(i).getSubChapgerBeans()));
            ArrayList<SequentialsBean> sequenceList = new ArrayList<>();
            for (int j = 0, sequentialCount = chaperBean.getSequentials().size(); j < sequentialCount; j++) {
                // Each section is copied through a constructor that also receives the course id
                // and the chapter id.
                SequentialsBean sequenceBean = new SequentialsBean(courseId, newChapterList.get(i).getId(), chaperBean.getSequentials().get(j));
                sequenceList.add(sequenceBean);
            }
            courseChapterBean.setListSequence(sequenceList);
            chapterList.add(courseChapterBean);
        }

        // The adapter is handed chapterList, whose order the child-click handler relies on.
        chapterAdapter.setChapters(chapterList);

        expandAllGroups();
        // The loading dialog is closed here, or in the chapter request's onError when it fails.
        loadingDialog.dismiss();
    }

    /**
     * 下载字幕文件
     */
    private void traceVideos(List<VerticalsBean> verticalsBeens) {
        // For every child of every unit, requests the English and then the Chinese subtitle track.
        // Null or empty track values are skipped, so a child with neither starts nothing.
        for (VerticalsBean verticalsBean : verticalsBeens) {
            List<VerticalsChildrenBean> childrenBeen = verticalsBean.getChildren();
            for (VerticalsChildrenBean childrenBean : childrenBeen) {

                if (!TextUtils.isEmpty(childrenBean.getTrack_en())) {
                    VideoUtils.downloadTrace(childrenBean.getTrack_en());
                }
                if (!TextUtils.isEmpty(childrenBean.getTrack_zh())) {
                    VideoUtils.downloadTrace(childrenBean.getTrack_zh());
                }

            }
        }
    }


    /**
     * 加载第二级结点的资源
     */
    private void fetchSequenceSource(final int groupPosition, final int childPosition) {


        // Shows a joining message, makes sure the section has a stored DownloadGroup marked
        // preparing, and then requests the section's units.
        NetworkUtils.showMessage(this, getResources()
                .getString(R.string.text_load_join));
        final String sequenceId = chapterList.get(groupPosition).getListSequence().get(childPosition).getId();

        // The group is stored here so that downloadVerticals and later taps share it.
        DownloadGroup group = sequenceTaskMap.get(sequenceId);
        if (group == null) {
            group = new DownloadGroup();
            sequenceTaskMap.put(sequenceId, group);
        }
        group.setPreparing(true);
        chapterPresenter.loadChapterSource(courseId, sequenceId, new CallbackListener<CourseChapterSourseBean>() {

            @Override
            public void onSuccess(final String backUrl, CourseChapterSourseBean baseBean) {

                // Each unit must have at least one child with a non-empty source. The first unit
                // without one shows a failure toast and returns before anything is stored or
                // downloaded. Example: with U1 (some children with a source) and U2 (none),
                // processing stops at U2.
                final ArrayList<VerticalsBean> verticalsBeanArrayList = baseBean.getVerticals();
                for (VerticalsBean bean : verticalsBeanArrayList) {

                    boolean canDownload = false;
                    for (VerticalsChildrenBean childrenBean : bean.getChildren()) {
                        if (!TextUtils.isEmpty(childrenBean.getSource())) {
                            canDownload = true;
                            break;
                        }
                    }

                    if (!canDownload) {
                        NetworkUtils.showMessage(DownSelectChaterActivity.this, "获取数据失败，请重试");
                        return;
                    }
                }

                // Old rows for this section are deleted before the new ones are inserted, so the
                // table holds only the latest unit list.
                verticalVideoTable.deleteVerticals(courseId, sequenceId);
                DBUtils.insertAll(TableVerticalVideo.buildVerticalList(courseId, sequenceId, verticalsBeanArrayList));

                downloadVerticals(groupPosition, childPosition, sequenceId, verticalsBeanArrayList);
            }

            @Override
            public void onComplete(String backUrl) {


            }

            @Override
            public void onError(String msg, Throwable e) {

                NetworkUtils.showMessage(DownSelectChaterActivity.this, "获取课程信息失败");
            }
        });
    }

    private void loadChapters() {
        // Uses its own presenter instance rather than the field. On success the downloadable flag
        // is saved before bindChapters, so the click handler sees it. On failure the loading
        // dialog is closed here, because bindChapters never runs.
        CourseChapterPresenter chapterPresenter = new CourseChapterPresenter();
        chapterPresenter.loadChapters(courseId, true,
                new CallbackListener<CourseChapterSBean>() {
                    @Override
                    public void onSuccess(String backUrl,
                                          CourseChapterSBean base) {
                        downloadable = base.getDownloadable();
                        bindChapters(downloadable, base.getChapters());
                    }

                    @Override
                    public void onError(String msg, Throwable e) {
                        loadingDialog.dismiss();
                        NetworkUtils.showMessage(DownSelectChaterActivity.this, "获取课程信息失败");
                    }

                    @Override
                    public void onComplete(String url) {

                    }
                });
    }

    /**
     * 加载DB中视频下载任务记录
     */
    private void loadDownloadRecords() {


        // Reads this course's download rows and groups them by section id. Example: rows A and B
        // of section s1 and row C of section s2 give {s1: [A, B], s2: [C]}. The method then builds
        // the downloaded chapter list from the result.
        ArrayList list = new TableDownloadBean().query(null,
                "course_id=?", new String[]{courseId}, null, null, null);


        downloadRecordMap = new ConcurrentHashMap<String, CopyOnWriteArrayList<TableDownloadBean>>();
        for (int i = 0; i < list.size(); i++) {
            TableDownloadBean bean = (TableDownloadBean) list.get(i);
            CopyOnWriteArrayList<TableDownloadBean> sequenceRecords = downloadRecordMap.get(bean.sequenceId);

            if (sequenceRecords == null) {
                sequenceRecords = new CopyOnWriteArrayList<TableDownloadBean>();
                sequenceRecords.add(bean);
                downloadRecordMap.put(bean.sequenceId, sequenceRecords);
            } else {
                sequenceRecords.add(bean);
            }
        }

        buildChapterList();
    }

    /**
     * 从数据库中构建章节列表
     */
    private void buildChapterList() {


        // Builds the downloaded chapters from the locally stored chapter data and marks each
        // section that has at least one download record as downloaded. The result goes to the
        // adapter separately from chapterList.
        if (downloadChapterList == null) {
            downloadChapterList = new ArrayList<TabCourseChapterBean>();
        } else {
            downloadChapterList.clear();
        }

        TabCourseChapterBean.ChapterData chapterData = new TabCourseChapterBean().getVideoChapterList(courseId);

        downloadChapterList = new TabCourseChapterBean().convert(courseId, chapterData);

        /**
         * 更新章节，结点状态
         */
        for (int i = 0; i < downloadChapterList.size(); i++) {
            TabCourseChapterBean tabCourseChapterBean = downloadChapterList.get(i);
            ArrayList<SequentialsBean> sequentialsList = tabCourseChapterBean.getListSequence();//章节下结点
            if (sequentialsList != null) {
                for (int j = 0; j < sequentialsList.size(); j++) {
                    SequentialsBean sequentialsBean = sequentialsList.get(j);
                    // The lookup is by section id; a section with no record list, or an empty one,
                    // keeps its stored state.
                    CopyOnWriteArrayList<TableDownloadBean> list = downloadRecordMap.get(sequentialsBean.id);
                    if (list != null && list.size() > 0) {
                        sequentialsBean.setDownload(true);
                    }

                }
                tabCourseChapterBean.setListSequence(sequentialsList);

            }
        }


        chapterAdapter.setDownloadedChapters(downloadChapterList);

        expandAllGroups();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before initViews looks up views, and
        // initViews must run before initData, which writes the course name and shows the dialog.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_more);
        initViews();
        initData();
        bindListeners();
        getLayoutId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the preference so that a change made in the settings screen opened from the WiFi
        // dialog applies when the user comes back.
        wifiOnly = PreferenceUtils.getPrefBoolean(this, ContantUtils.WIFI_ONLY, true);
    }

}
