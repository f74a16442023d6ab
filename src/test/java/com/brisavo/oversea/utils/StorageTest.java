/*
 * Round-trips values through Cache and FileUtil. Asking Cache.getInstance with null after a first
 * call with a context still gives back what was put.
 */
package com.brisavo.oversea.utils;

import android.content.Context;

import com.brisavo.oversea.utils.string.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void cacheAndFilesGiveBackWhatTheyKeep() {
        Context context = RuntimeEnvironment.getApplication();
        Cache cache = Cache.getInstance(context);
        cache.put("st.name", "alice");
        cache.put("st.flag", true);
        assertEquals("alice", Cache.getInstance(null).get("st.name"));
        assertTrue(cache.get("st.flag", false));
        // empty keys are ignored; what was never put gives the default
        cache.put("", "x");
        assertNull(cache.get(""));
        assertTrue(cache.get("", true));
        assertNull(cache.get("st.none"));
        assertFalse(cache.get("st.none", false));

        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        // The directory st/deep doesn't exist yet, so saving has to create it.
        String dir = new File(context.getFilesDir(), "st/deep").getPath();
        FileUtil.saveSerializableObject(list, dir, "list.bin");
        assertEquals(list, FileUtil.readSerializableObject(dir + "/list.bin"));
        // Each form, directory and name or full path, is written with one overload and read with
        // the other.
        FileUtil.saveSerializableObject("one", dir + "/one.bin");
        assertEquals("one", FileUtil.readSerializableObject(dir, "one.bin"));
        // a file never written reads as nothing
        assertNull(FileUtil.readSerializableObject(dir, "none.bin"));
    }
}
