/*
 * Builds VisitInfoBean instances for particular pages and lists. Each gets a key of the form type
 * + "#" + name and a refresh interval in milliseconds, derived from the INTERVAL constants. The
 * list factories share the TYPE_LIST type. getRecentCourse and getKnowledgeFragment also set a
 * union key equal to their data key. getHotCourse and getSpecializationCourse do not.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import com.peldavan.mobile.xuetangxcloud.model.bean.download.VisitInfoBean;
import com.peldavan.mobile.xuetangxcloud.view.interfaces.ActivityNames;

/**
 * 配置VistInfo<br>
 * 用于获取VisitInfo的实例
 */
public class VisitInfoNew {
    /**
     * 一秒
     */
    public static final long INTERVAL_ONE_SECOND = 1 * 1000;
    /**
     * 一分钟
     */
    public static final long INTERVAL_ONE_MINUTE = 60 * INTERVAL_ONE_SECOND;
    /**
     * 一小时
     */
    public static final long INTERVAL_ONE_HOUR = 60 * INTERVAL_ONE_MINUTE;
    /**
     * 一天
     */
    public static final long INTERVAL_ONE_DAY = 24 * INTERVAL_ONE_HOUR;
    /**
     * 保存VisitInfo时用于区分不同页面和项目
     */
    public static final String TYPE_LIST = "list";
    /**
     * These strings serve both as the bean type and as the prefix before "#" in built keys.
     */
    public static final String TYPE_COURSE = "course";
    public static final String TYPE_CHAPTER = "chapter";
    public static final String TYPE_FRAGMENT = "fragement";
    public static final String TYPE_TEACHER = "teacher";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_ACTIVITY = "activity";


    /**
     * 获取报名状态的间隔，1 分钟
     */
    public static final long INTRRVAL_GET_ENROLL_STATUS = INTERVAL_ONE_MINUTE;

    /**
     * Passes its arguments to the VisitInfoBean constructor in the same order.
     */
    public static VisitInfoBean getVisitInfoBean(String dataKey, String dataName, String type) {
        return new VisitInfoBean(dataKey, dataName, type);
    }

    /**
     * Example: index 2 and dataName "home" give a bean built with "banner#2" in the dataKey
     * position and "banner#home" in the dataName position.
     */
    public static VisitInfoBean getBanner(int index, String dataName) {
        String dataKey = TYPE_BANNER + "#" + dataName;
        String adapterKey = TYPE_BANNER + "#" + index;
        VisitInfoBean bean = getVisitInfoBean(adapterKey, dataKey, TYPE_BANNER);
        // 10 minutes, which is 600,000 ms.
        bean.setRefreshInterval(10 * INTERVAL_ONE_MINUTE);
        return bean;
    }

    public static VisitInfoBean getRecentCourse() {
        String key = TYPE_LIST + "#" + "recentCourse";
        VisitInfoBean bean = getVisitInfoBean(key, "recentCourse",
                TYPE_LIST);
        // 2 hours, which is 7,200,000 ms. The same interval is used by the other three list
        // factories.
        bean.setRefreshInterval(2 * INTERVAL_ONE_HOUR);
        // Sets the union key to the same "list#recentCourse" string used as the data key.
        bean.setUnionKey(key);
        return bean;
    }

    public static VisitInfoBean getKnowledgeFragment() {
        String key = TYPE_LIST + "#" + "knowledgeFragment";
        VisitInfoBean bean = getVisitInfoBean(key, "knowledgeFragment",
                TYPE_LIST);
        bean.setRefreshInterval(2 * INTERVAL_ONE_HOUR);
        bean.setUnionKey(key);
        return bean;
    }

    /**
     * Unlike getRecentCourse, no union key is set here.
     */
    public static VisitInfoBean getHotCourse() {
        String key = TYPE_LIST + "#" + "hotCourse";
        VisitInfoBean bean = getVisitInfoBean(key, "hotCourse",
                TYPE_LIST);
        bean.setRefreshInterval(2 * INTERVAL_ONE_HOUR);
        return bean;
    }

    public static VisitInfoBean getSpecializationCourse() {
        String key = TYPE_LIST + "#" + "specialization";
        VisitInfoBean bean = getVisitInfoBean(key, "specialization",
                TYPE_LIST);
        bean.setRefreshInterval(2 * INTERVAL_ONE_HOUR);
        return bean;
    }

    public static VisitInfoBean getVertical(String courseTypeKey, String type) {
        // Example: courseTypeKey "math" and type "new" give the COURSEWARE_ACTIVITY_NAME value
        // followed by "#math#new".
        String dataKey = ActivityNames.COURSEWARE_ACTIVITY_NAME + "#" + courseTypeKey + "#" + type;
        VisitInfoBean bean = new VisitInfoBean(dataKey, ActivityNames.COURSEWARE_ACTIVITY_NAME, TYPE_LIST);
        // 6 hours, which is 21,600,000 ms.
        bean.setRefreshInterval(6 * INTERVAL_ONE_HOUR);
        return bean;
    }


}
