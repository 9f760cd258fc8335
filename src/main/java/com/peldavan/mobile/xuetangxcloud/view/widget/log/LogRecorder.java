/*
 * Builds LogBean event records for page, list, element, navigation, move and video-load events and
 * saves them through LogBean.save when asked. One shared instance serves all callers. Every record
 * method starts from buildPageLog, which stamps time, time zone, local IP and event type, and adds
 * network and orientation fields only when a Context is given. The record methods then fill their
 * event fields and save only when their flag is set. They return the bean either way, so callers
 * can add fields and save it later.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.log;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.peldavan.mobile.xuetangxcloud.util.NetUtils;
import com.peldavan.mobile.xuetangxcloud.util.Utils;

import log.engine.LogBean;

/**
 * 日志记录
 */
public class LogRecorder {

    /**
     * Lazily created shared instance; getInstance is synchronized so concurrent first calls create
     * only one.
     */
    private static LogRecorder logRecorder;

    private LogRecorder() {
    }

    public static synchronized LogRecorder getInstance() {
        if (logRecorder == null) logRecorder = new LogRecorder();
        return logRecorder;
    }

    /**
     * 构建日志实体类，pageID 为空时不设置
     */
    public LogBean buildLog(Context context, String eventType, String pageID) {
        // Needs a non-null Context, since network state and screen orientation are read from it;
        // the bean is returned unsaved.
        LogBean log = new LogBean();
        if (pageID != null)
            log.setPageID(pageID);
        log.setStrTimeStamp(Utils.getStrTimeStamp());//日志的时间戳
        log.setStrTimeZone(Utils.getTimeZone());
        log.setStrHasNetWork(NetUtils.getHasNetwork(context));
        log.setStrNetWorkStatus(NetUtils.checkNet(context));
        log.setStrIP(NetUtils.getLocalIpAddress());//本机IP
        log.setStrOrientation(Utils.getScreenOrientation(context));
        log.setStrEventType(eventType);
        return log;
    }

    /**
     * 记录列表点击
     */
    public LogBean recordRecyclerClick(RecyclerView recyclerView, View view, boolean shouldRecord, String fromID, float pointX, float pointY) {
        // buildSimpleLog passes no Context, so network and orientation fields stay unset; fromID
        // serves both as the page ID here and as the from field in fillRecyclerFields.
        LogBean log = buildSimpleLog("onClick", false, fromID);
        fillRecyclerFields(log, recyclerView, view, fromID, pointX, pointY);
        if (shouldRecord)
            log.save(log);
        return log;
    }

    public LogBean recordListClick(ListView listView, View view, boolean shouldRecord, String fromID, float pointX, float pointY) {
        // Same flow as recordRecyclerClick, but offset, item position and limit come from the
        // ListView's visible range.
        LogBean log = buildSimpleLog("onClick", false, fromID);
        fillListFields(log, listView, view, fromID, pointX, pointY);
        if (shouldRecord)
            log.save(log);
        return log;
    }

    /**
     * Like recordElementClick but with a caller-supplied event type; point coordinates are stored
     * as float strings, so 12f becomes "12.0".
     */
    public LogBean recordElementEvent(String eventType, String pageID, String elementID, String blockID, String fromID, String toID, boolean shouldRecord, float pointX, float pointY) {
        LogBean log = buildSimpleLog(eventType, false, pageID);
        log.setPageID(pageID);
        log.setStrFrom(fromID);
        log.setStrTo(toID);
        log.setStrElementID(elementID);
        log.setStrBlockID(blockID);
        log.setStrPointX(pointX + "");
        log.setStrPointY(pointY + "");
        if (shouldRecord)
            log.save(log);
        return log;
    }

    public LogBean recordNavigation(String eventType, String elementID, String blockID, String fromID, String toID, boolean shouldRecord, String pageID, float pointX, float pointY) {
        LogBean log = buildSimpleLog(eventType, false, pageID);
        log.setStrFrom(fromID);
        log.setStrTo(toID);
        log.setStrElementID(elementID);
        log.setStrBlockID(blockID);
        log.setStrPointX(pointX + "");
        log.setStrPointY(pointY + "");
        if (shouldRecord)
            log.save(log);
        return log;
    }

    public LogBean recordElementClick(String elementID, String blockID, String fromID, String toID, boolean shouldRecord, String pageID, float pointX, float pointY) {
        LogBean log = buildSimpleLog("onClick", false, pageID);
        log.setStrFrom(fromID);
        log.setStrTo(toID);
        log.setStrElementID(elementID);
        log.setStrBlockID(blockID);
        log.setStrPointX(pointX + "");
        log.setStrPointY(pointY + "");
        if (shouldRecord)
            log.save(log);
        return log;
    }

    /**
     * No element or block ID is set, and fromPageID becomes the page ID.
     */
    public LogBean recordMove(String eventType, String fromID, String toID, boolean shouldRecord, String fromPageID, float pointX, float pointY) {
        LogBean log = buildSimpleLog(eventType, false, fromPageID);
        log.setStrFrom(fromID);
        log.setStrTo(toID);
        log.setStrPointX(pointX + "");
        log.setStrPointY(pointY + "");
        if (shouldRecord)
            log.save(log);
        return log;
    }

    public LogBean buildPageLog(String eventType, boolean shouldSave, Context context, String pageID) {
        // Unlike buildLog, the page ID is set even when it is null.
        LogBean log = new LogBean();
        log.setPageID(pageID);
        log.setStrTimeStamp(Utils.getStrTimeStamp());//日志的时间戳
        log.setStrTimeZone(Utils.getTimeZone());
        // A null Context, as passed by buildSimpleLog, skips network status and orientation; the
        // IP is still recorded because it needs no Context.
        if (context != null) {
            log.setStrHasNetWork(NetUtils.getHasNetwork(context));
            log.setStrNetWorkStatus(NetUtils.checkNet(context));
            log.setStrOrientation(Utils.getScreenOrientation(context));
        }
        log.setStrIP(NetUtils.getLocalIpAddress());//本机IP
        log.setStrEventType(eventType);
        if (shouldSave) {
            log.save(log);
        }
        return log;
    }

    /**
     * 不带 Context 构建日志
     */
    public LogBean buildSimpleLog(String eventType, boolean shouldSave, String pageID) {
        return buildPageLog(eventType,shouldSave,null,pageID);
    }

    public void recordLoadError(int errCode, String errMsg, String videoUrl, String pageID) {
        // Always saved, with no flag; errCode 404 is stored as the string "404".
        LogBean log = buildSimpleLog("onComplete", false, pageID);
        log.setStrUrl(videoUrl);
        log.setStrErrCode(String.valueOf(errCode));
        log.setStrErrMsg(errMsg);
        log.save(log);
    }

    public void recordLoad(String videoUrl, String pageID) {
        // Delegates with saving enabled, so the record carries error code "0" and is saved.
        recordLoadSuccess(videoUrl, true, pageID);
    }

    public void fillRecyclerFields(LogBean log, RecyclerView recyclerView, View view, String fromID, float pointX, float pointY) {
        // Both values stay 0 when no item view is given, and the limit field is then left unset.
        int position = 0, offset = 0;
        if (view == null) {
            log.setStrOffset(offset + "");
            log.setStrItemPos(position + "");
        } else {
            // offset takes the adapter position and itemPos the layout position; RecyclerView
            // reports -1 for a view with no adapter position. The limit is the number of child
            // views currently attached, not the adapter's item count.
            offset = recyclerView.getChildAdapterPosition(view);
            position = recyclerView.getChildLayoutPosition(view);
            log.setStrOffset(offset + "");
            log.setStrItemPos(position + "");
            log.setStrLimit(recyclerView.getChildCount() + "");
        }
        // Block ID is fixed to LIST, replacing any block set earlier on the bean.
        log.setStrBlockID("LIST");
        log.setStrPointX(pointX + "");
        log.setStrPointY(pointY + "");
        log.setStrFrom(fromID);
    }

    public void fillListFields(LogBean log, ListView listView, View view, String fromID, float pointX, float pointY) {
        int position = 0, firstVisiblePosition = 0, lastVisiblePosition = 0;
        firstVisiblePosition = listView.getFirstVisiblePosition();
        lastVisiblePosition = listView.getLastVisiblePosition();
        // Limit counts the visible rows: first visible 3 and last visible 7 give "5".
        log.setStrLimit((lastVisiblePosition - firstVisiblePosition + 1) + "");
        if (view == null) {
            // Without a view, offset falls back to the first visible position and the item
            // position to 0.
            log.setStrOffset(firstVisiblePosition + "");
            log.setStrItemPos(0 + "");
        } else {
            // offset is the absolute position and itemPos is relative to the first visible row:
            // position 5 with first visible 3 gives offset "5" and itemPos "2".
            position = listView.getPositionForView(view);
            log.setStrOffset(position + "");
            log.setStrItemPos((position - firstVisiblePosition) + "");
        }
        log.setStrBlockID("LIST");
        log.setStrPointX(pointX + "");
        log.setStrPointY(pointY + "");
        log.setStrFrom(fromID);
    }

    public LogBean recordLoadSuccess(String videoUrl, boolean shouldRecord, String pageID) {
        // Error code "0" marks success; saving is left to shouldRecord, so recordLoad can save at
        // once and other callers can add fields first.
        LogBean log = buildSimpleLog("onComplete", false, pageID);
        log.setStrUrl(videoUrl);
        log.setStrErrCode("0");
        if (shouldRecord)
            log.save(log);
        return log;
    }
}
