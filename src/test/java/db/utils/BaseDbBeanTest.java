/*
 * Exercises the BaseDbBean table layer on a real SQLite file under Robolectric. It covers upsert
 * by key, ordered queries, a table created on first use without init, change notices delivered
 * through a Handler, and versioned upgrade steps. Every test calls setDBConfig before init. The
 * upgrade test switches to its own file so that its version history starts from nothing.
 */
package db.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.peldavan.mediaplayer.bean.TabHeartBeatBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.download.VisitInfoBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableVisitRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseDbBeanTest {

    private Application app;

    /**
     * Runs before each test, pointing the layer at version 3 of the chapter database with the
     * chapter table registered.
     */
    @Before
    public void openDatabase() {
        app = RuntimeEnvironment.getApplication();
        BaseDbBean.setDBConfig("xuetangcloud.db", 3);
        BaseDbBean.init(app, TabCourseChapterBean.class);
    }

    /**
     * Builds an unsaved chapter whose unionKey joins the two ids with '#', so ("c1", "ch1") gives
     * "c1#ch1", the value the tests pass as the key to insert. The fixed intVersion lets the test
     * check that a non-string column round-trips.
     */
    private static TabCourseChapterBean chapter(String courseId, String chapterId, String name) {
        TabCourseChapterBean bean = new TabCourseChapterBean();
        bean.setStrCourseID(courseId);
        bean.setStrChapterID(chapterId);
        bean.setStrChapterName(name);
        bean.setUnionKey(courseId + "#" + chapterId);
        bean.setIntVersion(650);
        return bean;
    }

    @Test
    public void insertWithTheSameKeyUpdatesAndQueryReturnsTheRows() {
        // With true as the first argument an existing row may be replaced. The key may be a full
        // where clause or a bare column name.
        assertTrue(chapter("c1", "ch1", "第一章").insert(true, "unionKey = ?", "c1#ch1"));
        assertTrue(chapter("c1", "ch2", "第二章").insert(true, "unionKey", "c1#ch2"));
        // the same key, once as a where clause and once as a bare column, updates the row
        assertTrue(chapter("c1", "ch1", "绪论").insert(true, "unionKey= ? ", "c1#ch1"));
        // With false, a key that already exists is not written and insert returns false, so the
        // name stays "绪论".
        assertFalse(chapter("c1", "ch1", "未写入").insert(false, "unionKey", "c1#ch1"));

        // The last argument orders by chapter id, which puts the renamed ch1 before ch2.
        ArrayList<TabCourseChapterBean> rows = new TabCourseChapterBean().query(null, "strCourseID = ?",
                new String[]{"c1"}, null, null, TabCourseChapterBean.COLUMN_CHAPTER_ID);
        // Four inserts leave two rows: the third replaced ch1 and the fourth was refused.
        assertEquals(2, rows.size());
        assertEquals("绪论", rows.get(0).getStrChapterName());
        assertEquals(650, rows.get(0).getIntVersion());
        assertEquals("第二章", rows.get(1).getStrChapterName());
        // A selection that matches nothing gives an empty list, not null.
        assertEquals(0, new TabCourseChapterBean().query(null, "strCourseID = ?", new String[]{"c9"}, null, null, null).size());

        // a table that no init names is created on first use
        VisitInfoBean info = new VisitInfoBean("u1", "课程", "course");
        // needRefresh is true before any save. After saveOne it is false, because the second save
        // falls within the 60000 ms interval.
        info.setRefreshInterval(60000);
        assertTrue(info.needRefresh());
        // Saving the same union key again updates the row, leaving one row that holds the latest
        // name.
        assertTrue(new TableVisitRecord().saveOne(info));
        info.setName("课程二");
        assertTrue(new TableVisitRecord().saveOne(info));
        assertFalse(info.needRefresh());
        assertEquals(1, new TableVisitRecord().query(null, null, null, null, null, null).size());
        assertEquals("课程二", new TableVisitRecord().findByUnionKey("u1").getName());
    }

    @Test
    public void observerHearsEachChangeOnItsHandler() {
        final List<Integer> types = new ArrayList<>();
        final List<Object> beans = new ArrayList<>();
        // onDataChanged runs on this main-looper Handler. Notices are queued there and arrive only
        // when the looper is idled.
        TableDataListener<TabCourseChapterBean> listener = new TableDataListener<TabCourseChapterBean>(new Handler(Looper.getMainLooper())) {
            @Override
            public void onDataChanged(int type, TabCourseChapterBean data) {
                types.add(type);
                beans.add(data);
            }
        };
        TabCourseChapterBean.registerContentObserver(TabCourseChapterBean.TABLE_NAME, listener);

        TabCourseChapterBean first = chapter("c1", "ch1", "第一章");
        first.insert(true, "unionKey", first.unionKey);
        // insert returns before the listener runs, because the notice is posted rather than
        // delivered in the same call.
        assertTrue(types.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(1), types);
        assertSame(first, beans.get(0));

        first.insert(true, "unionKey", first.unionKey);
        DBUtils.insertAll(Arrays.asList(chapter("c2", "ch1", "甲"), chapter("c2", "ch2", "乙")));
        // rawDelete returns the number of rows removed, here the two c2 chapters.
        assertEquals(2, new TabCourseChapterBean().rawDelete("strCourseID = ?", new String[]{"c2"}));
        first.delete();
        shadowOf(Looper.getMainLooper()).idle();
        // The type codes seen are: 1 for the first new row; 5 when first is inserted again over
        // its own row; 1 and 1 for the two new rows from insertAll; 4 for rawDelete; and 2 for
        // delete.
        assertEquals(Arrays.asList(1, 5, 1, 1, 4, 2), types);
        assertEquals(0, new TabCourseChapterBean().query(null, null, null, null, null, null).size());

        // After unregistering, nothing more is delivered, so the count stays at six.
        TabCourseChapterBean.unregisterContentObserver(TabCourseChapterBean.TABLE_NAME, listener);
        chapter("c3", "ch1", "丙").insert(true, "unionKey", "c3#ch1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, types.size());
    }

    @Test
    public void upgradeStepsRunOnceForTheVersionsPassed() {
        // A fresh file at version 1 has the table but no rows.
        BaseDbBean.setDBConfig("upgrade.db", 1);
        BaseDbBean.init(app, TabCourseChapterBean.class);
        assertEquals(0, new TabCourseChapterBean().query(null, null, null, null, null, null).size());

        BaseDbBean.setDBConfig("upgrade.db", 3);
        // Each step is a target version with a list of SQL strings to run or bean classes whose
        // tables get created.
        BaseDbBean.setDBUpgrade(1, Arrays.<Object>asList("INSERT INTO xt_chapter (unionKey, strCourseID) VALUES ('v1', 'c1')"));
        BaseDbBean.setDBUpgrade(2, Arrays.<Object>asList(TabHeartBeatBean.class));
        BaseDbBean.setDBUpgrade(3, Arrays.<Object>asList("INSERT INTO xt_chapter (unionKey, strCourseID) VALUES ('v3', 'c1')"));
        // Moving from 1 to 3 runs only the steps for versions 2 and 3, since the file is already
        // at 1. So 'v3' is inserted and 'v1' is not, giving one row.
        assertEquals(1, new TabCourseChapterBean().query(null, null, null, null, null, null).size());
        // Setting the same version again runs no step, so 'v3' is not inserted a second time.
        BaseDbBean.setDBConfig("upgrade.db", 3);
        assertEquals(1, new TabCourseChapterBean().query(null, null, null, null, null, null).size());

        // Opens the file directly, read-only, to confirm in sqlite_master that step 2 created the
        // heartbeat table.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("upgrade.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{TabHeartBeatBean.TABLE_NAME});
        assertTrue(cursor.moveToFirst());
        cursor.close();
        db.close();
    }
}
