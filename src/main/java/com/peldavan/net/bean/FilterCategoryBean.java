/*
 * A serializable holder for the course-list filter data. Its only declared content is the nested
 * status-tag bean, which keeps a name and a selected flag.
 */
package com.peldavan.net.bean;

import java.io.Serializable;

/**
 * Filter categories of the course list.
 */
public class FilterCategoryBean implements Serializable {

    /**
     * The fixed serialVersionUID keeps saved copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One course-status tag: its name and whether it is selected.
     */
    public static class AllSatusBean implements Serializable {

        private static final long serialVersionUID = 1L;
        private String name;
        /**
         * Defaults to false, so a new tag starts unselected until setSelected(true) is called.
         */
        private boolean selected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
