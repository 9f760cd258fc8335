/*
 * Maps heartbeat records to rows of xt_heartbeat_info through BaseDbBean, with unionKey as a
 * unique column. NoNetHeartBeatBean values are copied into new row objects, either one at a time
 * or as a list. deteleData trims the table by deleting rows one at a time by _id.
 */
package com.peldavan.mediaplayer.bean;

import db.utils.BaseDbBean;
import db.utils.ColumnAnnotation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TabHeartBeatBean extends BaseDbBean {

	public static final String TABLE_NAME = "xt_heartbeat_info";
	/**
	 * Both columns start as "mooc", so a row built without the setters stores that text.
	 */
	@ColumnAnnotation(column = "unionKey", info = "unique")
	public String unionKey ="mooc";

	@ColumnAnnotation(column = "string_content")
	public String stringContent ="mooc";


	public static final String COLUMN_UNION_KEY = "unionKey";
	public static final String STRING_CONTENT = "string_content";


	/**
	 * 将一组心跳数据转换为表记录
	 */
	public List<TabHeartBeatBean> buildHeartBeatInfoList(List<NoNetHeartBeatBean> list) {
		// Rows come out in input order; an empty input gives an empty list.
		List<TabHeartBeatBean> entites = new ArrayList<TabHeartBeatBean>();
		TabHeartBeatBean bean;
		for (NoNetHeartBeatBean beanDate : list) {
			bean = buildOneBean(beanDate);
			entites.add(bean);
		}
		return entites;
	}


	/**
	 * 将一条心跳数据转换为表记录
	 */
	public TabHeartBeatBean buildOneBean(NoNetHeartBeatBean beanDate) {
		TabHeartBeatBean bean = new TabHeartBeatBean();
		bean.setUnionKey(beanDate.getUnionKey());
		bean.setStringContent(beanDate.getString_content());
		return bean;
	}


	public void deteleData(int number){
		// Reads every row with no filter or ordering, then deletes the first number of them in the
		// order query returns. With 10 rows and number 3, three rows go; with number 20, all 10 go
		// because the whole list is kept. A negative number makes subList throw.
		TabHeartBeatBean bean=new TabHeartBeatBean();
		ArrayList<TabHeartBeatBean> list = bean.query( null,null,null,null,null,null);
		// 删除最前面的 number 条记录
		if(list != null){
			List<TabHeartBeatBean> deleteList = list;
			if (list.size()>=number){
				deleteList = list.subList(0,number);
			}
			for (TabHeartBeatBean beanUse:deleteList){
				String sql = "delete from "+TABLE_NAME +" where _id = "+beanUse._id;
				beanUse.execSql(sql);
			}
		}
	}


	public String getStringContent() {
		return stringContent;
	}

	public String getUnionKey() {
		return unionKey;
	}

	public void setStringContent(String stringContent) {
		this.stringContent = stringContent;
	}

	public void setUnionKey(String unionKey) {
		this.unionKey = unionKey;
	}

	@Override
	public String toString() {
		return "TabHeartBeatBean{" +
				"unionKey='" + unionKey + '\'' +
				", stringContent='" + stringContent + '\'' +
				'}';
	}

}
