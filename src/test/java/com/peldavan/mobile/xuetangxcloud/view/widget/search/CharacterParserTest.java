/*
 * Checks CharacterParser and PinyinComparator the way the platform list uses them. Each name gets
 * as its sort letter the upper-cased first letter of its polyphone-aware pinyin, or # when that is
 * not A to Z, and sorting puts the letters in order with # last. It also shows the two conversions
 * differing on 重庆: getSelling reads it zhong and getSellingWithPolyphone reads it chong.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.search;

import static org.junit.Assert.assertEquals;

import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharacterParserTest {

    @Test
    public void platformsSortByTheFirstPinyinLetterWithOthersLast() {
        CharacterParser parser = CharacterParser.getInstance();
        List<GetNewOwnerBean> platforms = new ArrayList<>();
        for (String name : new String[]{"厦门大学", "123学院", "重庆大学", "Test University", "北京大学", "长沙理工大学"}) {
            GetNewOwnerBean bean = new GetNewOwnerBean();
            bean.setName(name);
            // as PlatSelectActivity.buildSortedList sets it
            String letter = parser.getSellingWithPolyphone(name).substring(0, 1).toUpperCase();
            bean.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
            platforms.add(bean);
        }
        Collections.sort(platforms, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (GetNewOwnerBean bean : platforms) {
            order.append(bean.getSortLetters());
        }
        assertEquals("BCCTX#", order.toString());

        // the search box matches the plain pinyin of a name
        assertEquals("beijingdaxue", parser.getSelling("北京大学"));
        assertEquals("zhongqingdaxue", parser.getSelling("重庆大学"));
        assertEquals("chongqingdaxue", parser.getSellingWithPolyphone("重庆大学"));
    }
}
