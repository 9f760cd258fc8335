package com.peldavan.mobile.xuetangxcloud.view.activity;

import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

/**
 * 意见反馈（ActivityUtils 启动的页面，本身没有内容）
 */
public class FeedbackActivity extends BaseActivity {
}
