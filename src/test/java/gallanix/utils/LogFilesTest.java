/*
 * Covers device registration state and the rolling log file. DeviceRegistrar.register puts the
 * context into the ConfigBean singleton and keeps one UUID across calls, while giving each call a
 * new session. It also stores the channel in preferences. FileUtils.writeLogFile appends lines to
 * a log file and, once the file passes its limit, moves it into a cache folder whose path it saves
 * under "logDirPath". The FileUtils2 helpers then size, list and delete that folder.
 */
package gallanix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import config.bean.ConfigBean;
import config.bean.DeviceRegistrar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogFilesTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each test starts registered with channel "define", which also makes ConfigBean hold this
        // context.
        DeviceRegistrar.register(context, "define");
    }

    @Test
    public void registerSeedsConfigBeanAndKeepsTheUuidAcrossStarts() {
        ConfigBean bean = ConfigBean.getInstance();
        assertEquals(context, bean.getContext());
        String uuid = bean.getStrUUID();
        String session = bean.getStrSession();
        assertFalse(uuid.isEmpty());
        assertEquals("define", PreferenceUtils.getPrefString(context, "channelID", ""));

        DeviceRegistrar.register(context, "define");
        assertEquals(uuid, bean.getStrUUID());
        // SystemUtils.getDeviceId gives back the same UUID that ConfigBean holds.
        assertEquals(uuid, SystemUtils.getDeviceId());
        assertNotEquals(session, bean.getStrSession());
        // the login's uid, as SPUserUtils mirrors it
        PreferenceUtils.setPrefString(context, "uid", "17");
        // getStrUID reads "uid" from preferences when called, so a value set after register is
        // seen.
        assertEquals("17", bean.getStrUID());
    }

    @Test
    public void writeLogFileMovesAFullFileIntoTheCacheFolder() throws Exception {
        File logFile = FileUtils2.createFile("logdata", "logdata.txt");
        String cacheDir = new File("cachelog").getAbsolutePath();
        // The line is 399 'x' characters, which makes each write 400 bytes, as the 800 after two
        // writes shows.
        String line = new String(new char[399]).replace('\0', 'x');
        FileUtils.writeLogFile(logFile.getAbsolutePath(), line, 1, cacheDir);
        FileUtils.writeLogFile(logFile.getAbsolutePath(), line, 1, cacheDir);
        assertEquals("", PreferenceUtils.getPrefString(context, "logDirPath", ""));
        assertEquals(800, logFile.length());

        // The third write brings the file to 1200 bytes, past the limit set by the argument 1. The
        // whole three-line file then moves to the cache folder and the path is recorded.
        FileUtils.writeLogFile(logFile.getAbsolutePath(), line, 1, cacheDir);
        String logDirPath = PreferenceUtils.getPrefString(context, "logDirPath", "");
        // The recorded folder is the parent that getFile builds inside cacheDir, not cacheDir
        // itself.
        assertEquals(FileUtils2.getFile(cacheDir, "x").getParent(), logDirPath);
        assertFalse(logFile.exists());
        List<File> cached = FileUtils2.listFiles(logDirPath);
        assertEquals(1, cached.size());
        assertEquals(3, Files.readAllLines(cached.get(0).toPath(), StandardCharsets.UTF_8).size());

        // The next write starts a new log file: "{}" plus its line end is 3 bytes.
        FileUtils.writeLogFile(logFile.getAbsolutePath(), "{}", 1, cacheDir);
        assertEquals(3, logFile.length());
        // getSize sums the whole folder, sub-folders included
        File sub = new File(logDirPath, "sub");
        sub.mkdirs();
        Files.write(new File(sub, "a.log").toPath(), new byte[10]);
        // The 1200 moved bytes plus the 10-byte file in the sub-folder.
        assertEquals(1200 + 10, FileUtils2.getSize(logDirPath));
        // An empty path gives 0.
        assertEquals(0, FileUtils2.getSize(""));
        FileUtils2.deleteDir(logDirPath);
        assertFalse(new File(logDirPath).exists());
        // listFiles on a folder that no longer exists gives an empty list.
        assertTrue(FileUtils2.listFiles(logDirPath).isEmpty());
    }
}
