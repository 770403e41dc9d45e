/*
 * Checks that a FileLogTree writes info lines into a file under the app's external files directory
 * in aph_log and leaves debug lines out. Setup marks external storage as mounted, so the tree sees
 * it as available.
 */
package com.valletro.aphrodite.common.utils.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.xiaomi.gamecenter.sdk.ahg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileLogTreeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void infoLinesGoToTodaysLogFileAndDebugLinesDoNot() throws Exception {
        // The field is cleared first, so the loop below only sees a value set after this tree is
        // built.
        ahg.a().a = null;
        FileLogTree tree = new FileLogTree();
        // Polls up to 100 times at 20 ms, about 2 s, and waits for the field to be set; if it
        // never is, the assertNotNull below fails.
        for (int i = 0; i < 100 && ahg.a().a == null; i++) {
            Thread.sleep(20);
        }
        File file = ahg.a().a;
        assertNotNull(file);
        assertTrue(file.getParentFile().equals(new File(app.getExternalFilesDir(null), "aph_log")));

        tree.log(Log.INFO, "Start", "app started", null);
        tree.log(Log.DEBUG, "Start", "debug detail", null);

        // The file is read right after log returns, so the info line must already be written by
        // then.
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("I/Start: app started"));
        assertFalse(text.contains("debug detail"));
    }
}
