package com.peldavan.mobile.xuetangxcloud.model.mvp;

/**
 * MVP中Model层接口
 * Model层类需要implements IMvpModel
 */
public interface IMvpModel {
}
