/*
 * Checks the disk-cache pieces: the shared config's size-limited usage policy, a count-limited
 * policy, the MD5 name generator and the stream writer. Each cache test builds files in a fresh
 * temporary folder with chosen sizes and modification times. It then hands one file to a policy's
 * process and checks which files of that folder remain.
 */
package com.xiaomi.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valletro.aphrodite.common.utils.filecache.Md5FileNameGenerator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Makes a file of the given length without writing its bytes, through setLength, and dates it
     * so the age order among the files is fixed.
     */
    private File sized(String name, long length, long modified) throws Exception {
        File f = new File(folder.getRoot(), name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(length);
        }
        // Set after the handle is closed, since resizing the file can change its modification
        // time.
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void sizeLimitDropsOldestFilesBeyondFiftyMegabytes() throws Exception {
        long mb = 1024 * 1024;
        // Three 20 MB files make 60 MB, and dropping only the oldest leaves 40 MB. The assertions
        // therefore place the limit between 40 and 60 MB, and the file passed in is kept.
        File oldest = sized("a", 20 * mb, 1_000_000L);
        File middle = sized("b", 20 * mb, 2_000_000L);
        File used = sized("c", 20 * mb, 3_000_000L);

        DiskCacheConfig.InstanceHolder.instance.getDiskUsage().process(used);

        assertFalse(oldest.exists());
        assertTrue(middle.exists());
        assertTrue(used.exists());
    }

    @Test
    public void countLimitKeepsAThousandFilesAndTheOneJustUsed() throws Exception {
        // Files "0" to "1001" make 1002. "0" is the oldest but is the one processed, so the two
        // removed are "1" and "2", the oldest of the rest, which leaves 1000.
        File first = sized("0", 1, 1_000L);
        for (int i = 1; i <= 1001; i++) {
            sized(String.valueOf(i), 1, 1_000L + i * 1000L);
        }
        new CountLimitDiskUsage(5).process(first);

        assertEquals(1000, folder.getRoot().listFiles().length);
        assertTrue(first.exists());
        assertFalse(new File(folder.getRoot(), "1").exists());
        assertFalse(new File(folder.getRoot(), "2").exists());
        assertTrue(new File(folder.getRoot(), "3").exists());
    }

    @Test
    public void md5NamesKeepShortExtensionsOnly() {
        FileNameGenerator names = DiskCacheConfig.InstanceHolder.instance.getNameGenerator();
        assertTrue(names instanceof Md5FileNameGenerator);
        // An input with no extension gives the bare 32-character digest, and the same input always
        // gives the same name.
        assertEquals(32, names.generate("x").length());
        assertTrue(names.generate("http://h/a.jpeg").endsWith(".jpeg"));
        // A dot that appears only in an earlier path segment, or an extension as long as
        // "longext", gives a name with no extension at all.
        assertFalse(names.generate("http://h/a.b/c").contains("."));
        assertFalse(names.generate("http://h/x.longext").contains("."));
        assertEquals(names.generate("same"), names.generate("same"));
    }

    @Test
    public void streamIsWrittenOverAnExistingFile() throws Exception {
        File target = new File(folder.getRoot(), "dir/out.bin");
        // The folder "dir" does not exist yet, so a true result here means the writer creates it.
        assertTrue(FileStreamWriter.writeToPath(target.getPath(), new ByteArrayInputStream(new byte[]{1, 2, 3})));
        assertTrue(FileStreamWriter.writeToPath(target.getPath(), new ByteArrayInputStream(new byte[]{9})));
        // One byte rather than four, so the second write replaces the file's contents instead of
        // appending to them.
        assertEquals(1, Files.readAllBytes(target.toPath()).length);
        assertFalse(FileStreamWriter.writeToPath(target.getPath(), null));
    }
}
