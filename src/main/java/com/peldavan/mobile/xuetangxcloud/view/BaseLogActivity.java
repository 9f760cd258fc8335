/*
 * Activity base that remembers the last touch coordinates and forwards every log call to the
 * LogRecorder singleton. Each call is tagged with the page id, and click and item logs also carry
 * that touch position. Subclasses set pageID, and fragments read pointX and pointY from their host
 * through BaseLogFragment. Pause and resume are also reported to MobclickAgent.
 */
package com.peldavan.mobile.xuetangxcloud.view;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.peldavan.mobile.xuetangxcloud.view.widget.log.LogRecorder;

import log.engine.LogBean;

/**
 * Base activity that records log events with the last touch position
 */

public class BaseLogActivity extends FragmentActivity {
    public String pageID = "default";
    /**
     * Updated on every dispatched touch, so a log written from a click handler gets the position
     * of the touch that triggered it.
     */
    public float pointX, pointY;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Captured before dispatch because the click handlers run inside super.dispatchTouchEvent
        // and read these fields.
        pointX = event.getX();
        pointY = event.getY();
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception ev) {
            return true;
        }
    }

    public void saveReqErrLog(int errCode, String errMsg, String url) {
        LogRecorder.getInstance().recordLoadError(errCode, errMsg, url, pageID);
    }

    public LogBean saveReqSuccLog(String param, boolean isStart) {
        return LogRecorder.getInstance().recordLoadSuccess(param, isStart, pageID);
    }

    public void saveReqSuccLog(String param) {
        saveReqSuccLog(param, true);
    }

    /**
     * Unlike the other click logs, the page id comes from the caller rather than from pageID.
     */
    public LogBean addClickLogWithPage(String eventType, String pageId, String elementId, String blockId, String fromId, String toId, boolean shouldRecord) {
        return LogRecorder.getInstance().recordElementEvent(eventType, pageId, elementId, blockId, fromId, toId, shouldRecord, pointX, pointY);
    }

    /**
     * Overloads differ only by arity: five arguments record an element click, six with an event
     * type record a navigation, and four record a move.
     */
    public LogBean addClickLog(String elementId, String blockId, String fromId, String toId, boolean shouldRecord) {
        return LogRecorder.getInstance().recordElementClick(elementId, blockId, fromId, toId, shouldRecord, pageID, pointX, pointY);
    }

    public LogBean addClickLog(String eventType, String elementId, String blockId, String fromId, String toId, boolean shouldRecord) {
        return LogRecorder.getInstance().recordNavigation(eventType, elementId, blockId, fromId, toId, shouldRecord, pageID, pointX, pointY);
    }

    public LogBean addClickLog(String eventType, String fromId, String toId, boolean shouldRecord) {
        return LogRecorder.getInstance().recordMove(eventType, fromId, toId, shouldRecord, pageID, pointX, pointY);
    }

    public LogBean addItemLog(RecyclerView recyclerView, View view, boolean isTrack) {
        return LogRecorder.getInstance().recordRecyclerClick(recyclerView, view, isTrack, pageID, pointX, pointY);
    }

    /**
     * Fills an existing LogBean with the recycler item's fields instead of creating a new one.
     */
    public void addItemLog(LogBean bean, RecyclerView recyclerView, View view) {
        LogRecorder.getInstance().fillRecyclerFields(bean, recyclerView, view, pageID, pointX, pointY);
    }

    public LogBean addItemLog(ListView listView, View view, boolean isTrack) {
        return LogRecorder.getInstance().recordListClick(listView, view, isTrack, pageID, pointX, pointY);
    }

    public void addItemLog(LogBean bean, ListView listView, View view) {
        LogRecorder.getInstance().fillListFields(bean, listView, view, pageID, pointX, pointY);
    }

    public LogBean onPageLog(String action, boolean enter) {
        return LogRecorder.getInstance().buildSimpleLog(action, enter, pageID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
