/*
 * Flattens a LogBean into the JSON string of one log record. buildParams copies each non-empty
 * bean field into a top-level map and adds values read from shared preferences: the cached sid,
 * the channel ID and the upload sequence counter. It groups the video, list, download and banner
 * fields into a "datalist" array of {category, data} entries, and toJson then serialises that map.
 * The sid is created and stored on first use, so later records reuse the same value until the
 * preference is cleared.
 */
package log.engine;

import android.text.TextUtils;

import config.bean.ConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import gallanix.utils.JsonUtils;
import gallanix.utils.PreferenceUtils;

public class LogJsonBuilder {

    /**
     * Any JSONException raised by JsonUtils while serialising passes straight up to the caller.
     */
    public static String toJson(LogBean logBean) throws JSONException {
        return JsonUtils.toJson(buildParams(logBean));
    }

    /**
     * Keys whose value is null or empty are left out entirely rather than written as empty
     * strings, so the JSON carries only the fields the bean set.
     */
    private static HashMap<String, Object> buildParams(LogBean logBean) {
        HashMap<String, Object> map = new HashMap<>();
        putIfNotEmpty(map, "uid", logBean.getStrUID());
        putIfNotEmpty(map, "uuid", logBean.getStrUUID());
        putIfNotEmpty(map, "session", logBean.getStrSession());//会话ID
        putIfNotEmpty(map, "page", logBean.getPageID());//页面id
        putIfNotEmpty(map, "event", logBean.getStrEventType());//事件类型
        // The log tag is a fixed literal, so every record carries the same value whatever the bean
        // holds.
        putIfNotEmpty(map, "tag", "2.0.0");//日志标签
        //sid为空时生成一个并缓存
        String sid = PreferenceUtils.getPrefString(ConfigBean.getInstance().getContext(), "exit_sid", "");
        // The sid is the configured UUID followed by the current epoch milliseconds, generated
        // once and cached under exit_sid. Later calls read the cached value, so the sid stays the
        // same across records and app restarts.
        if (TextUtils.isEmpty(sid)) {
            sid = ConfigBean.getInstance().getStrUUID() + System.currentTimeMillis();
            PreferenceUtils.setPrefString(ConfigBean.getInstance().getContext(), "exit_sid", sid);
        }
        putIfNotEmpty(map, "sid", sid);

        String chanID = PreferenceUtils.getPrefString(ConfigBean.getInstance().getContext(), "channelID", "");
        putIfNotEmpty(map, "channelID", chanID); //渠道ID
        putIfNotEmpty(map, "element", logBean.getStrElementID());//控件id
        putIfNotEmpty(map, "block", logBean.getStrBlockID());// 板块类型
        putIfNotEmpty(map, "url", logBean.getStrUrl());//模块的地址
        putIfNotEmpty(map, "timezone", logBean.getStrTimeZone());//时区
        putIfNotEmpty(map, "timestamp", logBean.getStrTimeStamp());//时间戳
        putIfNotEmpty(map, "hasNetwork", logBean.getStrHasNetWork());//是否有网络
        putIfNotEmpty(map, "network", logBean.getStrNetWorkStatus());//网络状态
        putIfNotEmpty(map, "ip", logBean.getStrIP());//ip

        putIfNotEmpty(map, "orientation", logBean.getStrOrientation());//设备的当前方向

        //点击屏幕的X，Y坐标
        String strPoint = logBean.getStrPointX() + "," + logBean.getStrPointY();
        // The point is written only when both coordinates are non-empty. With X "120" and Y "480"
        // it becomes "120,480", while a missing Y drops the key instead of sending "120,null".
        if (!TextUtils.isEmpty(logBean.getStrPointX()) && !TextUtils.isEmpty(logBean.getStrPointY())) {
            putIfNotEmpty(map, "point", strPoint);
        }
        putIfNotEmpty(map, "from", logBean.getStrFrom());
        putIfNotEmpty(map, "to", logBean.getStrTo());

        // The sequence value comes from the firstUpload preference, defaulting to 1, and is stored
        // as a string, so an unset counter is sent as "1".
        putIfNotEmpty(map, "seq", "" + PreferenceUtils.getPrefInt(ConfigBean.getInstance().getContext(), "firstUpload", 1));

        //add data
        ArrayList<Map> dataArray = new ArrayList<>();

        //video data
        HashMap<String, Object> videoMap = new HashMap<>();
        HashMap<String, Object> videoDataMap = new HashMap<>();
        putIfNotEmpty(videoDataMap, "videoLen", logBean.getStrVideoLen());
        putIfNotEmpty(videoDataMap, "subtitle", logBean.getStrCurrentSubTitleType());
        putIfNotEmpty(videoDataMap, "startPos", logBean.getStrStartPos());
        putIfNotEmpty(videoDataMap, "startVid", logBean.getStrStartVid());
        putIfNotEmpty(videoDataMap, "endVid", logBean.getStrEndVid());
        putIfNotEmpty(videoDataMap, "endPos", logBean.getStrEndPos());
        putIfNotEmpty(videoDataMap, "subtitles", logBean.getStrAllSubTitleType());
        putIfNotEmpty(videoDataMap, "definition", logBean.getStrDefinition());
        putIfNotEmpty(videoDataMap, "speed", logBean.getStrSpeed());
        if (videoDataMap.size() != 0) {
            videoMap.put("category", "video");
            videoMap.put("data", videoDataMap);
        }
        if (videoMap.size() != 0) {
            dataArray.add(videoMap);
        }

        //list data
        HashMap<String, Object> listMap = new HashMap<>();
        HashMap<String, Object> listDataMap = new HashMap<>();
        putIfNotEmpty(listDataMap, "offset", logBean.getStrOffset());
        putIfNotEmpty(listDataMap, "limit", logBean.getStrLimit());
        putIfNotEmpty(listDataMap, "itemPos", logBean.getStrItemPos());
        if (listDataMap.size() != 0) {
            listMap.put("category", "list");
            listMap.put("data", listDataMap);
        }
        if (listMap.size() != 0) {
            dataArray.add(listMap);
        }

        //download data
        HashMap<String, Object> downloadMap = new HashMap<>();
        HashMap<String, Object> downloadDataMap = new HashMap<>();
        putIfNotEmpty(downloadDataMap, "errCode", logBean.getStrErrCode());
        putIfNotEmpty(downloadDataMap, "msg", logBean.getStrErrMsg());
        // A category entry exists only when at least one of its data fields is set. With only
        // errCode "404" present, datalist becomes the single entry {category: download, data:
        // {errCode: "404"}}.
        if (downloadDataMap.size() != 0) {
            downloadMap.put("category", "download");
            downloadMap.put("data", downloadDataMap);
        }
        if (downloadMap.size() != 0) {
            dataArray.add(downloadMap);
        }

        //banner data
        HashMap<String, Object> bannerMap = new HashMap<>();
        HashMap<String, Object> bannerDataMap = new HashMap<>();
        // Banner position goes under the key itemPos inside the banners entry, kept apart from the
        // list entry's own itemPos.
        putIfNotEmpty(bannerDataMap, "itemPos", logBean.getStrBannerPos());
        putIfNotEmpty(bannerDataMap, "type", logBean.getStrBannerType());
        putIfNotEmpty(bannerDataMap, "resource", logBean.getStrBannerResource());
        putIfNotEmpty(bannerDataMap, "url", logBean.getStrBannerUrl());
        if (bannerDataMap.size() != 0) {
            bannerMap.put("category", "banners");
            bannerMap.put("data", bannerDataMap);
        }
        if (bannerMap.size() != 0) {
            dataArray.add(bannerMap);
        }

        // When no category has data, the datalist key is omitted rather than sent as an empty
        // array.
        if (dataArray.size() != 0) {
            map.put("datalist", dataArray);
        }
        return map;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty; a repeated key replaces the earlier
     * value.
     */
    private static void putIfNotEmpty(Map<String, Object> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) map.put(key, value);
    }
}
