/*
 * Empty generic marker interface that UpgradeView extends. It declares no methods.
 */
package com.peldavan.mobile.xuetangxcloud.view.upgrade;

public interface BaseView<T> {

}
