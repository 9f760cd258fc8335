/*
 * Holds the log upload strategy as one process-wide instance that save in LogBean reads on every
 * event. It carries the upload interval, the size limit, the page IDs whose events are not
 * written, and two upload flags, and setUploadLogStrategyBean replaces all of them in one call.
 */
package log.engine;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadLogStrategyBean implements Serializable {

    private static final long serialVersionUID = -2155707513773245762L;

    private boolean isOnLaunchUpload;//开机上报
    private boolean isWifiUpload;//wifi环境上报
    /**
     * Parsed as seconds by LogBean.save; null or empty means 180.
     */
    private String strIntervalTime;// 上报时间间隔
    /**
     * Each entry is matched as a substring against an event's JSON; null or empty skips nothing.
     */
    private ArrayList<String> strSkipPageList;//跳过记录日志的页面ID
    /**
     * 0 is treated as unset and replaced by 30 in LogBean.save, where it limits the write and is
     * compared with the cached size divided by 1000.
     */
    private int longSize;  //日志大小限制

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final UploadLogStrategyBean mUploadLogStrategyBean = new UploadLogStrategyBean();

    private UploadLogStrategyBean(){}

    public static final synchronized UploadLogStrategyBean getInstance(){
        return mUploadLogStrategyBean;
    }

    public int getLongSize() {
        return longSize;
    }

    public String getStrIntervalTime() {
        return strIntervalTime;
    }

    public ArrayList<String> getStrSkipPageList() {
        return strSkipPageList;
    }

    public boolean isOnLaunchUpload() {
        return isOnLaunchUpload;
    }

    public boolean isWifiUpload() {
        return isWifiUpload;
    }

    public void setLongSize(int longSize) {
        this.longSize = longSize;
    }

    public void setOnLaunchUpload(boolean onLaunchUpload) {
        isOnLaunchUpload = onLaunchUpload;
    }

    public void setStrIntervalTime(String strIntervalTime) {
        this.strIntervalTime = strIntervalTime;
    }

    public void setStrSkipPageList(ArrayList<String> strSkipPageList) {
        this.strSkipPageList = strSkipPageList;
    }

    public void setUploadLogStrategyBean(boolean isOnLaunchUpload,
                                         boolean isWifiUpload, int longSize, String strIntervalTime, ArrayList<String> strSkipPageList) {
        setOnLaunchUpload(isOnLaunchUpload);
        setWifiUpload(isWifiUpload);
        setLongSize(longSize);
        setStrIntervalTime(strIntervalTime);
        setStrSkipPageList(strSkipPageList);
    }

    public void setWifiUpload(boolean isWifiUpload) {
        this.isWifiUpload = isWifiUpload;
    }

}
