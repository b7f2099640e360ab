/*
 * Checks the file helpers on temporary files. A plugin copy creates missing parent folders,
 * replaces an existing target, leaves no .tmp file, and fails for a missing source. Deleting
 * removes a whole tree once, then returns false. Hashing gives a file's lowercase hex MD5, and an
 * empty string for a folder or missing path. Saving bytes into the app's files folder or a new
 * folder returns their MD5, while empty input returns an empty string.
 */
package com.zl.commom.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    // MD5 of "abc"
    private static final String ABC_MD5 = "900150983cd24fb0d6963f7d28e17f72";
    private static final byte[] ABC = "abc".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copyPluginOverwriteCreatesAndReplacesTarget() throws Exception {
        File src = tmp.newFile("plugin.apk");
        Files.write(src.toPath(), ABC);
        // Two levels of parent folders don't exist yet, so the copy must create them.
        File target = new File(tmp.getRoot(), "plugins/a/plugin.apk");

        assertTrue(FileUtils.copyPluginOverwrite(src, target));
        assertArrayEquals(ABC, Files.readAllBytes(target.toPath()));

        // Changing the source and copying again checks that the target is replaced, not kept.
        Files.write(src.toPath(), "newer".getBytes(StandardCharsets.UTF_8));
        assertTrue(FileUtils.copyPluginOverwrite(src, target));
        assertEquals("newer", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        // No temporary file may be left beside the target after the copy.
        assertFalse(new File(target.getPath() + ".tmp").exists());

        assertFalse(FileUtils.copyPluginOverwrite(new File(tmp.getRoot(), "missing.apk"), target));
    }

    @Test
    public void deleteFileRemovesTreeAndRefusesMissing() throws Exception {
        File dir = tmp.newFolder("tree");
        new File(dir, "sub").mkdirs();
        Files.write(new File(dir, "sub/f.bin").toPath(), ABC);

        assertTrue(FileUtils.deleteFile(dir));
        assertFalse(dir.exists());
        // The second call finds nothing to delete, so it returns false.
        assertFalse(FileUtils.deleteFile(dir));
    }

    @Test
    public void getFileMd5HashesFilesOnly() throws Exception {
        File file = tmp.newFile("abc.txt");
        Files.write(file.toPath(), ABC);

        assertEquals(ABC_MD5, FileUtils.getFileMd5(file));
        // A directory is not hashed and gives an empty string.
        assertEquals("", FileUtils.getFileMd5(tmp.getRoot()));
        assertEquals("", FileUtils.getFileMd5(new File(tmp.getRoot(), "missing")));
    }

    @Test
    public void saveFileBytesWritesAndReturnsMd5() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The context variant writes under getFilesDir().
        assertEquals(ABC_MD5, FileUtils.saveFileBytes(context, ABC, "a.bin"));
        assertArrayEquals(ABC, Files.readAllBytes(new File(context.getFilesDir(), "a.bin").toPath()));

        File dir = new File(tmp.getRoot(), "new/dir");
        assertEquals(ABC_MD5, FileUtils.saveFileBytes(ABC, dir.getPath(), "b.bin"));
        assertArrayEquals(ABC, Files.readAllBytes(new File(dir, "b.bin").toPath()));

        // Empty input returns an empty string in both variants.
        assertEquals("", FileUtils.saveFileBytes(context, new byte[0], "c.bin"));
        assertEquals("", FileUtils.saveFileBytes(new byte[0], dir.getPath(), "c.bin"));
    }
}
