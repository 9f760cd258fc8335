/*
 * Checks what BaseApplication sets up at start, before any screen opens: a device id that survives
 * a later start, the database and its tables, the storage folders, the API base taken from a saved
 * login's domain, and the upgrade of a first-version database. A later start is played by calling
 * app.onCreate again on the running application. Each assertion then reads the static state that
 * the latest onCreate left in Config.BASE_URL_API, UserSession and MyStorageManager.
 */
package com.peldavan.mobile.xuetangxcloud.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldavan.mediaplayer.utils.ConstantUtils;
import com.peldavan.mobile.xuetangxcloud.JobSupport;
import com.peldavan.mobile.xuetangxcloud.model.table.TabCourseChapterBean;
import com.peldavan.mobile.xuetangxcloud.model.table.TableDownloadBean;
import com.peldavan.mobile.xuetangxcloud.util.MyStorageManager;
import com.peldavan.mobile.xuetangxcloud.util.SPUserUtils;
import com.peldavan.mobile.xuetangxcloud.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import config.bean.Config;

/**
 * Jobs 1 and 42: what the application prepares at start, before any screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobTest {

    /**
     * The application Robolectric built for the test, cast to BaseApplication so its onCreate can
     * be called again as a later start.
     */
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    /**
     * Lists the table names of xuetangcloud.db from sqlite_master. It opens the file read-only, so
     * it works only after the app has created the database. It closes the cursor and the database
     * before returning.
     */
    private Set<String> tables() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("xuetangcloud.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Set<String> names = new HashSet<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return names;
    }

    @Test
    public void startGivesTheDeviceIdTheDatabaseTablesAndTheStorageFolders() {
        String deviceId = UserSession.getDeviceId();
        assertFalse(deviceId.isEmpty());
        // With no saved login the base is just the scheme, which is what Config.setDomin("")
        // gives; the field itself starts as the empty string.
        assertEquals("https://", Config.BASE_URL_API);
        assertTrue(new File(MyStorageManager.currentPath).isDirectory());
        assertTrue(new File(MyStorageManager.currentPath, ConstantUtils.P_VIDEO).isDirectory());

        // the database opens on first use with every table of the app
        assertEquals(0, new TableDownloadBean().query(null, null, null, null, null, null).size());
        // Read only after the query above, because the database is created on that first use.
        assertTrue(tables().containsAll(Arrays.asList("T_DOWNLOAD", "xt_chapter", "xt_vertical", "xt_course_info", "xt_heartbeat_info")));

        // the next start keeps the device id
        app.onCreate();
        // The device id read after the second onCreate must equal the first one.
        assertEquals(deviceId, UserSession.getDeviceId());
    }

    @Test
    public void startWithASavedLoginSetsItsDomainAndAnExpiredLoginIsDropped() throws Exception {
        // signIn stores a login through the login screen. setDomin("") then clears the base, so
        // the assertion after onCreate shows that the start itself rebuilt the base from the saved
        // login.
        JobSupport.startServer();
        JobSupport.signIn("demo", "s001", "pass001");
        SPUserUtils store = new SPUserUtils(app);
        Config.setDomin("");
        app.onCreate();
        assertEquals("https://demo.cloudcourse.example", Config.BASE_URL_API);

        // Backdates the login stamp by expires_in seconds plus 60, in milliseconds. If expires_in
        // were "7200", the stamp would lie 7260 s (7,260,000 ms) in the past, so the next start
        // sees the login as expired.
        store.putLong(SPUserUtils.KEY_LOGIN_TIMESTAMP, System.currentTimeMillis() - (Long.parseLong(store.getUserInfo().getExpires_in()) + 60) * 1000);
        app.onCreate();
        // An expired login is dropped: the base falls back to the bare scheme and the access token
        // reads as empty.
        assertEquals("https://", Config.BASE_URL_API);
        assertEquals("", UserSession.getAccessToken());
    }

    @Test
    public void databaseOfTheFirstVersionGetsTheDownloadColumnAndTheHeartbeatTable() {
        // Builds a version-1 file by hand: an xt_chapter table without the strIsDownload column,
        // and no heartbeat table.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("xuetangcloud.db"), null);
        old.execSQL("CREATE TABLE xt_chapter (_id INTEGER PRIMARY KEY AUTOINCREMENT, unionKey TEXT UNIQUE, strCourseID TEXT,"
                + " strChapterID TEXT, strChapterName TEXT, strSequenceJson TEXT, strVersion INTEGER DEFAULT -1)");
        // Stores 1 as the file's user_version and closes it before onCreate reopens it.
        old.setVersion(1);
        old.close();
        app.onCreate();

        TabCourseChapterBean chapter = new TabCourseChapterBean();
        chapter.setStrIsDownload("1");
        // The insert succeeds and reads back "1" only if the upgrade added strIsDownload to the
        // old table; unionKey is the insert's unique key.
        assertTrue(chapter.insert(true, "unionKey", chapter.unionKey));
        assertEquals("1", ((TabCourseChapterBean) new TabCourseChapterBean().query(null, null, null, null, null, null).get(0)).getStrIsDownload());
        // The heartbeat table, absent from the version-1 file, exists after the upgrade.
        assertTrue(tables().contains("xt_heartbeat_info"));
    }
}
