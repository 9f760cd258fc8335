/*
 * Holds one child entry of a vertical: id, display name, source, two track strings, an int length
 * and an attached TableDownloadBean, all passed through setters and getters unchanged.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;

public class VerticalsChildrenBean {


    private String id;
    private String display_name;
    private String track_en;
    private String track_zh;
    private String source;
    /**
     * An int, so it reads 0 both for a real zero and when never set.
     */
    private int length;
    /**
     * Held as an object reference rather than text like the other fields; it stays null until
     * setTableDownloadBean is called, so callers must check it before use.
     */
    private TableDownloadBean tableDownloadBean;

    public TableDownloadBean getTableDownloadBean() {
        return tableDownloadBean;
    }

    public void setTableDownloadBean(TableDownloadBean tableDownloadBean) {
        this.tableDownloadBean = tableDownloadBean;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getId() {
        return id;
    }

    public int getLength() {
        return length;
    }

    public String getSource() {
        return source;
    }

    public String getTrack_en() {
        return track_en;
    }

    public String getTrack_zh() {
        return track_zh;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTrack_en(String track_en) {
        this.track_en = track_en;
    }

    public void setTrack_zh(String track_zh) {
        this.track_zh = track_zh;
    }
}
