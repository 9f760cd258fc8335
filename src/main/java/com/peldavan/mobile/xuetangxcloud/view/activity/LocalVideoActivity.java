/*
 * Plays a course's downloaded videos full screen in landscape. On create it hides several player
 * controls, builds the player for the intent's course id, reads the intent's positions and loads
 * data. Subtitle tracks come from the stored vertical rows and are keyed by video id. Download
 * rows for the course are cut down to sequences whose rows are all complete, grouped by chapter
 * and sequence, sorted, and the entry at groupPosition/childPosition is handed to the player. A
 * content observer on the download table rebuilds the list when a download finishes, and after a
 * rebuild playback is not started automatically.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.peldavan.mediaplayer.BaseVideoPlayer;
import com.peldavan.mediaplayer.VideoPlayerControl;
import com.peldavan.mediaplayer.bean.SubChapterBean;
import com.peldavan.mediaplayer.utils.ConstantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.VerticalsChildrenBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableVerticalVideo;
import com.peldavan.mobile.xuetangxcloud.util.Utils;
import com.peldavan.mediaplayer.utils.DownloadStatus;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.player.VodPlayerController;

import db.utils.TableDataListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LocalVideoActivity extends BaseActivity implements View.OnClickListener, BaseVideoPlayer.OutPreparedListener, VideoPlayerControl {

    private RelativeLayout playerContainer;
    private VodPlayerController videoPlayer;

    /**
     * Read from the "course_id" extra; initViews closes the screen when it is empty.
     */
    private java.lang.String courseId;
    private java.lang.String sequenceId;
    /**
     * groupPosition indexes a chapter in groupedChapters and childPosition a sequence inside it;
     * both default to 0 when the extras are absent.
     */
    private int groupPosition;
    private int childPosition;

    private ArrayList<VerticalsBean> verticals;
    /**
     * Maps a child video id to its subtitle tracks. loadData fills it, and groupChapters copies
     * the tracks back onto the children it rebuilds from download rows.
     */
    private ConcurrentHashMap<String, TrackInfo> trackMap = new ConcurrentHashMap<>();
    private ArrayList<TableDownloadBean> downloadBeans;

    /**
     * Outer list is one entry per chapter sorted by chapter number, middle list one entry per
     * sequence sorted by sequence number, and each inner list holds exactly one VerticalsBean for
     * that sequence.
     */
    private LinkedList<LinkedList<LinkedList<VerticalsBean>>> groupedChapters;
    /**
     * Per-chapter lists of SubChapterBean, sorted the same way as groupedChapters and rebuilt on
     * each groupChapters call.
     */
    private List<List<SubChapterBean>> subChapters;

    /**
     * True for the first load so the selected video starts; the download observer sets it to
     * false, so a rebuild only sets the video state.
     */
    private boolean autoPlay = true;
    /**
     * Reused across rebuilds, so filterCompletedDownloads clears it before refilling.
     */
    private List<TableDownloadBean> completedBeans = new ArrayList<>();
    private Handler handler = new Handler();
    private TableDataListener listener;

    /**
     * False for a null list as well as for an index outside 0..size-1.
     */
    private boolean isValidIndex(List list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    private void loadData() {
        // The loops below need this list and each bean's children list to be non-null.
        verticals = new TableVerticalVideo().getAllVerticalsBeans(courseId, sequenceId);

        //构造字幕信息缓存
        for (int i = 0; i < verticals.size(); i++) {
            List<VerticalsChildrenBean> childrenBeanList = verticals.get(i).getChildren();
            for (int j = 0; j < childrenBeanList.size(); j++) {
                VerticalsChildrenBean childrenBean = childrenBeanList.get(j);
                TrackInfo trackInfo = new TrackInfo();
                trackInfo.enTrack = childrenBean.getTrack_en();
                trackInfo.zhTrack = childrenBean.getTrack_zh();
                trackMap.put(childrenBean.getId(), trackInfo);
            }
        }
        // Rows come back ordered by course, chapter number and sequence number, so rows within a
        // sequence keep that order when grouped.
        downloadBeans = new TableDownloadBean().query(null, "course_id = ? ", new String[]{courseId}, null, null,
                "course_id,chapter_num,sequence_num");
        filterCompletedDownloads();
    }

    /**
     * Keeps only sequences whose rows are all complete. For example, sequence S with row A
     * complete and row B still downloading loses both rows, while sequence T with every row
     * complete keeps all of them.
     */
    private void filterCompletedDownloads() {
        if (completedBeans != null && completedBeans.size() > 0) {
            completedBeans.clear();
        }

        // Works on a copy so downloadBeans itself keeps every row, including unfinished ones, for
        // later observer updates.
        List<TableDownloadBean> downloadBeanList = new ArrayList<>();
        downloadBeanList.addAll(downloadBeans);

        Set<String> unfinishedIds = new HashSet<>();
        ConcurrentLinkedQueue<TableDownloadBean> downloadBeanQueue = new ConcurrentLinkedQueue<>();
        downloadBeanQueue.addAll(downloadBeans);
        for (TableDownloadBean bean : downloadBeanQueue) {
            if (bean.getDownloadStatus().getValue() != DownloadStatus.COMPLETE.getValue()) {
                unfinishedIds.add(bean.getSeqId());
            }
        }

        // Each unfinished sequence id removes every matching row from the copy, one remove call
        // per matching row.
        for (String id : unfinishedIds) {
            for (TableDownloadBean bean : downloadBeanQueue) {
                if (id.equals(bean.getSeqId())) {
                    downloadBeanList.remove(bean);
                }
            }
        }
        completedBeans.addAll(downloadBeanList);

        // Every filter pass regroups and then replays the selected entry, so an observer update
        // also reloads the player.
        groupChapters();
    }

    /**
     * Builds a chapterId → sequenceId → rows map from completedBeans, then derives both
     * subChapters and groupedChapters from it and sorts each by chapter number and sequence
     * number.
     */
    private void groupChapters() {
        ConcurrentHashMap<String, ConcurrentHashMap<String, ArrayList<TableDownloadBean>>> downloadMaps = new
                ConcurrentHashMap<>();
        ConcurrentHashMap<String, String> sequenceNames = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, Integer> sequenceNums = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, Integer> chapterNums = new ConcurrentHashMap<>();
        int size = completedBeans.size();
        for (int i = 0; i < size; i++) {
            TableDownloadBean bean = completedBeans.get(i);
            // Per-sequence metadata is keyed only by sequence id. When rows of one sequence
            // disagree, the last row processed wins.
            sequenceNames.put(bean.sequenceId, bean.sequenceName);
            sequenceNums.put(bean.sequenceId, bean.sequenceNum);
            chapterNums.put(bean.sequenceId, bean.chapterNum);

            String chapterId = bean.chapterId;
            String sequenceId = bean.sequenceId;

            // Chapter and sequence buckets are created on first use, so every bucket holds at
            // least one row.
            ConcurrentHashMap<String, ArrayList<TableDownloadBean>> downloadSequenceMap = downloadMaps.get(chapterId);
            if (downloadSequenceMap == null) {
                downloadSequenceMap = new ConcurrentHashMap<>();
                downloadMaps.put(chapterId, downloadSequenceMap);
            }

            ArrayList<TableDownloadBean> beans = downloadSequenceMap.get(sequenceId);
            if (beans == null) {
                beans = new ArrayList<>();
                beans.add(bean);
                downloadSequenceMap.put(sequenceId, beans);
            } else {
                beans.add(bean);
            }
        }

        subChapters = new ArrayList<>();

        // ConcurrentHashMap key order is not the chapter order, which is why each list is sorted
        // afterwards.
        for (String chapterId : downloadMaps.keySet()) {
            ConcurrentHashMap<String, ArrayList<TableDownloadBean>> downloadSequenceMap = downloadMaps.get(chapterId);

            List<SubChapterBean> sortedSubChapters = new ArrayList<>();
            for (String sequenceId : downloadSequenceMap.keySet()) {
                SubChapterBean subChapter = new SubChapterBean();
                subChapter.setChapterID(chapterId);
                subChapter.setCourseID(courseId);
                subChapter.setChapterNum(chapterNums.get(sequenceId));
                subChapter.setName(sequenceNames.get(sequenceId));
                subChapter.setSequenceNum(sequenceNums.get(sequenceId));

                sortedSubChapters.add(subChapter);
            }

            //根据sequenceNum属性对SubChapterBean进行排序
            Collections.sort(sortedSubChapters, new Comparator<SubChapterBean>() {
                public int compareBySequenceNum(SubChapterBean bean1, SubChapterBean bean2) {
                    // Ascending order: sequence numbers 3 and 1 give 2, so the sequence numbered 1
                    // comes first.
                    return bean1.getSequenceNum() - bean2.getSequenceNum();
                }

                @Override
                public int compare(SubChapterBean o1, SubChapterBean o2) {
                    return compareBySequenceNum(o1, o2);
                }
            });
            subChapters.add(sortedSubChapters);
        }

        //根据chapterNum属性对List<SubChapterBean>进行排序
        Collections.sort(subChapters, new Comparator<List<SubChapterBean>>() {
            public int compareByChapterNum(List<SubChapterBean> list1, List<SubChapterBean> list2) {
                // Orders chapters by the chapterNum of the first sub-chapter. get(0) is always
                // present because a chapter key exists only after one of its rows was added.
                return list1.get(0).getChapterNum() - list2.get(0).getChapterNum();
            }

            @Override
            public int compare(List<SubChapterBean> o1, List<SubChapterBean> o2) {
                return compareByChapterNum(o1, o2);
            }
        });

        Set<String> chapterIds = downloadMaps.keySet();
        groupedChapters = new LinkedList<>();

        for (String chapterId : chapterIds) {
            ConcurrentHashMap<String, ArrayList<TableDownloadBean>> downloadSequenceMap = downloadMaps.get(chapterId);
            Set<String> sequenceIds = downloadSequenceMap.keySet();
            LinkedList<LinkedList<VerticalsBean>> sequentialChapters = new LinkedList<>();

            for (String sequenceId : sequenceIds) {
                LinkedList<VerticalsBean> sequentialSequences = new LinkedList<>();

                // One VerticalsBean per sequence, with one child per downloaded row of that
                // sequence.
                VerticalsBean verticalVideo = new VerticalsBean();
                List<VerticalsChildrenBean> childrenBeans = new ArrayList<>();
                int chapterNum = 0;
                int sequenceNum = 0;
                String sequenceName = "";

                ArrayList<TableDownloadBean> beanList = downloadSequenceMap.get(sequenceId);
                for (TableDownloadBean bean : beanList) {

                    // The title keeps the last non-empty sequence name, while the chapter and
                    // sequence numbers come from the last row in the list.
                    if (!TextUtils.isEmpty(bean.sequenceName)) {
                        sequenceName = bean.sequenceName;
                    }
                    chapterNum = bean.chapterNum;
                    sequenceNum = bean.sequenceNum;

                    VerticalsChildrenBean childrenBean = new VerticalsChildrenBean();
                    childrenBean.setDisplay_name(bean.sequenceName);
                    childrenBean.setId(bean.videoId);
                    childrenBean.setLength(bean.videoLength);
                    // The child's source is the row's ccId and its length is the row's
                    // videoLength. The row itself is attached so playSelectedChapter can mark it
                    // watched.
                    childrenBean.setSource(bean.ccId);
                    childrenBean.setTableDownloadBean(bean);
                    // Tracks are looked up by video id. A video that did not appear among the
                    // loaded verticals gets no tracks set.
                    TrackInfo trackInfo = trackMap.get(bean.videoId);
                    if (trackInfo != null) {
                        childrenBean.setTrack_en(trackInfo.enTrack);
                        childrenBean.setTrack_zh(trackInfo.zhTrack);
                    }

                    childrenBeans.add(childrenBean);
                }
                verticalVideo.setId(sequenceId);
                verticalVideo.setChapterNum(chapterNum);/*章*/
                verticalVideo.setDisplay_name(sequenceName);
                verticalVideo.setChildren(childrenBeans);
                /*此处将sequenceNum记录到verticalsBean中*/
                verticalVideo.setSequenceNum(sequenceNum);

                // The inner list gets a single element here, so get(0) in the comparators below
                // always refers to this sequence's bean.
                sequentialSequences.add(verticalVideo);
                sequentialChapters.add(sequentialSequences);
            }

            //根据VerticalsBean的sequenceNum属性对LinkedList<LinkedList<VerticalBean>>进行排序
            Collections.sort(sequentialChapters, new Comparator<LinkedList<VerticalsBean>>() {
                public int compareBySequence(LinkedList<VerticalsBean> list1, LinkedList<VerticalsBean> list2) {
                    return list1.get(0).getSequenceNum() - list2.get(0).getSequenceNum();
                }

                @Override
                public int compare(LinkedList<VerticalsBean> o1, LinkedList<VerticalsBean> o2) {
                    return compareBySequence(o1, o2);
                }
            });
            groupedChapters.add(sequentialChapters);
        }

        // 根据sequentialSequences中的VerticalsBean的chapterNum属性对LinkedList<LinkedList<VerticalsBean>> 进行排序
        Collections.sort(groupedChapters, new Comparator<LinkedList<LinkedList<VerticalsBean>>>() {
            public int compareByChapter(LinkedList<LinkedList<VerticalsBean>> list1, LinkedList<LinkedList<VerticalsBean>>
                    list2) {
                // Chapters compare by the chapterNum of their first sequence, which every chapter
                // has since each chapter holds at least one sequence.
                return list1.get(0).get(0).getChapterNum() - list2.get(0).get(0).getChapterNum();
            }

            @Override
            public int compare(LinkedList<LinkedList<VerticalsBean>> o1, LinkedList<LinkedList<VerticalsBean>> o2) {
                return compareByChapter(o1, o2);
            }
        });

        playSelectedChapter();
    }

    /**
     * Plays the sequence at groupPosition/childPosition. If either position falls outside the
     * rebuilt lists, for example after filtering dropped a chapter, it returns without touching
     * the player.
     */
    private void playSelectedChapter() {
        if (groupedChapters == null
                || !isValidIndex(groupedChapters, groupPosition)
                || !isValidIndex(groupedChapters.get(groupPosition), childPosition)) {
            return;
        }
        LinkedList<VerticalsBean> sequentialSequences = groupedChapters.get(groupPosition).get(childPosition);
        List<VerticalsBean> verticals = new ArrayList<>();
        verticals.addAll(sequentialSequences);
        // mark every video of the selected sequence as watched
        for (int i = 0; i < sequentialSequences.size(); i++) {
            List<VerticalsChildrenBean> childrenBeanList = sequentialSequences.get(i).getChildren();
            for (int j = 0; j < childrenBeanList.size(); j++) {
                TableDownloadBean bean = childrenBeanList.get(j).getTableDownloadBean();
                // Only rows not yet marked are set to watched and written back through insert
                // keyed on unique_id, so replaying after a rebuild does not rewrite rows already
                // marked.
                if (bean != null && bean.isWatch == 0) {
                    bean.isWatch = 1;
                    bean.insert(true, "unique_id", bean.uniqueId);
                }
            }
        }
        // The player gets the sequence's single bean with start positions 0. The title and id come
        // from the first bean.
        videoPlayer.loadVideoList(verticals,
                0, 0, sequentialSequences.get(0).getDisplay_name(),
                sequentialSequences.get(0).getId(), 0);
        if (autoPlay) {
            videoPlayer.startVideo(true);
        } else {
            videoPlayer.setVideoState(true);
        }
    }

    /**
     * Sizes the container to the screen dimensions held in ConstantUtils and passes the same size
     * to the player. setupFullscreen calls this after requesting landscape and full screen.
     */
    private void adjustPlayerLayout() {
        playerContainer.getLayoutParams().height = ConstantUtils.SCREEN_HEIGHT;
        playerContainer.getLayoutParams().width = ConstantUtils.SCREEN_WIDTH;
        videoPlayer.setFixSize(playerContainer.getLayoutParams().width, playerContainer.getLayoutParams().height);
        videoPlayer.setLandscape();
        playerContainer.invalidate();
    }

    @Override
    public void onPlaybackComplete() {
        // Reports the finished playback through the player's log upload.
        videoPlayer.uploadLog(this, true);
    }

    @Override
    public void playPrevious() {

    }

    @Override
    public void playNext() {

    }

    @Override
    public void onBackOrFullScreenClick() {
        // The back or full-screen button closes the screen.
        finish();
    }

    @Override
    public void onControlsVisibilityChanged(int visibility) {

    }

    @Override
    public void share(View v) {

    }

    @Override
    public void onDownloadClick() {

    }

    @Override
    public void onPlaySwitchOn(boolean isChecked) {

    }

    @Override
    public void onChapterClick(int courseId, int position) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Hides the quality, full-screen, next and previous controls, makes the chapters control
     * invisible, creates the player once and registers the download-table observer.
     */
    public void initViews() {
        findViewById(R.id.layout_videoplayer_quality).setVisibility(View.GONE);
        findViewById(R.id.layout_videoplayer_fullscreen).setVisibility(View.GONE);
        findViewById(R.id.layout_videoplayer_next).setVisibility(View.GONE);
        findViewById(R.id.layout_videoplayer_prev).setVisibility(View.GONE);
        findViewById(R.id.layout_videoplayer_chapters).setVisibility(View.INVISIBLE);

        playerContainer = (RelativeLayout) findViewById(R.id.activity_course_detail_player);

        // When the course id is empty the screen finishes before the player is created.
        // videoPlayer then stays null and onCreate stops early.
        if (getIntent() != null) {
            courseId = getIntent().getStringExtra("course_id");
            if (TextUtils.isEmpty(courseId)) {
                finish();
                return;
            }
        }

        if (videoPlayer == null) {
            videoPlayer = new VodPlayerController<>(this, playerContainer, courseId, BaseVideoPlayer.DOWNLOADEDADAPTER);
            videoPlayer.applyUserId(this);
        }

        // The observer is built around the activity's handler and only reacts to finished
        // downloads of rows already present in downloadBeans.
        listener = new TableDataListener(handler) {
            public void onDownloadChanged(int type, TableDownloadBean bean) {
                // Only change types 3 and 5 are handled, and a row that is not complete is
                // ignored.
                if (type == 3 || type == 5) {
                    if (bean.downloadStatus != DownloadStatus.COMPLETE.getValue()) {
                        return;
                    }
                    // replace the stored row with the finished one and rebuild the play list
                    for (TableDownloadBean downloadBean : downloadBeans) {
                        // Rows are matched by uniqueId. The break right after remove and add ends
                        // the for-each before its iterator can see the modified list.
                        if (downloadBean.uniqueId.equals(bean.uniqueId)) {
                            downloadBeans.remove(downloadBean);
                            downloadBeans.add(bean);
                            // The rebuild that follows keeps the player paused instead of
                            // auto-starting.
                            autoPlay = false;
                            filterCompletedDownloads();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onDataChanged(int type, Object data) {
                onDownloadChanged(type, (TableDownloadBean) data);
            }
        };
        // Registered under "T_DOWNLOAD" and removed under the same name in onDestroy.
        TableDownloadBean.registerContentObserver("T_DOWNLOAD", listener);
    }

    /**
     * Reads the course, sequence and position extras, then loads the data. Loading ends by playing
     * the selected entry, so the player and positions must already be set.
     */
    public void readIntent() {
        courseId = getIntent().getStringExtra("course_id");
        sequenceId = getIntent().getStringExtra("sequence_id");
        groupPosition = getIntent().getIntExtra("group_position", 0);
        childPosition = getIntent().getIntExtra("child_position", 0);
        loadData();
    }

    /**
     * Listeners are attached after readIntent, so the first load runs before the activity receives
     * player callbacks.
     */
    public void setupPlayer() {
        videoPlayer.setPlayerListener(this);
        videoPlayer.setPreparedListener(this);
    }

    public int getPlayerType() {
        return 0;
    }

    /**
     * Forces landscape and full-screen window flags, then refreshes the screen size through Utils
     * before adjustPlayerLayout reads it.
     */
    public void setupFullscreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Utils.getScreenMessage(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        adjustPlayerLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
        }
    }

    /**
     * The order matters: initViews creates the player, the layout goes full screen before
     * readIntent starts playback, and the listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        initViews();
        // A null player means initViews finished the screen for a missing course id.
        if (videoPlayer == null) {
            return;
        }
        setupFullscreen();
        readIntent();
        setupPlayer();
        getPlayerType();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observer so download changes no longer reach this finished activity.
        TableDownloadBean.unregisterContentObserver("T_DOWNLOAD", listener);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Subtitle tracks for one video, copied from VerticalsChildrenBean's English and Chinese track
     * fields.
     */
    static class TrackInfo {
        String enTrack;
        String zhTrack;
    }

}
