/*
 * Settings screen that shows five on/off preferences as switch icons, flips them on tap, and
 * offers logout. The study and course toggles go through RemindStatusPresenter with the stored
 * pushId. Their icon and preference change only when the request succeeds. The Wi-Fi, download and
 * live-remind toggles change locally at once. initView creates the presenters and initData loads
 * pushId, so both must run before any click. Logout runs from the confirm dialog to logout() to
 * clearLoginAndExit(), which clears the session, closes this screen, opens login and posts the
 * stored user as a sticky EventBus event.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.UserBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.CallbackListener;
import com.peldavan.mobile.xuetangxcloud.presenter.push.ChannelDeletePresenter;
import com.peldavan.mobile.xuetangxcloud.presenter.push.RemindStatusPresenter;
import com.peldavan.mobile.xuetangxcloud.util.ActivityUtils;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.ConfirmDialog;
import com.peldavan.mobile.xuetangxcloud.view.widget.dialog.LoadingDialog;

import de.greenrobot.event.EventBus;

import gallanix.utils.PreferenceUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private ImageView titleLeftIcon;
    private ImageView rightIcon;
    private TextView titleText;
    private RelativeLayout courseIntroLayout;
    private RelativeLayout wifiOnlyLayout;
    private RelativeLayout downXxhLayout;
    private RelativeLayout studyIntroLayout;
    private RelativeLayout liveRemindLayout;
    private ImageView studyInfoSwitch;
    private ImageView courseInfoSwitch;
    private ImageView wifiOnlySwitch;
    private ImageView downXxhSwitch;
    private ImageView liveRemindSwitch;
    private Button logoutButton;

    private LoadingDialog loadingDialog;

    /**
     * Stays "" until initData reads the stored channel id. If none is stored, "" is what the
     * remind and logout requests send.
     */
    private String pushId = "";
    /**
     * Passed as the device type in every remind-status request.
     */
    private String deviceType = "android";

    private ChannelDeletePresenter logoutPresenter;
    private RemindStatusPresenter settingPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
        initListener();
        getLayoutId();
    }

    /**
     * Only onConfirm acts. Cancelling just closes the dialog, so logout runs only after an
     * explicit confirmation.
     */
    private void showLogoutDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, R.style.DefaultDialog, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                logout();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShown() {

            }
        }, true);
        dialog.setTitle(getString(R.string.text_exit_login_tips));
        dialog.setContent(getString(R.string.text_ok));
        dialog.setCancelText(getString(R.string.text_cancel));
        dialog.show();
    }

    public void initView() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleLeftIcon.setVisibility(View.VISIBLE);
        studyInfoSwitch = (ImageView) findViewById(R.id.iv_study_info);
        courseInfoSwitch = (ImageView) findViewById(R.id.iv_course_info);
        wifiOnlySwitch = (ImageView) findViewById(R.id.iv_wifi_info);
        downXxhSwitch = (ImageView) findViewById(R.id.iv_xxh_info);
        liveRemindSwitch = (ImageView) findViewById(R.id.iv_live_remind);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        rightIcon = (ImageView) findViewById(R.id.tv_actionbar_right);
        rightIcon.setVisibility(View.GONE);
        titleText.setText(R.string.setting);
        courseIntroLayout = (RelativeLayout) findViewById(R.id.layout_course_intro);
        wifiOnlyLayout = (RelativeLayout) findViewById(R.id.layout_wifi_only);
        downXxhLayout = (RelativeLayout) findViewById(R.id.layout_down_xxh);
        studyIntroLayout = (RelativeLayout) findViewById(R.id.layout_study_intro);
        liveRemindLayout = (RelativeLayout) findViewById(R.id.layout_live_remind);
        logoutButton = (Button) findViewById(R.id.btn_loginout);

        // Both presenters are bound to this activity here. The toggle and logout methods use them
        // without null checks, so initView must run before any click.
        logoutPresenter = new ChannelDeletePresenter(this);
        settingPresenter = new RemindStatusPresenter(this);

        // The logout button is visible only while SPUserUtils reports a login. When it is gone it
        // cannot be tapped, so the logout path is unreachable for a logged-out user.
        SPUserUtils spUserUtils = new SPUserUtils(this);
        if (spUserUtils.isLogin()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    public void initData() {
        // The defaults here must match the ones used in onClick: study, course and Wi-Fi default
        // to on; the download and live-remind switches default to off. A key that was never
        // written then shows and flips the same way.
        pushId = PreferenceUtils.getPrefString(this, ContantUtils.PUSH_CHANNEL_ID, "");
        if (PreferenceUtils.getPrefBoolean(this, ContantUtils.STUDY_INFO, true)) {
            studyInfoSwitch.setImageResource(R.mipmap.ic_switch_on);
        } else {
            studyInfoSwitch.setImageResource(R.mipmap.ic_switch_off);
        }
        if (PreferenceUtils.getPrefBoolean(this, ContantUtils.COURSE_INFO, true)) {
            courseInfoSwitch.setImageResource(R.mipmap.ic_switch_on);
        } else {
            courseInfoSwitch.setImageResource(R.mipmap.ic_switch_off);
        }
        if (PreferenceUtils.getPrefBoolean(this, ContantUtils.WIFI_ONLY, true)) {
            wifiOnlySwitch.setImageResource(R.mipmap.ic_switch_on);
        } else {
            wifiOnlySwitch.setImageResource(R.mipmap.ic_switch_off);
        }
        if (PreferenceUtils.getPrefBoolean(this, ContantUtils.DOWN_XXH, false)) {
            downXxhSwitch.setImageResource(R.mipmap.ic_switch_on);
        } else {
            downXxhSwitch.setImageResource(R.mipmap.ic_switch_off);
        }

        if (PreferenceUtils.getPrefBoolean(this, ContantUtils.LIVE_REMIND, false)) {
            liveRemindSwitch.setImageResource(R.mipmap.ic_switch_on);
        } else {
            liveRemindSwitch.setImageResource(R.mipmap.ic_switch_off);
        }
        // Records a page-load event through addClickLogWithPage, which is not defined in this
        // class.
        addClickLogWithPage("onLoad", "Setting", "", "", "Account", "Setting", true);
    }

    public void initListener() {
        titleLeftIcon.setOnClickListener(this);
        studyIntroLayout.setOnClickListener(this);
        courseIntroLayout.setOnClickListener(this);
        wifiOnlyLayout.setOnClickListener(this);
        downXxhLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        liveRemindLayout.setOnClickListener(this);
    }

    /**
     * onCreate calls this and ignores the result; the layout comes from setContentView.
     */
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.layout_study_intro:
                // The current stored value is passed, not the wanted one. toggleStudyInfo works
                // out the opposite value itself.
                boolean studyInfoStatus = PreferenceUtils.getPrefBoolean(this, ContantUtils.STUDY_INFO, true);
                toggleStudyInfo(studyInfoStatus);
                break;
            case R.id.layout_course_intro:
                boolean courseInfoStatus = PreferenceUtils.getPrefBoolean(this, ContantUtils.COURSE_INFO, true);
                toggleCourseInfo(courseInfoStatus);
                break;
            case R.id.layout_wifi_only:
                // The local-only switches read the stored value, then write its inverse and set
                // the matching icon in one step, with no server call. For example, a stored true
                // becomes false and shows the off icon.
                if (PreferenceUtils.getPrefBoolean(this, ContantUtils.WIFI_ONLY, true)) {
                    wifiOnlySwitch.setImageResource(R.mipmap.ic_switch_off);
                    PreferenceUtils.setPrefBoolean(this, ContantUtils.WIFI_ONLY, false);
                } else {
                    wifiOnlySwitch.setImageResource(R.mipmap.ic_switch_on);
                    PreferenceUtils.setPrefBoolean(this, ContantUtils.WIFI_ONLY, true);
                }
                break;
            case R.id.layout_down_xxh:
                if (PreferenceUtils.getPrefBoolean(this, ContantUtils.DOWN_XXH, false)) {
                    downXxhSwitch.setImageResource(R.mipmap.ic_switch_off);
                    PreferenceUtils.setPrefBoolean(this, ContantUtils.DOWN_XXH, false);
                } else {
                    downXxhSwitch.setImageResource(R.mipmap.ic_switch_on);
                    PreferenceUtils.setPrefBoolean(this, ContantUtils.DOWN_XXH, true);
                }
                break;
            case R.id.layout_live_remind:
                if (PreferenceUtils.getPrefBoolean(this, ContantUtils.LIVE_REMIND, false)) {
                    liveRemindSwitch.setImageResource(R.mipmap.ic_switch_off);
                    PreferenceUtils.setPrefBoolean(this, ContantUtils.LIVE_REMIND, false);
                } else {
                    liveRemindSwitch.setImageResource(R.mipmap.ic_switch_on);
                    PreferenceUtils.setPrefBoolean(this, ContantUtils.LIVE_REMIND, true);
                }
                break;
            case R.id.btn_loginout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * show is the current state and isOn is the requested state as a string. For example, show
     * true sends "0" and show false sends "1". On success the icon and the STUDY_INFO preference
     * flip to !show. onError and onComplete are empty, so a failed request leaves both unchanged
     * and shows no message.
     */
    public void toggleStudyInfo(final boolean show) {
        String isOn = "1";
        if (show) {
            isOn = "0";
        }
        settingPresenter.setStudyRemind(deviceType, pushId, isOn, new CallbackListener<Object>() {
            @Override
            public void onSuccess(String s, Object o) {
                if (show) {
                    studyInfoSwitch.setImageResource(R.mipmap.ic_switch_off);
                    PreferenceUtils.setPrefBoolean(SettingActivity.this, ContantUtils.STUDY_INFO, false);
                } else {
                    studyInfoSwitch.setImageResource(R.mipmap.ic_switch_on);
                    PreferenceUtils.setPrefBoolean(SettingActivity.this, ContantUtils.STUDY_INFO, true);
                }
            }

            @Override
            public void onComplete(String s) {

            }

            @Override
            public void onError(String s, Throwable throwable) {

            }
        });
    }

    /**
     * Same pattern as toggleStudyInfo, but it calls setCourseRemind and stores COURSE_INFO. For
     * example, show false sends "1" and on success shows the on icon and stores true.
     */
    public void toggleCourseInfo(final boolean show) {
        String isOn = "1";
        if (show) {
            isOn = "0";
        }
        settingPresenter.setCourseRemind(deviceType, pushId, isOn, new CallbackListener<Object>() {
            @Override
            public void onSuccess(String s, Object o) {
                if (show) {
                    courseInfoSwitch.setImageResource(R.mipmap.ic_switch_off);
                    PreferenceUtils.setPrefBoolean(SettingActivity.this, ContantUtils.COURSE_INFO, false);
                } else {
                    courseInfoSwitch.setImageResource(R.mipmap.ic_switch_on);
                    PreferenceUtils.setPrefBoolean(SettingActivity.this, ContantUtils.COURSE_INFO, true);
                }
            }

            @Override
            public void onComplete(String s) {

            }

            @Override
            public void onError(String s, Throwable throwable) {

            }
        });
    }

    public void logout() {
        // loadingDialog must be set here before clearLoginAndExit dismisses it. Calling
        // clearLoginAndExit without going through logout would dismiss a null dialog.
        loadingDialog = LoadingDialog.showLoadingWithMessage(this, "正在登出", false);
        loadingDialog.show();

        // Both the success and error callbacks clear the user info, so the session is cleared
        // whatever the server answers.
        logoutPresenter.deleteChannel(pushId, new CallbackListener<Object>() {
            @Override
            public void onSuccess(String s, Object o) {
                UserSession.clearUserInfo(SettingActivity.this);
            }

            @Override
            public void onComplete(String s) {

            }

            @Override
            public void onError(String s, Throwable throwable) {
                UserSession.clearUserInfo(SettingActivity.this);
            }
        });

        // Runs as soon as deleteChannel returns and is not called from the callbacks. The screen
        // closes and login opens without waiting for the channel deletion to finish.
        clearLoginAndExit();
    }

    /**
     * Order: clear the session, dismiss the loading dialog, finish, read the stored user, start
     * the login screen, then post that user.
     */
    public void clearLoginAndExit() {
        UserSession.clearUserInfo(this);
        loadingDialog.dismiss();
        finish();
        SPUserUtils spUserUtils = new SPUserUtils(this);
        // This read happens after clearUserInfo, so the posted bean is whatever SPUserUtils
        // returns once the session has been cleared.
        UserBean userBean = spUserUtils.getUserInfo();
        ActivityUtils.startLoginActivity(this);
        // A sticky post keeps the latest UserBean in EventBus, so a subscriber that registers
        // after this call still receives it.
        EventBus.getDefault().postSticky(userBean);
    }
}
