package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.GetUnreadCount;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.message.MessageReadPresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.message.UnreadCountPresenter;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.download.DownloadTabPagerAdapter;
import com.peldavan.mobile.xuetangxcloud.view.fragment.notify.CourseNotifyFragment;
import com.peldavan.mobile.xuetangxcloud.view.fragment.notify.StudyNotifyFragment;
import com.peldavan.mobile.xuetangxcloud.view.widget.TabIndicatorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：MessageActivity
 * 使用描述：消息通知列表展示页面，在 ViewPager 中展示了 课程通知 和 学习提醒 这两个页面
 */

public class MessageActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleText;
    private ImageView backButton;
    private List<BaseFragment> fragments;
    private DownloadTabPagerAdapter pagerAdapter;
    private CourseNotifyFragment courseNoticeFragment;
    private StudyNotifyFragment learnRemindFragment;
    /**
     * -1 means the counts have not been loaded yet.
     */
    private int studyUnread = -1, courseUnread = -1;
    private UnreadCountPresenter unreadPresenter;
    private MessageReadPresenter messageReadPresenter;
    /**
     * currentTab holds the server tab key, "course" or "study", used when marking messages read.
     */
    private String messageTab = "courseNotice", currentTab = "";


    /**
     * 标记对应的消息数为已读
     */
    private void markRead(String tab) {
        // 调用消息阅读 Presenter 的方法来标记指定标签的消息为已读
        messageReadPresenter.markMessageRead(tab, new CallbackListener<Object>() {
            @Override
            public void onError(String code, Throwable throwable) {
            }

            @Override
            public void onSuccess(String message, Object value) {
            }

            @Override
            public void onComplete(String code) {
            }
        });
    }


    private List<String> getTabTitles() {
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.text_course_info));
        tabTitles.add(getString(R.string.text_study_reme));
        return tabTitles;
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        backButton.setVisibility(View.VISIBLE);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabPageIndicator);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        titleText.setText(getString(R.string.text_message_info));
        fragments = new ArrayList<>();
        //课程通知界面
        courseNoticeFragment = new CourseNotifyFragment();
        //学习提醒界面
        learnRemindFragment = new StudyNotifyFragment();
        fragments.add(courseNoticeFragment);
        fragments.add(learnRemindFragment);
        // Tab order is fixed: index 0 is course notices and index 1 is study reminders; the
        // titles, fragments and selection code all rely on this order.
        pagerAdapter = new DownloadTabPagerAdapter(getSupportFragmentManager(), this, getTabTitles());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        pagerAdapter.setFragments(fragments);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Custom tab views are required; selection and unread code look up iv_read_point and
            // tv_name inside them.
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
        }
        unreadPresenter = new UnreadCountPresenter(this);
        messageReadPresenter = new MessageReadPresenter(this);
    }

    public void loadData() {
        // 登录验证
        checkLogin();
        // Runs after checkLogin even when that has just called finish(), so marking read still
        // fires for a logged-out user.
        selectInitialTab();
        // 加载未读消息数量
        loadUnreadCount();
        // 添加点击日志事件
        addClickLogWithPage("onLoad", "MessageCenter", "", "", "Account", "MessageCenter", true);
    }

    /**
     * 检查用户是否已经登录
     */
    public void checkLogin() {
        // 如果用户未登录
        if (!new SPUserUtils(this).isLogin()) {
            // 关闭当前页面
            finish();
            // 启动登录页面
            ActivityUtils.startLoginActivity(this);
        }
    }

    /**
     * 根据传入的 Intent 信息确定初始选中的 Tab，并更新选中状态，隐藏未读点，以及更新当前选中的 Tab 类型
     */
    public void selectInitialTab() {
        // 获取传递过来的 Intent 中的消息类型
        messageTab = getIntent().getStringExtra("message_tab");
        // Any value other than "learnRemind", including a missing extra, opens the course notice
        // tab.
        if ("learnRemind".equals(messageTab)) {
            // 处理学习提醒的情况
            View tabView = tabLayout.getTabAt(1).getCustomView();
            ImageView mImageView = (ImageView) tabView.findViewById(R.id.iv_read_point);
            TextView tv_name = (TextView) tabView.findViewById(R.id.tv_name);
            tv_name.setTextColor(getResources().getColor(R.color.bg_actionbar));
            viewPager.setCurrentItem(1);
            mImageView.setVisibility(View.GONE);
            currentTab = "study";
            // Opening a tab marks its messages read on the server and hides its dot at once,
            // without waiting for the result.
            markRead(currentTab);
        } else {
            // 处理课程通知的情况
            View tabView = tabLayout.getTabAt(0).getCustomView();
            ImageView mImageView = (ImageView) tabView.findViewById(R.id.iv_read_point);
            TextView tv_name = (TextView) tabView.findViewById(R.id.tv_name);
            tv_name.setTextColor(getResources().getColor(R.color.bg_actionbar));
            viewPager.setCurrentItem(0);
            mImageView.setVisibility(View.GONE);
            currentTab = "course";
            markRead(currentTab);
        }
    }


    /**
     * 加载未读消息数量
     */
    public void loadUnreadCount() {
        // 加载未读消息数量
        unreadPresenter.loadUnreadCount(new CallbackListener<GetUnreadCount>() {
            @Override
            public void onError(String code, Throwable throwable) {
            }

            @Override
            public void onSuccess(String code, GetUnreadCount value) {
                // 获取未读消息数量成功
                if (value != null) {
                    // 更新学习提醒和课程通知的未读消息数量
                    studyUnread = value.getStudy_unread();
                    courseUnread = value.getCourse_unread();
                    // Only the tab not on screen gets a dot; the visible tab was already marked
                    // read.
                    if (viewPager.getCurrentItem() == 0) {
                        // 如果当前显示的是课程通知
                        View view = tabLayout.getTabAt(1).getCustomView();
                        ImageView mImageView = (ImageView) view.findViewById(R.id.iv_read_point);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        if (studyUnread > 0) {
                            // 如果有未读的学习提醒消息，显示点
                            mImageView.setVisibility(View.VISIBLE);
                        } else {
                            // 否则隐藏点
                            mImageView.setVisibility(View.GONE);
                        }
                    }
                    if (viewPager.getCurrentItem() == 1) {
                        // 如果当前显示的是学习提醒
                        View view = tabLayout.getTabAt(0).getCustomView();
                        ImageView mImageView = (ImageView) view.findViewById(R.id.iv_read_point);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        if (courseUnread > 0) {
                            // 如果有未读的课程通知消息，显示点
                            mImageView.setVisibility(View.VISIBLE);
                        } else {
                            // 否则隐藏点
                            mImageView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onComplete(String code) {
            }
        });
    }


    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                ImageView iv_read_point = (ImageView) view.findViewById(R.id.iv_read_point);
                TextView tabName = (TextView) view.findViewById(R.id.tv_name);
                tabName.setTextColor(getResources().getColor(R.color.bg_actionbar));
                // Tabs are matched by their displayed title, so these literals must equal the
                // string resources shown in the tabs.
                if ("课程通知".equals(tabName.getText().toString())) {
                    viewPager.setCurrentItem(0);
                    iv_read_point.setVisibility(View.GONE);
                    currentTab = "course";
                    markRead(currentTab);
                } else if ("学习提醒".equals(tabName.getText().toString())) {
                    viewPager.setCurrentItem(1);
                    iv_read_point.setVisibility(View.GONE);
                    currentTab = "study";
                    markRead(currentTab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                ImageView iv_read_point = (ImageView) view.findViewById(R.id.iv_read_point);
                TextView tabName = (TextView) view.findViewById(R.id.tv_name);
                // Unselecting also hides the dot and moves the pager, since the selected tab's
                // handler moves it again right after.
                tabName.setTextColor(Color.parseColor("#333333"));
                if ("课程通知".equals(tabName.getText().toString())) {
                    viewPager.setCurrentItem(0);
                    iv_read_point.setVisibility(View.GONE);
                } else if ("学习提醒".equals(tabName.getText().toString())) {
                    viewPager.setCurrentItem(1);
                    iv_read_point.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public int getInitFlag() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initViews();
        loadData();
        bindListeners();
        getInitFlag();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 使用新的 Intent 来确定选中的 Tab
        setIntent(intent);
        checkLogin();
        selectInitialTab();
        loadUnreadCount();
    }

    /**
     * 页面启动时，在 TabLayout 布局完成后设置指示器
     */
    @Override
    public void onStart() {
        super.onStart();
        // Posted so the indicator padding is set after TabLayout has measured its tabs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // 调用 TabIndicatorHelper 设置指示器的间距
                TabIndicatorHelper.setTabMargins(MessageActivity.this, tabLayout, 50, 50);
            }
        });
    }
}
