/*
 * Declares an empty type that has only the implicit constructor and the methods inherited from
 * Object.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.live;

public class LiveRemindBean {
}
