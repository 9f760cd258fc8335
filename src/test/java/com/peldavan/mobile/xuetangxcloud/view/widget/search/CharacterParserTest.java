package com.peldavan.mobile.xuetangxcloud.view.widget.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharacterParserTest {

    @Test
    public void namesTurnIntoPinyinWithPolyphoneWordsReadAsWords() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("beijingdaxue", parser.getSelling("北京大学"));
        assertEquals("Test University", parser.getSelling("Test University"));
        // 重 and 长 are read zhong and zhang alone, but chong and chang in these place names
        assertEquals("zhongqingdaxue", parser.getSelling("重庆大学"));
        assertEquals("chongqingdaxue", parser.getSellingWithPolyphone("重庆大学"));
        assertEquals("changshaligongdaxue", parser.getSellingWithPolyphone("长沙理工大学"));
        assertEquals("xiamendaxue", parser.getSellingWithPolyphone("厦门大学"));
    }
}
