/*
 * Keeps the Context given at construction in a private field with no accessor.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import android.content.Context;

public class ContextHolder {
    private Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
