/*
 * Checks crash-log reporting for signed-in user 31: with external storage mounted and write
 * permission granted, LogReport.uploadCrashLogs is expected to upload an archive of
 * files/crash_log to the test WebServer and send the Server a RecordLogReq naming it. setUp starts
 * and resets the WebServer, resets the Server and signs in, while tearDown stops the WebServer and
 * closes MiLinkClient. One test places a crash file and expects a single upload and report with
 * the file removed; the other leaves the folder empty and expects neither.
 */
package com.valletro.aphrodite.account.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.aphrodite.model.pb.System.RecordLogReq;
import com.mi.milink.sdk.client.MiLinkClient;
import com.valletro.aphrodite.account.auth.LoginSdk;
import com.valletro.aphrodite.common.data.db.DatabaseManager;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.Account;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.xiaomi.gamecenter.sdk.agi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import server.Server;
import server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class LogReportTest {
    private Application app;
    private Server server;
    private WebServer web;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = Server.reset();
        web = WebServer.start();
        // Reset after start so fileNames() counts only this test's uploads.
        web.reset();
        DatabaseManager.getInstance().init(app);
        LoginSdk.init(app);
        MiLinkClient.init(agi.a());
        Account account = LoginSdk.login(31);
        // Uid 31 is the value the report is expected to carry.
        assertTrue(MiLinkClient.login(31, account.getServiceToken()));
        User user = new User();
        user.setId(31);
        UserManager.getInstance().setCurrentUser(user);
    }

    @After
    public void tearDown() {
        WebServer.stop();
        MiLinkClient.close();
    }

    /**
     * Polls up to 150 rounds of 20 ms (about 3 s) until at least count reports exist, then returns
     * the list whatever its size so the caller asserts the exact number.
     */
    private List<RecordLogReq> waitForRecordLogs(int count) throws InterruptedException {
        for (int i = 0; i < 150 && server.systems().recordLogs().size() < count; i++) {
            Thread.sleep(20);
        }
        return server.systems().recordLogs();
    }

    @Test
    public void crashLogsFoundAtStartAreUploadedAndReported() throws Exception {
        // The crash folder sits under getFilesDir(), holding one .xcrash file with a short
        // exception line.
        File crashDir = new File(app.getFilesDir(), "crash_log");
        crashDir.mkdirs();
        File crash = new File(crashDir, "tombstone_java.xcrash");
        Files.write(crash.toPath(), "java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));

        LogReport.uploadCrashLogs(app);

        List<RecordLogReq> logs = waitForRecordLogs(1);
        assertEquals(1, logs.size());
        assertEquals(31, logs.get(0).getUid());
        assertEquals(1, web.fileNames().size());
        assertEquals("log.zip", web.fileNames().get(0));
        // The reported message must end with the path under which the uploaded archive is kept.
        assertTrue(logs.get(0).getMsg().endsWith("/files/0/log.zip"));
        // the uploaded archive holds the crash log, and the reported files are gone
        assertTrue(new String(web.file(0), StandardCharsets.ISO_8859_1).contains("tombstone_java.xcrash"));
        assertFalse(crash.exists());
    }

    @Test
    public void noCrashLogsMeansNoUploadAndNoReport() throws Exception {
        // The folder exists but is empty.
        new File(app.getFilesDir(), "crash_log").mkdirs();

        LogReport.uploadCrashLogs(app);

        // A fixed wait, since the expected outcome is that no report and no upload ever appear.
        Thread.sleep(300);
        assertTrue(server.systems().recordLogs().isEmpty());
        assertTrue(web.fileNames().isEmpty());
    }
}
