/*
 * Covers the review-mode home, MainActivity2, against a local ApiServer. The privacy screen leads
 * there when MoonConst.isUnderReview is set, picked files become local videos in its list, and its
 * settings tab clears the cache. The review flag is static, so tearDown resets it.
 */
package com.android.moonvideo.review;

import static com.android.moonvideo.driver.Screens.until;
import static com.android.moonvideo.driver.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.moonvideo.MoonConst;
import com.android.moonvideo.R;
import com.android.moonvideo.server.ApiServer;
import com.android.moonvideo.splash.view.PrivacyActivity;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReviewHomeTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, true).begin();
    }

    @After
    public void tearDown() {
        MoonConst.isUnderReview = false;
        server.stop();
    }

    @Test
    public void underReviewAgreeingToThePrivacyTermsOpensTheReviewHome() throws Exception {
        MoonConst.isUnderReview = true;
        // the router keeps the application of the test that first started it
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        // The field is static, so it is set on null, pointing the router at this test's
        // application before the privacy screen routes.
        context.set(null, RuntimeEnvironment.getApplication());
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.btn_agree).performClick();
        // Idling lets the started activity be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void twoPickedFilesAreListedAsLocalVideos() throws Exception {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        View root = home.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // Each round taps add, checks that the request is a GET_CONTENT pick, and answers it with
        // a file URI as a chooser would.
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            root.findViewById(R.id.tv_add).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/" + name))));
        }
        // Both picks must end up as two rows in the list.
        until(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void clearingTheCacheInTheSettingsTabReportsZero() throws Exception {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        View root = home.getWindow().getDecorView();
        // An empty file is enough to give the cache something to clear.
        new File(home.getCacheDir(), "junk").createNewFile();
        View tab = withText(root, "设置");
        while (!tab.isClickable()) tab = (View) tab.getParent();
        // The tab label sits in a clickable container, reached by climbing parents.
        tab.performClick();
        // The settings page may appear only after the tap, so its clear button is looked up fresh
        // on each poll.
        until(() -> root.findViewById(R.id.fl_clear_cache) != null && root.findViewById(R.id.fl_clear_cache).isShown());
        root.findViewById(R.id.fl_clear_cache).performClick();
        until(() -> "0KB".equals(((TextView) root.findViewById(R.id.tv_cache_size)).getText().toString()));
    }
}
