/*
 * Exercises SettingsActivity: the cache size label and its clear button, and the switch that
 * allows downloads over mobile data, whose choice is stored in MMKV. The until helper repeats
 * MainActivityTest's, with up to 200 rounds of 50 ms looper time and a 10 ms sleep before a final
 * assert.
 */
package com.android.moonvideo.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.android.moonvideo.R;
import com.android.moonvideo.uikit.dialog.AlertDialog;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void clearingTheCacheReportsZero() throws Exception {
        // The first activity is only created, to reach the cache directory before the screen that
        // reads the size is set up.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).create().get();
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "cover.png"))) {
            // The file is 300 × 1024 bytes, so the label is expected to read 300KB once the size
            // is computed.
            out.write(new byte[300 * 1024]);
        }
        // A second activity is set up with the file already present, so its size label counts it.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView size = activity.findViewById(R.id.tv_cache_size);
        until(() -> "300KB".equals(size.getText().toString()));

        // Clearing must empty the cache directory, set the label to 0KB and show the success
        // toast.
        activity.findViewById(R.id.fl_clear_cache).performClick();
        until(() -> "0KB".equals(size.getText().toString()));
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getCacheDir().listFiles().length);
    }

    @Test
    public void mobileDataDownloadsAskFirstAndAreStoredOnlyOnContinue() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch download = activity.findViewById(R.id.switch_download);

        // Turning the switch on must first ask through an AlertDialog.
        download.setChecked(true);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof AlertDialog && ask.isShowing());
        // Cancel must turn the switch back off and leave the key unset, read here as false through
        // the default.
        ask.findViewById(R.id.button_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(download.isChecked());
        assertFalse(MMKV.defaultMMKV().decodeBool("kv_download_3g4g", false));

        // Continue keeps the switch on and stores true under the download key.
        download.setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(download.isChecked());
        assertTrue(MMKV.defaultMMKV().decodeBool("kv_download_3g4g", false));
    }
}
