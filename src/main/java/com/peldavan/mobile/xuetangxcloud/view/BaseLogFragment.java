/*
 * Fragment counterpart of BaseLogActivity's logging methods: each forwards to the LogRecorder
 * singleton with this fragment's own pageID. Click and item logs take the touch position stored by
 * the host activity. The host is cast to BaseLogActivity, so it must extend that class. While
 * detached, getActivity is null, and the touch-based methods return null or do nothing. The page,
 * error and success logs do not use the host and always reach LogRecorder.
 */
package com.peldavan.mobile.xuetangxcloud.view;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.peldavan.mobile.xuetangxcloud.view.widget.log.LogRecorder;

import log.engine.LogBean;

public class BaseLogFragment extends Fragment {
    /**
     * Kept separate from the host's pageID, so logs from a fragment carry the fragment's page even
     * when the activity's differs.
     */
    public String pageID = "default";

    public LogBean addClickLog(String eventType, String elementId, String blockId, String fromId, String toId, boolean shouldRecord) {
        // Callers must handle a null result, which is returned when the fragment has no host.
        return getActivity() == null ? null : LogRecorder.getInstance().recordNavigation(eventType, elementId, blockId, fromId, toId, shouldRecord, pageID, ((BaseLogActivity) getActivity()).pointX,
                ((BaseLogActivity) getActivity()).pointY);
    }

    /**
     * Uses the caller's pageId instead of this fragment's pageID.
     */
    public LogBean addClickLogWithPage(String eventType, String pageId, String elementId, String blockId, String fromId, String toId, boolean shouldRecord) {
        return getActivity() == null ? null : LogRecorder.getInstance().recordElementEvent(eventType, pageId, elementId, blockId, fromId, toId, shouldRecord, ((BaseLogActivity) getActivity()).pointX,
                ((BaseLogActivity) getActivity()).pointY);
    }

    public LogBean addClickLog(String elementId, String blockId, String fromId, String toId, boolean shouldRecord) {
        return getActivity() == null ? null : LogRecorder.getInstance().recordElementClick(elementId, blockId, fromId, toId, shouldRecord, pageID, ((BaseLogActivity) getActivity()).pointX,
                ((BaseLogActivity) getActivity()).pointY);
    }

    public LogBean addClickLog(String eventType, String fromId, String toId, boolean shouldRecord) {
        return getActivity() == null ? null : LogRecorder.getInstance().recordMove(eventType, fromId, toId, shouldRecord, pageID, ((BaseLogActivity) getActivity()).pointX,
                ((BaseLogActivity) getActivity()).pointY);
    }

    public LogBean addItemLog(RecyclerView recyclerView, View view, boolean isTrack) {
        return getActivity() == null ? null : LogRecorder.getInstance().recordRecyclerClick(recyclerView, view, isTrack, pageID, ((BaseLogActivity) getActivity()).pointX,
                ((BaseLogActivity) getActivity()).pointY);
    }

    /**
     * Fills the given bean in place; when detached, the bean is left unchanged.
     */
    public void addItemLog(LogBean bean, RecyclerView recyclerView, View view) {
        if (getActivity() != null)
            LogRecorder.getInstance().fillRecyclerFields(bean, recyclerView, view, pageID, ((BaseLogActivity) getActivity()).pointX,
                    ((BaseLogActivity) getActivity()).pointY);
    }

    public LogBean addItemLog(ListView listView, View view, boolean isTrack) {
        return getActivity() == null ? null : LogRecorder.getInstance().recordListClick(listView, view, isTrack, pageID, ((BaseLogActivity) getActivity()).pointX,
                ((BaseLogActivity) getActivity()).pointY);
    }

    public void addItemLog(LogBean bean, ListView listView, View view) {
        if (getActivity() != null)
            LogRecorder.getInstance().fillListFields(bean, listView, view, pageID, ((BaseLogActivity) getActivity()).pointX,
                    ((BaseLogActivity) getActivity()).pointY);
    }

    /**
     * Needs no host, so it works before attachment and after detachment.
     */
    public LogBean onPageLog(String action, boolean enter) {
        return LogRecorder.getInstance().buildSimpleLog(action, enter, pageID);
    }

    public void saveReqErrLog(int errCode, String errMsg, String url) {
        LogRecorder.getInstance().recordLoadError(errCode, errMsg, url, pageID);
    }

    public LogBean saveReqSuccLog(String param, boolean isStart) {
        return LogRecorder.getInstance().recordLoadSuccess(param, isStart, pageID);
    }

    /**
     * Shorthand that marks the success log as a start by passing isStart true.
     */
    public void saveReqSuccLog(String param) {
        saveReqSuccLog(param, true);
    }

}
