/*
 * Checks that `ZipUtils.zipFiles` returns a numeric code: 10 on success, 4 for an empty input
 * written to a directory path, and 1 while external storage is removed. Archive entries keep each
 * folder's name and subfolders. `unzipFile` writes every entry directly into the target folder and
 * reports failure as false. External storage is marked mounted before each test, because one test
 * unmounts it to get its code.
 */
package com.valletro.aphrodite.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // Each test starts with storage mounted. `failuresGiveTheirCodes` switches it to removed
        // midway to reach code 1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void write(File f, String text) throws Exception {
        // Creates parent folders first, so that nested paths such as `old/b.log` can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void zipsAFolderWithItsSubfoldersAndUnzipsItFlat() throws Exception {
        File logs = folder.newFolder("logs");
        write(new File(logs, "a.log"), "first");
        write(new File(logs, "old/b.log"), "second");
        String zipPath = new File(folder.getRoot(), "logs.zip").getPath();

        // Code 10 means the archive was written.
        assertEquals(10, ZipUtils.zipFiles(new File[]{logs}, zipPath, 0));

        Set<String> names = new TreeSet<>();
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                names.add(e.getName());
            }
        }
        // Entry names start with the zipped folder's own name and keep the `old` subfolder.
        assertEquals(new TreeSet<>(java.util.Arrays.asList("logs/a.log", "logs/old/b.log")), names);

        File out = new File(folder.getRoot(), "out");
        assertTrue(ZipUtils.unzipFile(zipPath, out.getPath()));
        // `old/b.log` lands directly in `out` as `b.log`, so unzipping drops the folder structure.
        assertEquals("second", new String(Files.readAllBytes(new File(out, "b.log").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(out, "a.log").isFile());
    }

    @Test
    public void failuresGiveTheirCodes() throws Exception {
        File dir = folder.newFolder("busy");
        // An empty input list with a directory as the target path yields 4.
        assertEquals(4, ZipUtils.zipFiles(new File[0], dir.getPath(), 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, even a valid folder and a fresh zip path yield 1.
        assertEquals(1, ZipUtils.zipFiles(new File[]{dir}, new File(folder.getRoot(), "x.zip").getPath(), 0));
        // A missing archive makes `unzipFile` return false rather than throw.
        assertFalse(ZipUtils.unzipFile(new File(folder.getRoot(), "none.zip").getPath(), dir.getPath()));
    }
}
