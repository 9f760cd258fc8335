/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.peldavan.mobile.xuetangxcloud;

public final class Manifest {
  public static final class permission {
    public static final String xuetangxcloud = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.peldavan.mobile.xuetangxcloud";
  }
}
