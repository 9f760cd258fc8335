package com.peldavan.mobile.xuetangxcloud.view.activity;

import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

/**
 * 关于我们（ActivityUtils 启动的页面，本身没有内容）
 */
public class AboutUsActivity extends BaseActivity {
}
