/*
 * Pairs a unionKey with a string_content text. TabHeartBeatBean.buildOneBean copies exactly these
 * two values into a heartbeat table row.
 */
package com.peldavan.mediaplayer.bean;

public class NoNetHeartBeatBean {
	private String unionKey;
	private String string_content;

	public String getString_content() {
		return string_content;
	}

	public void setString_content(String string_content) {
		this.string_content = string_content;
	}

	public String getUnionKey() {
		return unionKey;
	}

	public void setUnionKey(String unionKey) {
		this.unionKey = unionKey;
	}


	@Override
	public String toString() {
		return "NoNetHeartBeatBean{" +
				"unionKey='" + unionKey + '\'' +
				", string_content='" + string_content + '\'' +
				'}';
	}
}
