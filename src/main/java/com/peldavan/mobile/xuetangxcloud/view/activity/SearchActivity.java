/*
 * Inflates the search screen's layout when the activity is created and adds no views, data or
 * listeners beyond that.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.os.Bundle;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;

public class SearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

}
