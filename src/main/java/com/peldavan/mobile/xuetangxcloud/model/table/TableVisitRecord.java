/*
 * Stores one row of the xt_visit_record table per visited item, keyed by a unique unionKey, with
 * the item's name, type and the time of its last visit. findByUnionKey reads a row through the
 * inherited querySingle with a "unionKey=?" selection. saveOne copies a VisitInfoBean into a fresh
 * record, stamps it with the current time and writes it through the inherited insert, passing the
 * unionKey column and value. Unset fields default to "mooc", and lastVisit defaults to -1, the
 * same as its column default.
 */
package com.peldavan.mobile.xuetangxcloud.model.table;

import com.peldavan.mobile.xuetangxcloud.model.bean.download.VisitInfoBean;

import db.utils.BaseDbBean;
import db.utils.ColumnAnnotation;

import java.io.Serializable;

public class TableVisitRecord extends BaseDbBean implements Serializable{

	/**数据库表名*/
	public final static String TABLE_NAME = "xt_visit_record";
	
	/**联合主键*/
	public static final String COLUMN_UNION_KEY = "unionKey";
	/**名称*/
	public static final String COLUMN_VISIT_NAME = "name";
	/**类型*/
	public static final String COLUMN_TYPE = "type";
	/**最后访问时间*/
	public static final String COLUMN_LAST_VISIT_BY_NET = "lastVisit";
	
	/**联合主键*/
	@ColumnAnnotation(column = COLUMN_UNION_KEY,info = "unique")
	public String unionKey = "mooc";
	/**名称*/
	@ColumnAnnotation(column = COLUMN_VISIT_NAME)	
	public String name = "mooc";
	/**类型*/
	@ColumnAnnotation(column = COLUMN_TYPE) 
	public String type = "mooc";
	/**最后访问时间*/
	@ColumnAnnotation(column = COLUMN_LAST_VISIT_BY_NET,info = "LONG",defaultValue = "-1") 
	public long lastVisit = -1;
	
	public TableVisitRecord findByUnionKey(String ukey){
		// Sets this instance's unionKey as a side effect, so the caller's object keeps the
		// searched key even when no row matches; the key is bound to the ? placeholder rather than
		// spliced into the SQL.
		unionKey = ukey;
		return (TableVisitRecord) querySingle
				(null, COLUMN_UNION_KEY + "=?", new String[]{unionKey}, null, null, null);
	}
	public long getLastVisit() {
		return lastVisit;
	}
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public String getUnionKey() {
		return unionKey;
	}
	/**
	 * 保存记录bean
	 * @param info 访问记录 bean
	 */
	public boolean saveOne(VisitInfoBean info){
		// Works on a new instance, not this one, so the caller's own fields stay unchanged.
		TableVisitRecord record = new TableVisitRecord();
		record.unionKey = info.getUnionKey();
		record.name = info.getName();
		record.type = info.getType();
		// The stored time is the moment of saving in epoch milliseconds, not a value taken from
		// info.
		record.lastVisit = System.currentTimeMillis();
		return record.insert(true, COLUMN_UNION_KEY, record.unionKey);
	}
	
	public void setLastVisit(long lastVisit) {
		this.lastVisit = lastVisit;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUnionKey(String unionKey) {
		this.unionKey = unionKey;
	}
	
	@Override
	public String toString() {
		return "TableVisitRecord [unionKey=" + unionKey + ", name=" + name
				+ ", type=" + type + ", lastVisit=" + lastVisit + "]";
	}
}
