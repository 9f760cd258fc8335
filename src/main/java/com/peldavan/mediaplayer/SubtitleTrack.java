/*
 * Parses an SRT file from external storage into two parallel lists, one of [start, end]
 * millisecond ranges and one of caption texts, then looks up the caption for a playback position.
 * load must run before getCaption. Each load clears the cues of the last one, and the loaded flag
 * is true only when at least one cue was kept.
 */
package com.peldavan.mediaplayer;

import com.peldavan.mediaplayer.utils.SDUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字幕：解析 SRT 字幕文件，按播放位置取字幕文字（多行以 &lt;br&gt; 相连，供 Html.fromHtml 显示）
 */
public class SubtitleTrack {

    // 00:01:02,500 --> 00:01:05,000
    private static final Pattern TIME = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

    /**
     * Entry i is {start, end} in ms for captions entry i, kept in file order.
     */
    private List<long[]> times = new ArrayList<long[]>();
    private List<String> captions = new ArrayList<String>();
    private boolean loaded = false;

    /**
     * 读取存储根目录下 dir 目录中的字幕文件
     *
     * @return 是否读到字幕
     */
    public boolean load(String dir, String fileName) {
        times.clear();
        captions.clear();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(SDUtils.getSDFile(dir, fileName)), "UTF-8"));
            long[] time = null;
            StringBuilder text = null;
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming makes a line of only spaces count as the blank line that ends a cue.
                line = line.replace("\uFEFF", "").trim();
                Matcher m = TIME.matcher(line);
                // find is used instead of matches, so a timing line with trailing settings still
                // starts a cue; the cue before it is stored first.
                if (m.find()) {
                    add(time, text);
                    time = new long[] { toMillis(m, 1), toMillis(m, 5) };
                    text = new StringBuilder();
                } else if (line.length() == 0) {
                    // 空行结束一条字幕，其后的序号行不计入文字
                    add(time, text);
                    time = null;
                    text = null;
                } else if (text != null) {
                    // Text lines are reached only after a timing line, so the number line is
                    // dropped. Two lines "Hi" and "there" become "Hi<br>there".
                    if (text.length() > 0) {
                        text.append("<br>");
                    }
                    text.append(line);
                }
            }
            // Stores the last cue when the file does not end with a blank line.
            add(time, text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On a missing file or a read error, the cues parsed before the failure stay.
        loaded = captions.size() > 0;
        return loaded;
    }

    private void add(long[] time, StringBuilder text) {
        // Skips calls made before any timing line (time null) and cues with no text.
        if (time != null && text != null && text.length() > 0) {
            times.add(time);
            captions.add(text.toString());
        }
    }

    private static long toMillis(Matcher m, int group) {
        // The groups from the index are hours, minutes, seconds and ms. 00:01:02,500 gives
        // ((0*60+1)*60+2)*1000+500 = 62500.
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * @param position 当前集内的播放位置（毫秒）
     * @return 该时刻的字幕，没有时为空串
     */
    public String getCaption(long position) {
        // Scans in order with both bounds inclusive, so when cues overlap the earlier one wins.
        // With no match the result is "".
        for (int i = 0; i < times.size(); i++) {
            if (times.get(i)[0] <= position && position <= times.get(i)[1]) {
                return captions.get(i);
            }
        }
        return "";
    }
}
