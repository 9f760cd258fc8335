/*
 * Holds the view and model that subclasses share; a subclass assigns the view itself, while the
 * model arrives only through setModel.
 */
package com.peldavan.mobile.xuetangxcloud.presenter;

import com.peldavan.mobile.xuetangxcloud.model.mvp.IMvpModel;
import com.peldavan.mobile.xuetangxcloud.view.upgrade.BaseView;

public class BasePresenter<V extends BaseView, M extends IMvpModel> {
    protected V view;
    protected M model;

    public void setModel(M model) {
        this.model = model;
    }
}
