/*
 * Builds the account tab: the user's name, number and avatar, a dot for unread messages, the app
 * version, and entries for messages, the about page, an upgrade check and settings. onCreateView
 * registers with EventBus and wires the upgrade presenter to its view before the layout is
 * created. initView then finds the views and creates the presenters, and initListener routes each
 * clickable view to onClick. initDate refreshes user info, the unread count and the version.
 * onResume calls initDate again, so all of this is reloaded whenever the tab comes back to the
 * foreground. A posted UserBean event updates the header and finishes the HomeActivity host.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.GetUnreadCount;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.model.mvp.VersionUpgradeModel;
import com.peldavan.mobile.xuetangxcloud.presenter.ContextHolder;
import com.peldavan.mobile.xuetangxcloud.presenter.VersionUpgradePresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.message.UnreadCountPresenter;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.upgrade.UpgradePresenter;
import com.peldavan.mobile.xuetangxcloud.view.upgrade.UpgradeView;
import com.peldavan.mobile.xuetangxcloud.view.widget.CircleImageView;
import com.peldavan.mobile.xuetangxcloud.view.widget.imageload.ImageLoader;
import com.peldavan.ui.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 我的界面
 */

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleView, nameView, numberView;
    private ImageView unreadPointView;
    private RelativeLayout courseInfoLayout, aboutUsLayout, upgradeLayout;

    private ImageView settingsButton;
    private CircleImageView avatarView;
    private LinearLayout userInfoLayout;
    /**
     * These hold the last counts delivered by the unread presenter; they are only summed to decide
     * whether the dot shows.
     */
    private int courseUnreadCount, studyUnreadCount;
    private UnreadCountPresenter unreadPresenter;
    private ContextHolder userPresenter;

    private VersionUpgradePresenter upgradePresenter;
    private TextView versionNameView;

    public static MyFragment newInstance() {
        return new MyFragment();
    }


    /**
     * Decides by the login state stored in SPUserUtils, not by the contents of value. Both
     * branches load the avatar with the default user icon as placeholder, so value must be
     * non-null. Only a logged-in user gets a name and a number, where the number text is the
     * prefix string followed by getNumber().
     */
    private void updateUserInfo(UserBean value) {
        SPUserUtils sp = new SPUserUtils(getContext());
        if (sp.isLogin()) {
            ImageLoader.loadImage(getContext(), value.getAvatar(), avatarView, R.mipmap.ic_default_user);
            numberView.setVisibility(View.VISIBLE);
            nameView.setText(value.getName());
            numberView.setText(getContext().getResources().getString(R.string.text_user_nunber) + value.getNumber());
        } else {
            nameView.setText(getContext().getResources().getString(R.string.tv_not_login));
            numberView.setVisibility(View.GONE);
            ImageLoader.loadImage(getContext(), value.getAvatar(), avatarView, R.mipmap.ic_default_user);
        }
    }

    private void showVersionName() {
        try {
            // Looks up the installed package by a fixed package name. Any exception, such as a
            // name that is not found, is swallowed and the version text keeps its previous
            // content.
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo("com.peldavan.mobile.xuetangxcloud", 0);
            String versionName = pi.versionName;
            versionNameView.setText(versionName);
        } catch (Exception e) {
        }
    }

    private void checkUpgrade() {
        // Shows the toast first, then calls checkUpgrade(true); the meaning of the flag belongs to
        // the presenter.
        ToastUtils.showToast(getContext(), "正在检查新版本");
        upgradePresenter.checkUpgrade(true);
    }

    /**
     * 加载并显示未读消息数量
     */
    public void loadUnreadCount() {

        unreadPresenter.loadUnreadCount(new CallbackListener<GetUnreadCount>() {
            @Override
            public void onSuccess(String tag, GetUnreadCount value) {
                // The dot shows when the course and study counts sum above zero; for example, 2
                // and 0 give 2 and show it, while 0 and 0 hide it. A null result or an error
                // leaves the dot unchanged.
                if (value != null) {
                    courseUnreadCount = value.getCourse_unread();
                    studyUnreadCount = value.getStudy_unread();
                    if ((courseUnreadCount + studyUnreadCount) > 0) {
                        unreadPointView.setVisibility(View.VISIBLE);
                    } else {
                        unreadPointView.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onError(String tag, Throwable value) {

            }

            @Override
            public void onComplete(String msg) {

            }


        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void initDate() {

        // This also runs from onResume, so each step must be safe to repeat, and
        // addClickLogWithPage is called again on every resume.
        titleView.setText(getText(R.string.tab_my));
        settingsButton.setVisibility(View.VISIBLE);
        updateUserInfo(new SPUserUtils(getContext()).getUserInfo());
        loadUnreadCount();
        showVersionName();
        addClickLogWithPage("onLoad", "Account", "","","Account","Account",true);
    }

    @Override
    public void initListener() {
        courseInfoLayout.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.tv_actionbar_title);
        settingsButton = (ImageView) findViewById(R.id.tv_actionbar_right);
        avatarView = (CircleImageView) findViewById(R.id.ic_user_icon);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        numberView = (TextView) findViewById(R.id.tv_user_number);
        unreadPointView = (ImageView) findViewById(R.id.iv_read_point);
        courseInfoLayout = (RelativeLayout) findViewById(R.id.layout_course_info);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.layout_about_us);
        userInfoLayout = (LinearLayout) findViewById(R.id.layout_user_info);
        unreadPresenter = new UnreadCountPresenter(getContext());

        userPresenter = new ContextHolder(getContext());

        upgradeLayout = (RelativeLayout) findViewById(R.id.layout_upgrade_version);
        versionNameView = (TextView) findViewById(R.id.app_version_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user_info:
                // Only a logged-out user is sent to the login screen, after which the HomeActivity
                // host is finished; tapping while logged in does nothing.
                if ((new SPUserUtils(getContext()).isLogin()) == false) {
                    ActivityUtils.startLoginActivity(getContext());
                    ((HomeActivity) getActivity()).finish();
                }
                break;
            case R.id.layout_course_info:
                ActivityUtils.startMessageActivity(getContext(), "courseNotice");
                break;
            case R.id.layout_about_us:
                // Opens the about page in a web activity, titled with the about-us string.
                ActivityUtils.startWebActivity(getContext(), "http://test.example/mobile/about_new?owner=mobile-newcloud-dev&flag=true", getResources().getString(R.string.text_about_us));
                break;
            case R.id.layout_upgrade_version:
                checkUpgrade();
                break;
            case R.id.tv_actionbar_right:
                ActivityUtils.startSettingActivity(getContext());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The isRegistered check stops a re-created view from registering the same fragment twice;
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The upgrade view and presenter reference each other: the presenter is built with the
        // view, then given its model, and is then set back on the view.
        UpgradeView mainView = new UpgradePresenter<>(this.getActivity());
        upgradePresenter = new VersionUpgradePresenter(mainView);
        upgradePresenter.setModel(new VersionUpgradeModel());
        mainView.setPresenter(upgradePresenter);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the fragment stops receiving events once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted UserBean. After updating the header
     * it casts the host to HomeActivity and finishes it.
     */
    public void onEventMainThread(UserBean value) {
        updateUserInfo(value);
        ((HomeActivity) getActivity()).finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads all the tab's data each time the fragment resumes.
        initDate();
    }
}
