/*
 * Holds string page-name constants so that every caller uses one spelling of each name. Spelling
 * and case differ between them and must be kept exactly as written.
 */
package com.peldavan.mobile.xuetangxcloud.util;

public class PageID {

    public static final String ACT_NAME_MESSAGECENTER = "MessageCenter";

    // 我的课程
    public static final String ACT_NAME_STUDY_FRAGMENT = "Learn";

    public static final String ACT_NAME_SELECT_DOWNLOAD_LIST = "SelectDownloadList";

    public static final String ACT_NAME_DOWNLOADING = "Downloading";

    public static final String ACT_NAME_DOWNLOADED = "Downloaded";

    /**
     * Lowercase "courseware", unlike the capitalised names around it.
     */
    public static final String ACT_NAME_COURSE_WARE = "courseware";

    public static final String ACT_NAME_ACCOUNT = "Account";

    public static final String ACT_NAME_SETTING = "Setting";

}
