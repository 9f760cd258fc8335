/*
 * The term list as parsed from JSON, shown as filter tags. The numeric id names the term, and the
 * name and selection come from the inherited AllSatusBean.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

import com.peldavan.net.bean.FilterCategoryBean;

import java.util.List;

/**
 * 学期列表: {"list":[{"id":3,"name":"2018秋"}]}
 */
public class TermidBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One term; name and the selected state come from the filter tag it is shown as.
     */
    public static class ListBean extends FilterCategoryBean.AllSatusBean {
        private int id;

        public int getId() {
            return id;
        }
    }
}
