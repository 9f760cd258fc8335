package com.peldavan.mobile.xuetangxcloud.view.activity;

import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

/**
 * 账号激活
 */
public class AccountActiveActivity extends BaseActivity {

}
