/*
 * Shows the user's course list with three filters, course module (credit or in-school), term and
 * course status, plus pull-to-refresh and endless paging. initView binds views and creates the
 * presenters and lists, and initListener wires the checkboxes and the scroll listener. initDate
 * reads the platform mode, requests modules and terms, and builds the status tags locally. Each
 * tag click writes one of moduleType, termId or statusFilter and calls onRefresh. onRefresh resets
 * the page to 1 and clears courseList, then getCourseListDate fetches a page, appends it, hands
 * the whole list to the adapter and writes that page to a course table.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.CourseModulesBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseListBeanNew;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.TermidBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableCourseInfoBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.course.CourseListPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.course.CourseModulesPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.course.TermidPresenter;
import com.peldavan.mobile.xuetangxcloud.util.NetworkUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.CourseListAdapter;
import com.peldavan.mobile.xuetangxcloud.view.widget.CustomSwipeRefreshLayout;
import com.peldavan.mobile.xuetangxcloud.view.widget.EndlessScrollListener;
import android.widget.Toast;
import com.peldavan.mobile.xuetangxcloud.view.widget.tagselectlayout.AllStatusTagLayout;
import com.peldavan.mobile.xuetangxcloud.view.widget.tagselectlayout.TermidTagLayout;
import com.peldavan.mobile.xuetangxcloud.view.widget.tagselectlayout.XuefenTagLayout;
import com.peldavan.net.bean.FilterCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class StudyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private AllStatusTagLayout allStatusTagLayout;
    private XuefenTagLayout creditTagLayout;
    private TermidTagLayout termTagLayout;
    private CourseListPresenter coursePresenter;
    private TermidPresenter termPresenter;
    private CourseModulesPresenter modulesPresenter;
    /**
     * Replaced by the list from the term response.
     */
    private List<TermidBean.ListBean> termList;
    /**
     * Holds every page loaded so far and is handed whole to the adapter after each page. Only
     * onRefresh clears it.
     */
    private List<CourseListBeanNew.ResultsBean> courseList;
    LinearLayoutManager layoutManager;
    private TextView titleText;
    private RelativeLayout layoutNoData;
    private TextView textNone;
    private TextView textEmptyRefresh;
    private RecyclerView courseRecycler;
    private CourseListAdapter courseAdapter;
    private CheckBox creditCheckBox;
    private CheckBox timeCheckBox;
    private CheckBox allStatusCheckBox;
    private LinearLayout statusTagContainer;
    private LinearLayout timeTagContainer;
    private LinearLayout creditTagContainer;
    private LinearLayout selectTitleLayout;
    private RelativeLayout creditLayout;


    /**
     * Tapping one of these closes the matching tag panel and unchecks its checkbox (see onClick).
     */
    private View creditSpace;
    private View timeSpace;
    private View allStatusSpace;

    public CustomSwipeRefreshLayout swipeLayout;

    /**
     * Platform mode from the stored platform info. initDate uses it to decide whether the module
     * filter is shown and which moduleType to start with.
     */
    private String mode;

    //课程状态过滤："ing"(进行中)  "post"（已结束）  "pre"（筹备中）
    private String statusFilter = "";
    //课程模式过滤：1 学分课程 , 0 校内模式
    private String moduleType = "1";
    //学期id
    private String termId = "";
    /**
     * Page numbers start at 1. onRefresh resets the page to 1 and onLoadMore advances it.
     * totalCount is the server's count from the latest response, and it sets how many pages exist.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int totalCount = 0;

    /**
     * 加载学分课校内课课程标签
     */
    private void loadModules() {
        // Only the four credit and in-school module kinds are kept. Any other module returned by
        // the server is ignored.
        final List<CourseModulesBean.ModulesBean> modulesBeen = new ArrayList<>();
        modulesPresenter.loadCourseModules(new CallbackListener<CourseModulesBean>() {
            @Override
            public void onComplete(String tag) {

            }

            @Override
            public void onSuccess(String tag, CourseModulesBean result) {
                for (int i = 0; i < result.getModules().size(); i++) {
                    if ("mycreditcoursemodule".equals(result.getModules().get(i).getModule())
                            || "myinschoolcoursemodule".equals(result.getModules().get(i).getModule())
                            || "creditcoursemanagermodule".equals(result.getModules().get(i).getModule())
                            || "inschoolcoursemanagermodule".equals(result.getModules().get(i).getModule())) {
                        modulesBeen.add(result.getModules().get(i));
                    }
                }
                // When exactly one module matches, the title shows that module's own title. Zero
                // or several matches fall back to the generic study title.
                if (modulesBeen.size() == 1) {
                    titleText.setText(modulesBeen.get(0).getTitle());
                } else {
                    titleText.setText(getText(R.string.tv_course_study));
                }
                // Skipped on an empty list, since setupCreditTags reads element 0.
                if (!modulesBeen.isEmpty()) {
                    setupCreditTags(modulesBeen);
                }
            }

            @Override
            public void onError(String message, Throwable e) {

            }
        });
    }

    /**
     * 设置学分课校内课过滤标签
     */
    private void setupCreditTags(final List<CourseModulesBean.ModulesBean> modulesBeen) {
        // Element 0 is the choice shown and highlighted first. The caller skips this method when
        // the list is empty.
        creditCheckBox.setText(modulesBeen.get(0).getName());
        creditTagLayout.setTags(modulesBeen);
        creditTagLayout.setSelectedTagBackground(modulesBeen.get(0));
        creditTagLayout.setOnTagClickListener(new XuefenTagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                creditCheckBox.setText(text);
                // position indexes modulesBeen, the same list passed to setTags.
                CourseModulesBean.ModulesBean modulesBean = modulesBeen.get(position);
                modulesBean.setSelected(!modulesBean.isSelected());
                creditTagLayout.setSelectedTagBackground(modulesBean);
                creditTagLayout.updateTags(modulesBeen);

                // Old rows are removed right away, so courses from the previous filter are not
                // shown while the new request runs.
                if (courseAdapter != null) {
                    courseAdapter.clearCourseList();
                    courseAdapter.notifyDataSetChanged();
                }
                creditTagContainer.setVisibility(View.GONE);
                creditCheckBox.setChecked(false);

                // The personal and manager variants map to the same value: credit kinds give "1"
                // and in-school kinds give "0". onRefresh then reloads from page 1 with the new
                // moduleType.
                if ("mycreditcoursemodule".equals(modulesBean.getModule())
                        || "creditcoursemanagermodule".equals(modulesBean.getModule())) {
                    moduleType = "1";
                } else if ("myinschoolcoursemodule".equals(modulesBean.getModule())
                        || "inschoolcoursemanagermodule".equals(modulesBean.getModule())) {
                    moduleType = "0";
                }
                onRefresh();
            }
        });
    }

    /**
     * 加载学期列表
     */
    private void loadTermList() {
        // When offline no term request is made, so the list is not loaded from here; only a toast
        // appears.
        if (NetworkUtils.isNetworkConnected(getContext())) {
            termPresenter.loadTermids(new CallbackListener<TermidBean>() {
                @Override
                public void onComplete(String tag) {
                    // onRefresh is called here and not in onSuccess. So a null or empty term
                    // result still starts a list load, with termId left at its previous value,
                    // which is the empty string at first.
                    onRefresh();
                }

                @Override
                public void onSuccess(String tag, TermidBean result) {
                    if (result != null) {
                        termList = result.getList();
                        // setupTermTags reads element 0, hence the empty check.
                        if (!termList.isEmpty()) {
                            setupTermTags(termList);
                        }
                    }
                }

                @Override
                public void onError(String message, Throwable e) {

                }
            });
        }else{
            Toast.makeText(getContext(), getContext().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置课程状态过滤标签
     */
    private void setupStatusTags(final List<FilterCategoryBean.AllSatusBean> allSatusBen) {
        // Element 0, the "all" tag built first by buildStatusFilters, starts out selected. This
        // matches the initial empty statusFilter.
        allStatusCheckBox.setText(allSatusBen.get(0).getName());
        allStatusTagLayout.setTags(allSatusBen);
        allStatusTagLayout.setSelectedTagBackground(allSatusBen.get(0));
        allStatusTagLayout.setOnTagClickListener(new AllStatusTagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // position indexes allSatusBen, the same list given to setTags.
                FilterCategoryBean.AllSatusBean allStatusBean = allSatusBen.get(position);
                allStatusCheckBox.setText(allStatusBean.getName());
                allStatusBean.setSelected(!allStatusBean.isSelected());
                allStatusTagLayout.setSelectedTagBackground(allStatusBean);
                allStatusTagLayout.updateTags(allSatusBen);
                if (courseAdapter != null) {
                    courseAdapter.clearCourseList();
                    courseAdapter.notifyDataSetChanged();
                }

                statusTagContainer.setVisibility(View.GONE);
                allStatusCheckBox.setChecked(false);

                // The tag is identified by comparing its display name with the localized strings,
                // so these must match the names set in buildStatusFilters. For example, tapping
                // the tag named by tag_course_end sets statusFilter to "post". The "all" tag
                // matches none of them and clears the filter.
                if (getResources().getString(R.string.tag_course_starting).equals(allStatusBean.getName())) {
                    statusFilter = "ing";
                } else if (getResources().getString(R.string.tag_course_end).equals(allStatusBean.getName())) {
                    statusFilter = "post";
                } else if (getResources().getString(R.string.tag_course_willstart).equals(allStatusBean.getName())) {
                    statusFilter = "pre";
                } else {
                    statusFilter = "";
                }
                onRefresh();
            }
        });
    }

    /**
     * 生成课程状态过滤标签
     */
    private void buildStatusFilters() {
        // The order is fixed: all, not yet started, in progress, ended. No server request is
        // needed for these tags.
        final List<FilterCategoryBean.AllSatusBean> allSatusBen = new ArrayList<>();
        FilterCategoryBean.AllSatusBean allSatusBeanAll = new FilterCategoryBean.AllSatusBean();
        allSatusBeanAll.setName(getResources().getString(R.string.tag_course_all));

        FilterCategoryBean.AllSatusBean allSatusBeanWillStart = new FilterCategoryBean.AllSatusBean();
        allSatusBeanWillStart.setName(getResources().getString(R.string.tag_course_willstart));

        FilterCategoryBean.AllSatusBean allSatusBeanStarting = new FilterCategoryBean.AllSatusBean();
        allSatusBeanStarting.setName(getResources().getString(R.string.tag_course_starting));

        FilterCategoryBean.AllSatusBean allSatusBeanEnd = new FilterCategoryBean.AllSatusBean();
        allSatusBeanEnd.setName(getResources().getString(R.string.tag_course_end));

        allSatusBen.add(allSatusBeanAll);
        allSatusBen.add(allSatusBeanWillStart);
        allSatusBen.add(allSatusBeanStarting);
        allSatusBen.add(allSatusBeanEnd);
        setupStatusTags(allSatusBen);
    }

    /**
     * 设置学期过滤标签
     */
    private void setupTermTags(final List<TermidBean.ListBean> termBean) {
        timeCheckBox.setText(termBean.get(0).getName());
        termTagLayout.setTags(termBean);
        termTagLayout.setSelectedTagBackground(termBean.get(0));
        // Setting termId here, before any click, makes the first term the default filter. The id
        // is turned into a string by concatenation.
        termId = "" + termBean.get(0).getId();
        termTagLayout.setOnTagClickListener(new TermidTagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                timeCheckBox.setText(text);
                TermidBean.ListBean listBean = termBean.get(position);
                listBean.setSelected(!listBean.isSelected());
                termTagLayout.setSelectedTagBackground(listBean);
                termTagLayout.updateTags(termBean);
                // The new term id replaces the old one before onRefresh reads it.
                termId = "" + listBean.getId();
                if (courseAdapter != null) {
                    courseAdapter.clearCourseList();
                    courseAdapter.notifyDataSetChanged();
                }
                timeTagContainer.setVisibility(View.GONE);
                timeCheckBox.setChecked(false);
                onRefresh();
            }
        });
    }

    public static StudyFragment newInstance() {
        return new StudyFragment();
    }

    /**
     * When offline, hides the filter bar, shows the retry text and sets the network error message.
     * When online, restores the bar and the loading message. It changes the placeholder's text but
     * not whether the placeholder is visible.
     */
    public void checkISNet() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            selectTitleLayout.setVisibility(View.GONE);
            textEmptyRefresh.setVisibility(View.VISIBLE);
            textNone.setText(getResources().getString(R.string.net_error));
            titleText.setText("学习");
        } else {
            selectTitleLayout.setVisibility(View.VISIBLE);
            textEmptyRefresh.setVisibility(View.GONE);
            textNone.setText(getResources().getString(R.string.loading_date));
        }
    }

    /**
     * 加载课程列表，并把课程信息存入数据库
     */

    public void getCourseListDate() {
        // Reads the current filter fields and pageIndex, so callers set those first. onRefresh
        // resets the page, and the scroll listener advances it.
        coursePresenter.loadCourseList(moduleType, termId, statusFilter, pageIndex, pageSize, new CallbackListener<CourseListBeanNew>() {
            @Override
            public void onComplete(String tag) {
                // The spinner is also stopped in onSuccess and onError, so it ends whichever path
                // the request takes.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(String tag, CourseListBeanNew result) {
                if (result != null) {
                    swipeLayout.setRefreshing(false);
                    if (result.getResults() != null) {
                        // Pages are appended to the shared list. Because onRefresh clears it
                        // first, a size of 0 here means the first page returned no courses.
                        courseList.addAll(result.getResults());
                        if (courseList.size() == 0) {
                            swipeLayout.setVisibility(View.GONE);
                            layoutNoData.setVisibility(View.VISIBLE);
                            textNone.setText(getResources().getString(R.string.loaded_date_none_course));
                            textEmptyRefresh.setVisibility(View.GONE);
                        } else {
                            //显示课程列表
                            swipeLayout.setVisibility(View.VISIBLE);
                            layoutNoData.setVisibility(View.GONE);
                        }
                        // The count and the whole accumulated list are passed on every page, so
                        // the adapter always holds everything loaded so far.
                        totalCount = result.getCount();
                        courseAdapter.setDate(courseList);
                        courseAdapter.setTotalCount(totalCount);

                        // Only this page's results are converted and written. Each row goes
                        // through insert with "course_id = ?" as the condition and its own course
                        // id as the argument.
                        TableCourseInfoBean tableCourseInfoBean = new TableCourseInfoBean();
                        ArrayList<TableCourseInfoBean> courseList = (ArrayList<TableCourseInfoBean>) tableCourseInfoBean.buildCourseInfoList(result.getResults());
                        for (int i = 0; i < courseList.size(); i++) {
                            TableCourseInfoBean courseInfoBean = courseList.get(i);
                            courseInfoBean.insert(true, "course_id = ?", courseInfoBean.courseId);
                        }
                    }
                }
            }

            @Override
            public void onError(String message, Throwable e) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setVisibility(View.GONE);
                layoutNoData.setVisibility(View.VISIBLE);
                textNone.setText("加载数据失败");
                textEmptyRefresh.setVisibility(View.VISIBLE);
            }

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_study;
    }

    @Override
    public void initDate() {
        mode = new SPUserUtils(getContext()).getPlatInfo().getMode();
        // "mix" shows the module filter. "credit" and "self_build" hide it and fix moduleType to
        // "1" and "0" respectively. Any other mode leaves both unchanged, and moduleType starts as
        // "1".
        if ("mix".equals(mode)) {
            creditLayout.setVisibility(View.VISIBLE);
            moduleType = "1";
        } else if ("credit".equals(mode)) {
            creditLayout.setVisibility(View.GONE);
            moduleType = "1";
        } else if ("self_build".equals(mode)) {
            creditLayout.setVisibility(View.GONE);
            moduleType = "0";
        }
        swipeLayout.setVisibility(View.GONE);
        layoutNoData.setVisibility(View.VISIBLE);
        textNone.setText(getResources().getString(R.string.loading_date));
        textEmptyRefresh.setVisibility(View.GONE);

        // Status tags are built locally, but modules and terms arrive by asynchronous callbacks;
        // the list is loaded once the terms have come back, with the first term as its filter.
        loadModules();
        buildStatusFilters();
        loadTermList();

        addClickLogWithPage("onLoad", "Learn", "", "", "Learn", "Learn", true);
    }

    @Override
    public void initListener() {
        creditCheckBox.setOnCheckedChangeListener(this);
        timeCheckBox.setOnCheckedChangeListener(this);
        allStatusCheckBox.setOnCheckedChangeListener(this);
        textEmptyRefresh.setOnClickListener(this);
        timeSpace.setOnClickListener(this);
        creditSpace.setOnClickListener(this);
        allStatusSpace.setOnClickListener(this);

        // Example: with totalCount 25 and pageSize 10, 25 % 10 = 5, so pageCount = 2 + 1 = 3.
        // pageIndex is incremented before the check. A request is made only while the new
        // pageIndex is at most pageCount and the listener's item count does not exceed totalCount.
        courseRecycler.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    pageIndex++;
                    int pageCount;
                    if (totalCount % pageSize != 0) {
                        pageCount = totalCount / pageSize + 1;
                    } else {
                        pageCount = totalCount / pageSize;
                    }

                    if (totalItemsCount <= totalCount && pageIndex <= pageCount) {
                        getCourseListDate();
                    }
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initView() {
        titleText =(TextView) findViewById(R.id.tv_actionbar_title);

        layoutNoData = (RelativeLayout) findViewById(R.id.rl_no_date);
        textEmptyRefresh = (TextView) findViewById(R.id.text_empty_status_refresh);
        textNone = (TextView) findViewById(R.id.text_none);

        courseRecycler = (RecyclerView) findViewById(R.id.recycleview_course);
        creditLayout = (RelativeLayout) findViewById(R.id.rl_credit);
        selectTitleLayout = (LinearLayout) findViewById(R.id.llSelectTitle);

        statusTagContainer = (LinearLayout) findViewById(R.id.layout_status_tag);
        timeTagContainer = (LinearLayout) findViewById(R.id.layout_time_tag);
        creditTagContainer = (LinearLayout) findViewById(R.id.layout_credit_tag);
        allStatusTagLayout = (AllStatusTagLayout) findViewById(R.id.status_tag_layout);
        creditTagLayout = (XuefenTagLayout) findViewById(R.id.credit_tag_layout);
        termTagLayout = (TermidTagLayout) findViewById(R.id.time_tag_layout);

        creditSpace = findViewById(R.id.space_credit);
        timeSpace = findViewById(R.id.space_time);
        allStatusSpace = findViewById(R.id.space_allstatus);

        creditCheckBox = (CheckBox) findViewById(R.id.cb_credit);
        timeCheckBox = (CheckBox) findViewById(R.id.cb_time);
        allStatusCheckBox = (CheckBox) findViewById(R.id.cb_allstatus);

        // Kept in a field because initListener passes it to EndlessScrollListener, which needs
        // initView to have run first.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        courseRecycler.setLayoutManager(layoutManager);


        courseAdapter = new CourseListAdapter(getContext());
        courseRecycler.setAdapter(courseAdapter);

        // The presenters and both lists are created here, and initDate and the callbacks use them.
        // So initView must run before initDate.
        coursePresenter = new CourseListPresenter();
        termPresenter = new TermidPresenter();
        modulesPresenter = new CourseModulesPresenter();
        termList = new ArrayList<>();
        courseList = new ArrayList<>();

        swipeLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.bg_actionbar, R.color.bg_actionbar,
                R.color.bg_actionbar, R.color.bg_actionbar);
        // Pull distance, in pixels, that must be reached before onRefresh fires.
        swipeLayout.setDistanceToTriggerSync(160);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_credit:
                onClickCredit(isChecked);
                break;
            case R.id.cb_time:
                onClickTime(isChecked);
                break;
            case R.id.cb_allstatus:
                onClickCAllStatus(isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The retry text reruns the whole start-up load, then updates the filter bar and
            // message for the current network state.
            case R.id.text_empty_status_refresh:
                initDate();
                checkISNet();
                break;
            // Tapping outside an open panel closes it the same way unchecking its checkbox would.
            case R.id.space_credit:
                creditCheckBox.setChecked(false);
                creditTagContainer.setVisibility(View.GONE);
                break;
            case R.id.space_allstatus:
                allStatusCheckBox.setChecked(false);
                statusTagContainer.setVisibility(View.GONE);
                break;
            case R.id.space_time:
                timeCheckBox.setChecked(false);
                timeTagContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Setting a box to the state it already has does not call its listener, so the setChecked
     * calls here do not recurse.
     */
    public void onClickCAllStatus(boolean isChecked) {
        if (isChecked) {
            creditTagContainer.setVisibility(View.GONE);
            timeTagContainer.setVisibility(View.GONE);
            statusTagContainer.setVisibility(View.VISIBLE);
            timeCheckBox.setChecked(false);
            creditCheckBox.setChecked(false);

        } else {
            statusTagContainer.setVisibility(View.GONE);
            allStatusCheckBox.setChecked(false);

        }
    }

    /**
     * Same pattern as onClickCAllStatus, for the module panel.
     */
    public void onClickCredit(boolean isChecked) {
        if (!isChecked) {
            creditTagContainer.setVisibility(View.GONE);
            creditCheckBox.setChecked(false);

        } else {
            creditTagContainer.setVisibility(View.VISIBLE);
            timeTagContainer.setVisibility(View.GONE);
            statusTagContainer.setVisibility(View.GONE);
            timeCheckBox.setChecked(false);
            allStatusCheckBox.setChecked(false);
        }
    }

    /**
     * Same pattern as onClickCAllStatus, for the term panel.
     */
    public void onClickTime(boolean isChecked) {
        if (!isChecked) {
            timeTagContainer.setVisibility(View.GONE);
            timeCheckBox.setChecked(false);
        } else {
            creditTagContainer.setVisibility(View.GONE);
            timeTagContainer.setVisibility(View.VISIBLE);
            statusTagContainer.setVisibility(View.GONE);
            creditCheckBox.setChecked(false);
            allStatusCheckBox.setChecked(false);
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkConnected(getContext())) {
            pageIndex = 1;
            courseList.clear();
            getCourseListDate();
        } else {
            swipeLayout.setRefreshing(false);
            Toast.makeText(getContext(), getContext().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        checkISNet();
    }

}
