/*
 * Declares a class with no fields or methods, so instances carry no data.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

public class AccountActiveBean {
}
