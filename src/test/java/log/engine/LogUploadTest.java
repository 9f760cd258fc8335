package log.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import config.bean.Config;
import config.bean.ConfigBean;
import config.bean.DeviceRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gallanix.utils.FileUtils2;
import gallanix.utils.PreferenceUtils;

import standin.StandInServer;

/**
 * Device registration and log upload against a local server standing in for BASE_URL_API.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private HttpsServer server;
    /**
     * Filled by the server's handler thread and drained by the test thread, one "path body" string
     * per request.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /**
     * Volatile because the test thread changes it mid-test while the handler thread reads it for
     * each /logs answer.
     */
    private volatile String logsAnswer = "{\"success\": true}";
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Comes first so that a late callback of the last test's upload cannot act on the state
        // this setup builds.
        awaitEarlierUpload();
        // the stand-in server's key, which the test JVM trusts (surefire's argLine)
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(StandInServer.sslContext()));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                String path = exchange.getRequestURI().getPath();
                // ISO-8859-1 turns each byte into one char, so the zip bytes of a multipart body
                // decode without loss or error and the text parts stay searchable with contains.
                requests.add(path + " " + new String(body.toByteArray(), StandardCharsets.ISO_8859_1));
                // Only paths ending in /logs take the switchable answer; registration always
                // succeeds.
                byte[] answer = (path.endsWith("/logs") ? logsAnswer : "{\"success\": true}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        // Port 0 above let the system choose a free port, read back here.
        Config.setDomin("localhost:" + server.getAddress().getPort());
        DeviceRegistrar.register(context, "define");
        UploadLogStrategyBean.getInstance().setUploadLogStrategyBean(false, false, 1, null, null);
        // Forced false even when the wait above gave up after its 10 s.
        LogBean.SAVE = false;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String nextRequest() throws InterruptedException {
        // Null after 10 s with no request; the callers then fail on that null.
        return requests.poll(10, TimeUnit.SECONDS);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 checks 100 ms apart, about 10 s; it returns quietly on timeout, so each
        // caller asserts the condition itself afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void deviceIsRegisteredOnceWhileItsInfoStaysTheSame() throws Exception {
        DeviceRegistrar.register(Config.BASE_URL_API + "/api/v2/device");
        String request = nextRequest();
        assertTrue(request.startsWith("/api/v2/device "));
        assertTrue(request.contains("uuid=" + ConfigBean.getInstance().getStrUUID()));
        // The app stores the flag only after the answer arrives, so it is awaited rather than read
        // at once.
        await(() -> PreferenceUtils.getPrefBoolean(context, "uploadUUIDSucc", false));
        assertTrue(PreferenceUtils.getPrefBoolean(context, "uploadUUIDSucc", false));

        // With the flag cleared but the device info unchanged, registerDevice must set the flag
        // again without sending: no request may reach the server within 500 ms.
        PreferenceUtils.setPrefBoolean(context, "uploadUUIDSucc", false);
        DeviceRegistrar.registerDevice(Config.BASE_URL_API + "/api/v2/device");
        await(() -> PreferenceUtils.getPrefBoolean(context, "uploadUUIDSucc", false));
        assertTrue(PreferenceUtils.getPrefBoolean(context, "uploadUUIDSucc", false));
        assertNull(requests.poll(500, TimeUnit.MILLISECONDS));
    }

    /**
     * Waits, at most 10 s, for an upload that an earlier test started to end (LogBean.SAVE is cleared). Its callback
     * would store the upload time and delete the cache folder of whichever application ConfigBean holds by then.
     */
    public static void awaitEarlierUpload() throws InterruptedException {
        await(() -> !LogBean.SAVE);
    }

    /** Saves count click events of the page, each about 300 characters long. */
    public static void saveEvents(String page, int count) {
        // 300 'm' characters per event, so that three saved events, with their other fields, pass
        // the 1 KB the second test relies on.
        char[] text = new char[300];
        Arrays.fill(text, 'm');
        for (int i = 0; i < count; i++) {
            LogBean log = new LogBean();
            log.setPageID(page);
            log.setStrEventType("onClick");
            log.setStrErrMsg(new String(text));
            log.save(log);
        }
    }

    @Test
    public void logsUploadWhenFullAndCountAsSentOnlyOnSuccessTrue() throws Exception {
        // Marks the device as registered before any log is saved; the first request this test
        // expects is the log upload.
        PreferenceUtils.setPrefBoolean(context, "uploadUUIDSucc", true);
        ArrayList<String> skip = new ArrayList<>();
        skip.add("SkipMe");
        UploadLogStrategyBean.getInstance().setStrSkipPageList(skip);
        saveEvents("SkipMe", 1);
        File logFile = FileUtils2.getFile(Log2File.DIR_LOG_PATH, Log2File.FILE_NAME_LOG_DATA);
        // An event of a page on the skip list writes nothing to logdata.txt.
        assertEquals(0, logFile.length());

        // past 1 KB logdata.txt moves to the cache folder, which is zipped and sent
        saveEvents("Learn", 3);
        String request = nextRequest();
        assertTrue(request.startsWith("/api/v2/logs "));
        // The upload is multipart: a uuid field and the zip named logdata.zip.
        assertTrue(request.contains("name=\"uuid\"") && request.contains("filename=\"logdata.zip\""));
        String logDirPath = PreferenceUtils.getPrefString(context, "logDirPath", "");
        // After success the zipped cache folder is deleted, on the app's own time.
        await(() -> !new File(logDirPath).exists());
        assertFalse(new File(logDirPath).exists());
        long uploadTime = PreferenceUtils.getPrefLong(context, "sp_last_upload_log_time", 0);
        assertTrue(uploadTime > 0);

        // From here the server answers success false, which must leave the stored upload time and
        // the cache folder's files in place while the zip is still removed.
        logsAnswer = "{\"success\": false}";
        saveEvents("Learn", 3);
        assertTrue(nextRequest().startsWith("/api/v2/logs "));
        await(() -> !LogBean.SAVE);
        assertFalse(LogBean.SAVE);
        assertEquals(uploadTime, PreferenceUtils.getPrefLong(context, "sp_last_upload_log_time", 0));
        assertFalse(FileUtils2.listFiles(logDirPath).isEmpty());
        assertFalse(FileUtils2.getFile("logdata", "logdata.zip").exists());
    }
}
