/*
 * Holds a menu entry's title, numeric code, icon resource id and selected flag; the two-argument
 * constructor leaves the icon id at 0, and every item starts unselected.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.download;

public class XTMenuItem {
	
	private String mTitle;
	
	private int mIconId;
	
	private int mCode;
	
	private boolean isSelected = false;
	
	public XTMenuItem(String title, int code) {
		super();
		mTitle = title;
		mCode = code;
	}
	
	/**
	 * Delegates title and code to the two-argument constructor, then sets the icon.
	 */
	public XTMenuItem(String title, int code, int iconId){
		this(title, code);
		mIconId = iconId;
	}

	public String getTitle() {
		return mTitle;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}

	public int getIconId() {
		return mIconId;
	}
	
	public void setIcon(int iconId) {
		mIconId = iconId;
	}
	
	public int getCode(){
		return mCode;
	}
	
	public void setCode(int mCode) {
		this.mCode = mCode;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
