package com.peldavan.mobile.xuetangxcloud.view.widget.search;

import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // Anything other than GetNewOwnerBean throws ClassCastException here.
        GetNewOwnerBean a = (GetNewOwnerBean) o1;
        GetNewOwnerBean b = (GetNewOwnerBean) o2;
        return compareSortLetters(a, b);
    }

    /**
     * b is checked for "#" first; two "#" entries compare as 0. A null sort letter on a
     * throws unless b is "#".
     */
    public int compareSortLetters(GetNewOwnerBean a, GetNewOwnerBean b) {
        // 根据首字母ABCDEFG...来排序，"#"排在最后
        int cp = 0;
        if ("#".equals(b.getSortLetters())) {
            cp = "#".equals(a.getSortLetters()) ? 0 : -1;
        } else if ("#".equals(a.getSortLetters())) {
            cp = 1;
        } else {
            cp = a.getSortLetters().compareTo(b.getSortLetters());
        }
        return cp;
    }

}
