/*
 * The course module categories as parsed from JSON. Each module can be shown as a filter tag
 * because it extends FilterCategoryBean.AllSatusBean.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

import com.peldavan.net.bean.FilterCategoryBean;

import java.util.List;

/**
 * 课程模块分类: {"modules":[{"module":"mycreditcoursemodule","title":"学分课","name":"学分课"}]}
 */
public class CourseModulesBean {

    private List<ModulesBean> modules;

    public List<ModulesBean> getModules() {
        return modules;
    }

    /**
     * One module; name and the selected state come from the filter tag it is shown as.
     */
    public static class ModulesBean extends FilterCategoryBean.AllSatusBean {
        /**
         * module is the key, e.g. mycreditcoursemodule, and title is the text shown.
         */
        private String module;
        private String title;

        public String getModule() {
            return module;
        }

        public String getTitle() {
            return title;
        }
    }
}
