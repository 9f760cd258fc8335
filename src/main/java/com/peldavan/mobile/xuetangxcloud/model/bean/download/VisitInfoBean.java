/*
 * Describes a module whose data is reloaded periodically, and decides from the stored last-visit
 * time of its unionKey whether a reload is due.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.download;

import com.peldavan.mobile.xuetangxcloud.model.table.TableVisitRecord;

public class VisitInfoBean {
	private String unionKey;
	/** 对模块的描述类型 */
	private String type;
	/** 对模块的描述名称 */
	private String name;
	/** 刷新间隔（毫秒） */
	private long refreshInterval;

	public VisitInfoBean(){}

	/**
	 * The desc argument is stored as name.
	 */
	public VisitInfoBean(String unionKey, String desc, String type) {
		this.unionKey = unionKey;
		this.name = desc;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public long getRefreshInterval() {
		return refreshInterval;
	}

	public String getType() {
		return type;
	}

	public String getUnionKey() {
		return unionKey;
	}

	/**
	 * A refresh is needed when no visit record exists for unionKey or more than refreshInterval
	 * milliseconds have passed since the last visit; with the default interval of 0, any elapsed
	 * millisecond triggers one.
	 */
	public boolean needRefresh() {
		TableVisitRecord visitInfo = new TableVisitRecord().findByUnionKey(unionKey);
		if (visitInfo == null)
			return true;
		long nowTime = System.currentTimeMillis();
		if (nowTime - visitInfo.getLastVisit() > refreshInterval) {
			return true;
		}
		return false;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRefreshInterval(long refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUnionKey(String unionKey) {
		this.unionKey = unionKey;
	}

	@Override
	public String toString() {
		return "VisitInfoBean [unionKey=" + unionKey + ", name=" + name + ", refreshInterval=" + refreshInterval + ", type=" + type + "]";
	}
}
