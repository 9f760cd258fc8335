/*
 * Sets up the app's local database through the static BaseDbBean calls. Constructing an instance
 * sets the database file name and version, so they are in place before initTables registers the
 * five table classes and then two upgrade steps. Each upgrade step is a List<Object> whose entries
 * can be raw SQL strings or table classes.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.upgrade;

import android.content.Context;

import com.peldavan.mediaplayer.bean.TabHeartBeatBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableCourseInfoBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableVerticalVideo;

import db.utils.BaseDbBean;

import java.util.ArrayList;
import java.util.List;

public class DbInitializer {

    public DbInitializer() {
        //设置数据库文件名与版本
        BaseDbBean.setDBConfig("xuetangcloud.db", 3);
    }

    /**
     * The upgrade step under key 1 adds one TEXT column to xt_chapter, given as a plain SQL
     * string.
     */
    private void addDownloadColumn(){
        //以字符串的形式设置数据库升级手动执行的SQL语句
        List<Object> sqlList=new ArrayList<>();
        sqlList.add("ALTER TABLE xt_chapter ADD strIsDownload TEXT");//给表中添加字段
        BaseDbBean.setDBUpgrade(1, sqlList);//数据库升级按照指定的SQL语句升级数据库
    }

    /**
     * The upgrade step under key 2 passes the TabHeartBeatBean class rather than SQL text.
     */
    private void registerHeartBeatTable(){
        //通过实体类的方式设置数据库升级
        List<Object> sqlList=new ArrayList<>();
        sqlList.add(TabHeartBeatBean.class);
        BaseDbBean.setDBUpgrade(2, sqlList);
    }

    public void initTables(Context application){
        // 初始化表
        BaseDbBean.init(application, TableDownloadBean.class);
        BaseDbBean.init(application, TabCourseChapterBean.class);
        BaseDbBean.init(application, TableVerticalVideo.class);
        BaseDbBean.init(application, TableCourseInfoBean.class);
        BaseDbBean.init(application, TabHeartBeatBean.class);

        addDownloadColumn();
        registerHeartBeatTable();
    }

}
