/*
 * Holds a three-level tree: an outer list of VerticalsBean entries, each carrying an id, a display
 * name and its own list of ExamChildBean items. The getters hand back the stored lists themselves,
 * so edits made through them change this object.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.exam;

import java.util.List;

public class ExamVerticalBean {
    /**
     * Null until setVerticals is called, because nothing here creates an empty list.
     */
    private List<VerticalsBean> verticals;

    public List<VerticalsBean> getVerticals() {
        return verticals;
    }

    public void setVerticals(List<VerticalsBean> verticals) {
        this.verticals = verticals;
    }

    @Override
    public String toString() {
        // With standard list types, printing recurses into each VerticalsBean and then into each
        // ExamChildBean.
        return "ExamVerticalBean{" +
                "verticals=" + verticals +
                '}';
    }

    public static class VerticalsBean {
        private String id;
        private String display_name;
        /**
         * May stay null, so callers should check it before iterating.
         */
        private List<ExamChildBean> children;

        public List<ExamChildBean> getChildren() {
            return children;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public String getId() {
            return id;
        }

        public void setChildren(List<ExamChildBean> children) {
            this.children = children;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "VerticalsBean{" +
                    "id='" + id + '\'' +
                    ", display_name='" + display_name + '\'' +
                    ", children=" + children +
                    '}';
        }
    }
}
