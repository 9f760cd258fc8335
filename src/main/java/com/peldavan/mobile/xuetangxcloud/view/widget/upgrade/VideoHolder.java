/*
 * Plain data holder with public fields for one video's path, source, track names, number, length
 * and percent; it has no logic.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.upgrade;

public class VideoHolder {

    public String path;

    public String trackEn;

    public String displayName;

    public String trackZh;

    public String videoId;

    public int percent;

    public String source;

    public int videoNum;

    public int length;

}
