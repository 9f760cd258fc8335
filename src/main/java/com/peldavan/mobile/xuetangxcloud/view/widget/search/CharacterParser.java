/*
 * Converts Chinese text to toneless lowercase pinyin for sorting and searching platform names. One
 * shared instance holds the pinyin4j output format. getSelling converts character by character.
 * getSellingWithPolyphone first looks for a word from a fixed list and supplies that word's
 * reading whole. Both fall back to convert for single characters.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.search;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 汉字转拼音（pinyin4j），小写、不带声调，非汉字原样保留。用于按拼音排序和检索平台名称。
 */
public class CharacterParser {

    /**
     * 多音字词：首字的常用读音不是 pinyin4j 给出的第一个读音
     */
    private static final Map<String, String> POLYPHONE_WORDS = new LinkedHashMap<String, String>();

    static {
        // Keys are tried in insertion order at each position. All are two characters and none is a
        // prefix of another, so the order does not change the result.
        POLYPHONE_WORDS.put("重庆", "chongqing");
        POLYPHONE_WORDS.put("长沙", "changsha");
        POLYPHONE_WORDS.put("长春", "changchun");
        POLYPHONE_WORDS.put("长江", "changjiang");
        POLYPHONE_WORDS.put("长安", "changan");
        POLYPHONE_WORDS.put("长治", "changzhi");
        POLYPHONE_WORDS.put("厦门", "xiamen");
        POLYPHONE_WORDS.put("蚌埠", "bengbu");
        POLYPHONE_WORDS.put("六安", "luan");
        POLYPHONE_WORDS.put("音乐", "yinyue");
    }

    private static CharacterParser instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as "v", e.g. "lv" for 绿.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 每个汉字取第一个读音，如 "北京大学" 为 "beijingdaxue"
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // chs must not be null. "C语言" gives "cyuyan", because characters that are not Chinese stay
        // as they are.
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(convert(chs.charAt(i)));
        }
        return buffer.toString();
    }

    /**
     * 同 getSelling，但多音字词按词读，如 "重庆大学" 为 "chongqingdaxue"
     */
    public String getSellingWithPolyphone(String chs) {
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        while (i < chs.length()) {
            String word = null;
            // Every key is checked at each position, so the cost grows with text length times list
            // size.
            for (String key : POLYPHONE_WORDS.keySet()) {
                if (chs.startsWith(key, i)) {
                    word = key;
                    break;
                }
            }
            if (word != null) {
                buffer.append(POLYPHONE_WORDS.get(word));
                // Skips the whole word so its second character is not converted again.
                i += word.length();
            } else {
                buffer.append(convert(chs.charAt(i)));
                i++;
            }
        }
        return buffer.toString();
    }

    private String convert(char c) {
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyins != null && pinyins.length > 0) {
                // Only the first reading is used, which is why the word list exists.
                return pinyins[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // Characters with no pinyin, such as letters, digits and punctuation, fall through to the
        // character itself, and so does a format error.
        return String.valueOf(c);
    }
}
