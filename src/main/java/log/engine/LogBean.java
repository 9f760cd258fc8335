/*
 * Holds the fields of one tracking event and, through save, turns an event into JSON, appends it
 * to the live log file and decides whether to upload. save reads its limits from the
 * UploadLogStrategyBean singleton and writes through Log2File unless the JSON contains a skipped
 * page ID. It then either moves the live file into the cache directory with backLogFile and
 * uploads, or uploads early once the cached logs reach the size limit. The static flags SAVE and
 * IS_WRITE_FILE are shared by all instances, and preferences carry the cache path under
 * "logDirPath" and the last successful upload time under "sp_last_upload_log_time".
 */
package log.engine;

import android.text.TextUtils;

import config.bean.Config;
import config.bean.ConfigBean;
import config.bean.DeviceRegistrar;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import log.engine.callback.UploadCallback;

import org.json.JSONException;

import gallanix.utils.FileUtils2;
import gallanix.utils.LogUtils;
import gallanix.utils.PreferenceUtils;

public class LogBean implements Serializable {

    private static final long serialVersionUID = -898936497198541946L;

    /**
     * Set to true just before an upload starts and back to false by either upload callback; while
     * it is true, save starts no new upload.
     */
    public static volatile boolean SAVE = false;
    /**
     * Set to true around the write in save and around the move in backLogFile; backLogFile does
     * not move the file while it is true.
     */
    public static volatile boolean IS_WRITE_FILE = false;

    private String pageID;// 页面ID
    private String strSeqNum;// 事件序列号
    private String strEventType;// 事件类型
    private String strElementID;// 点击元素ID
    private String strBlockID;// 点击区块ID
    private String strUrl;// 跳转地址
    private String strTimeZone;// 时区
    private String strTimeStamp;// 时间戳
    private String strHasNetWork;// 是否有网络
    private String strNetWorkStatus;// 网络状态
    private String strIP;
    private String strOrientation;// 屏幕方向
    private String strPointX;// X坐标
    private String strPointY;// Y坐标
    private String strFrom;// 跳转来源页面
    private String strTo;// 跳转目的页面
    private String strStartPos;// 开始位置
    private String strEndPos;// 结束位置
    private String strVideoLen;// 视频时长
    private String strCurrentSubTitleType;// 当前字幕语言类型
    private String strAllSubTitleType;// 可切换字幕语言
    private String strDefinition;// 当前视频清晰度
    private String strSpeed;// 网络速度
    private String strSession;
    private String strStartVid;// 起始视频ID
    private String strEndVid;// 目标视频ID
    private String strUUID;// 设备UUID
    private String strUID;// 用户ID
    private String strItemPos;// 列表项位置
    private String strErrCode;// 错误代码
    private String strErrMsg;// 错误消息
    private String strOffset;// 分页偏移量
    private String strLimit;// 查询返回数量
    private String strBannerPos;// Banner序号
    private String strBannerType;// Banner类型
    private String strBannerResource;// Banner图片资源
    private String strBannerUrl;// Banner跳转地址

    /**
     * Moves the live log file into the cache directory, named by the current millisecond time plus
     * ".log" (a time of 12345 gives "12345.log"). It acts only when the file exists, is not empty
     * and no write is flagged. It also stores the cache file's parent directory under
     * "logDirPath", which save later measures to decide on uploads.
     */
    private void backLogFile() {
        // Same directory and file name that Log2File writes to, so this is the file that save has
        // been appending to.
        File file = FileUtils2.createFile(Log2File.DIR_LOG_PATH,
                Log2File.FILE_NAME_LOG_DATA);

        File cacheDir = new File(Log2File.LOG_CACHE_DIR);

        if (file.exists() && file.length() > 0 && IS_WRITE_FILE == false) {
            IS_WRITE_FILE = true;
            // 移到缓存目录
            File cacheLogFile = FileUtils2.createFile(cacheDir.getAbsolutePath(),
                    System.currentTimeMillis() + ".log");

            // 保存日志文件路径
            PreferenceUtils.setPrefString(ConfigBean.getInstance().getContext(), "logDirPath", cacheLogFile.getParent());

            // Any file already under the new name is deleted first, so the rename has a free
            // target.
            if (cacheLogFile.exists()) {
                cacheLogFile.delete();
            }

            file.renameTo(cacheLogFile);


            // Cleared once the move is done so later writes and moves can proceed.
            IS_WRITE_FILE = false;
        }

    }

    /**
     * Registers the device first when the "uploadUUIDSucc" preference is not yet true, then starts
     * a background upload to the logs endpoint. SAVE stays true until a callback runs. Success
     * records the current time, which restarts the interval counted in save; failure only clears
     * SAVE, so a later save can try again.
     */
    private void uploadZipFile() {
        // UUID未上报的话，上报UUID
        boolean isUUIDSucc = PreferenceUtils.getPrefBoolean(ConfigBean.getInstance().getContext(),
                "uploadUUIDSucc", false);
        if (!isUUIDSucc) {
            // Endpoint is Config.BASE_URL_API plus the device path.
            String url = Config.BASE_URL_API + "/api/v2/device";
            DeviceRegistrar.registerDevice(url);
        }
        // Endpoint is Config.BASE_URL_API plus the logs path.
        String url = Config.BASE_URL_API + "/api/v2/logs";
        SAVE = true;
        LogUploader.uploadInBackground(url, new UploadCallback() {
            @Override
            public void onSuccess() {
                SAVE = false;
                // 记录上次上传日志时间
                PreferenceUtils.setPrefLong(ConfigBean.getInstance().getContext(), "sp_last_upload_log_time",
                        System.currentTimeMillis());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                SAVE = false;
            }
        });
    }

    String getPageID() {
        return pageID;
    }

    String getStrAllSubTitleType() {
        return strAllSubTitleType;
    }

    String getStrBannerPos() {
        return strBannerPos;
    }

    String getStrBannerResource() {
        return strBannerResource;
    }

    String getStrBannerType() {
        return strBannerType;
    }

    String getStrBannerUrl() {
        return strBannerUrl;
    }

    String getStrBlockID() {
        return strBlockID;
    }

    String getStrCurrentSubTitleType() {
        return strCurrentSubTitleType;
    }

    String getStrDefinition() {
        return strDefinition;
    }

    String getStrElementID() {
        return strElementID;
    }

    String getStrEndPos() {
        return strEndPos;
    }

    String getStrEndVid() {
        return strEndVid;
    }

    String getStrErrCode() {
        return strErrCode;
    }

    String getStrErrMsg() {
        return strErrMsg;
    }

    String getStrEventType() {
        return strEventType;
    }

    String getStrFrom() {
        return strFrom;
    }

    String getStrHasNetWork() {
        return strHasNetWork;
    }

    String getStrIP() {
        return strIP;
    }

    String getStrItemPos() {
        return strItemPos;
    }

    String getStrLimit() {
        return strLimit;
    }

    String getStrNetWorkStatus() {
        return strNetWorkStatus;
    }

    String getStrOffset() {
        return strOffset;
    }

    String getStrOrientation() {
        return strOrientation;
    }

    String getStrPointX() {
        return strPointX;
    }

    String getStrPointY() {
        return strPointY;
    }

    String getStrSeqNum() {
        return strSeqNum;
    }

    /**
     * A null or empty session set on this bean falls back to the one held by ConfigBean.
     */
    public String getStrSession() {
        return TextUtils.isEmpty(strSession)?ConfigBean.getInstance().getStrSession():strSession;
    }

    String getStrSpeed() {
        return strSpeed;
    }

    String getStrStartPos() {
        return strStartPos;
    }

    String getStrStartVid() {
        return strStartVid;
    }

    String getStrTimeStamp() {
        return strTimeStamp;
    }

    String getStrTimeZone() {
        return strTimeZone;
    }

    String getStrTo() {
        return strTo;
    }

    /**
     * A null or empty user ID falls back to the one held by ConfigBean.
     */
    public String getStrUID() {
        return TextUtils.isEmpty(strUID)?ConfigBean.getInstance().getStrUID():strUID;
    }

    /**
     * A null or empty device UUID falls back to the one held by ConfigBean.
     */
    public String getStrUUID() {
        return TextUtils.isEmpty(strUUID)?ConfigBean.getInstance().getStrUUID():strUUID;
    }

    String getStrUrl() {
        return strUrl;
    }

    String getStrVideoLen() {
        return strVideoLen;
    }

    /**
     * 保存日志
     */
    public void save(LogBean logBean) {
        // Any exception, from building the JSON, touching files or parsing the interval, is logged
        // and swallowed here, so callers of save never see one.
        try {
            // The argument is serialised, not this instance; the JSON string is both written and
            // checked against the skip list.
            String strJsonLog = LogJsonBuilder
                    .toJson(logBean);

            // 打印日志
            LogUtils.d(strJsonLog);

            // 日志大小限制，未设置时默认30
            int size = UploadLogStrategyBean.getInstance().getLongSize();
            // A size limit of 0 means it was never set, so 30 is used for the write and for the
            // upload check further down.
            size = size == 0?30:size;

            // 验证跳过的页面的ID
            boolean bContinue = true;
            // The skip test is a plain substring match on the whole JSON text, so a skip entry
            // "p7" also matches an event whose JSON contains "p77". A skipped event is only kept
            // out of the file; the upload checks below still run.
            ArrayList<String> skipPageList = UploadLogStrategyBean.getInstance().getStrSkipPageList();
            if (skipPageList != null && skipPageList.size() != 0) {
                for (String skipStr : skipPageList) {
                    if (strJsonLog.contains(skipStr)) {
                        bContinue = false;
                    }
                }
            } else {
                bContinue = true;
            }

            if (bContinue) {
                // Flagged during the write so that backLogFile, reached from another save, leaves
                // the live file in place until the line is appended.
                IS_WRITE_FILE = true;
                Log2File.log2File(strJsonLog, size);
                IS_WRITE_FILE = false;
            }

            // Empty until backLogFile has moved a file into the cache at least once.
            String strSavePath = PreferenceUtils.getPrefString(ConfigBean.getInstance().getContext(), "logDirPath", "");


            // The cached size is reduced by integer division by 1000 before it is compared with
            // the limit, so a total below 1000 counts as 0; for example 2500 becomes 2.
            long logFileSize = FileUtils2
                    .getSize(strSavePath);

            // 缓存日志大小
            logFileSize = logFileSize / 1000;

            // A default of 0 makes the time since the last upload equal the current time, so the
            // interval test passes on the first check.
            long uploadTime = PreferenceUtils.getPrefLong(ConfigBean.getInstance().getContext(), "sp_last_upload_log_time", 0);

            long sinceLastUpload = System.currentTimeMillis() - uploadTime;

            // The interval is a string of seconds; "60" gives 60000 ms. A value that is not a
            // number makes Long.parseLong throw, and the catch below logs it, so no upload check
            // happens for this save.
            String strUploadIntervalTime = UploadLogStrategyBean.getInstance().getStrIntervalTime();

            // 上传间隔默认180秒
            long intervalSeconds = Long.parseLong(TextUtils.isEmpty(strUploadIntervalTime) ? "180" : strUploadIntervalTime);

            // Time-based upload. It needs the interval to have passed since the last successful
            // upload and no upload already running. A last-upload time of 0 means the first check
            // always passes the interval test.
            if (sinceLastUpload >= (intervalSeconds * 1000) && SAVE == false) {
                // When the cache measures 0 and no write is flagged, the live file is moved into
                // the cache, and the path and size are read again because backLogFile may have
                // just stored "logDirPath".
                if (logFileSize == 0 && IS_WRITE_FILE == false) {
                    backLogFile();
                    strSavePath = PreferenceUtils.getPrefString(ConfigBean.getInstance().getContext(), "logDirPath", "");
                    logFileSize = FileUtils2.getSize(strSavePath) / 1000;
                }

                // Uploads only if the cache holds at least 1000 before the division, so an empty
                // cache does not start an upload.
                if (logFileSize > 0) {
                    uploadZipFile();
                }
            } else if (!TextUtils.isEmpty(strSavePath) && logFileSize >= size && SAVE == false) {
                // Before the interval has passed, an upload still starts when a cache path is
                // known and its reduced size reaches the limit; with the default limit of 30, a
                // cache of 30500 gives 30, which is enough.
                uploadZipFile();
            }

        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    public void setStrAllSubTitleType(String strAllSubTitleType) {
        this.strAllSubTitleType = strAllSubTitleType;
    }

    public void setStrBannerPos(String strBannerPos) {
        this.strBannerPos = strBannerPos;
    }

    public void setStrBannerResource(String strBannerResource) {
        this.strBannerResource = strBannerResource;
    }

    public void setStrBannerType(String strBannerType) {
        this.strBannerType = strBannerType;
    }

    public void setStrBannerUrl(String strBannerUrl) {
        this.strBannerUrl = strBannerUrl;
    }

    public void setStrBlockID(String strBlockID) {
        this.strBlockID = strBlockID;
    }

    public void setStrCurrentSubTitleType(String strCurrentSubTitleType) {
        this.strCurrentSubTitleType = strCurrentSubTitleType;
    }

    public void setStrDefinition(String strDefinition) {
        this.strDefinition = strDefinition;
    }

    public void setStrElementID(String strElementID) {
        this.strElementID = strElementID;
    }

    public void setStrEndPos(String strEndPos) {
        this.strEndPos = strEndPos;
    }

    public void setStrEndVid(String strEndVid) {
        this.strEndVid = strEndVid;
    }

    public void setStrErrCode(String strErrCode) {
        this.strErrCode = strErrCode;
    }

    public void setStrErrMsg(String strErrMsg) {
        this.strErrMsg = strErrMsg;
    }

    public void setStrEventType(String strEventType) {
        this.strEventType = strEventType;
    }

    public void setStrFrom(String from) {
        this.strFrom = from;
    }

    public void setStrHasNetWork(String strHasNetWork) {
        this.strHasNetWork = strHasNetWork;
    }

    public void setStrIP(String strIP) {
        this.strIP = strIP;
    }

    public void setStrItemPos(String strItemPos) {
        this.strItemPos = strItemPos;
    }

    public void setStrLimit(String strLimit) {
        this.strLimit = strLimit;
    }

    public void setStrNetWorkStatus(String strNetWorkStatus) {
        this.strNetWorkStatus = strNetWorkStatus;
    }

    public void setStrOffset(String strOffset) {
        this.strOffset = strOffset;
    }

    public void setStrOrientation(String strOrientation) {
        this.strOrientation = strOrientation;
    }

    public void setStrPointX(String strPointX) {
        this.strPointX = strPointX;
    }

    public void setStrPointY(String strPointY) {
        this.strPointY = strPointY;
    }

    public void setStrSeqNum(String strSeqNum) {
        this.strSeqNum = strSeqNum;
    }

    void setStrSession(String strSession) {
        this.strSession = strSession;
    }

    public void setStrSpeed(String strSpeed) {
        this.strSpeed = strSpeed;
    }

    public void setStrStartPos(String strStartPos) {
        this.strStartPos = strStartPos;
    }

    public void setStrStartVid(String strStartVid) {
        this.strStartVid = strStartVid;
    }

    public void setStrTimeStamp(String strTimeStamp) {
        this.strTimeStamp = strTimeStamp;
    }

    public void setStrTimeZone(String strTimeZone) {
        this.strTimeZone = strTimeZone;
    }

    public void setStrTo(String strTo) {
        this.strTo = strTo;
    }

    public void setStrUID(String strUID) {
        this.strUID = strUID;
    }

    void setStrUUID(String strUUID) {
        this.strUUID = strUUID;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }

    public void setStrVideoLen(String strVideoLen) {
        this.strVideoLen = strVideoLen;
    }

    /**
     * Prints the raw fields, so an empty session, user ID or UUID shows as stored, not as the
     * ConfigBean values the getters fall back to.
     */
    @Override
    public String toString() {
        return "LogBean [strUUID=" + strUUID + ", strUID=" + strUID
                + ", strSession=" + strSession + ", pageID=" + pageID
                + ", strSeqNum=" + strSeqNum + ", strEventType=" + strEventType
                + ", strElementID=" + strElementID + ", strBlockID=" + strBlockID
                + ", strUrl=" + strUrl + ", strTimeZone=" + strTimeZone
                + ", strTimeStamp=" + strTimeStamp + ", strHasNetWork="
                + strHasNetWork + ", strNetWorkStatus=" + strNetWorkStatus
                + ", strIP=" + strIP + ", strOrientation=" + strOrientation
                + ", strPointX=" + strPointX + ", strPointY=" + strPointY
                + ", strFrom=" + strFrom + ", strTo=" + strTo
                + ", strStartPos=" + strStartPos + ", strEndPos=" + strEndPos
                + ", strVideoLen=" + strVideoLen + ", strCurrentSubTitleType="
                + strCurrentSubTitleType + ", strAllSubTitleType="
                + strAllSubTitleType + ", strDefinition=" + strDefinition
                + ", strSpeed=" + strSpeed + ", strStartVid=" + strStartVid
                + ", strEndVid=" + strEndVid + ", strItemPos=" + strItemPos
                + ", strOffset=" + strOffset + ", strLimit=" + strLimit
                + ", strErrCode=" + strErrCode + ", strErrMsg=" + strErrMsg
                + ", strBannerPos=" + strBannerPos + ", strBannerType="
                + strBannerType + ", strBannerResource=" + strBannerResource
                + ", strBannerUrl=" + strBannerUrl + "]";
    }
}
