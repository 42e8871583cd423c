/*
 * Robolectric tests that follow the app's navigation against a local ApiServer. One test goes from
 * the splash screen to the home screen and on to a video's detail; the other goes from a home
 * section header to its sub-channel list. Each test starts its own server on port 0 (a free one),
 * and tearDown stops it. The router's context is pointed at the current test's Application by
 * reflection. Started intents are read back from the shadow application instead of being launched,
 * and the next screen is built by hand from the captured intent.
 */
package com.android.moonvideo;

import static com.android.moonvideo.driver.Screens.until;
import static com.android.moonvideo.driver.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.moonvideo.detail.view.VideoDetailActivity;
import com.android.moonvideo.driver.AppDriver;
import com.android.moonvideo.mainpage.MainActivity;
import com.android.moonvideo.mainpage.view.SubChannelActivity;
import com.android.moonvideo.server.ApiServer;
import com.android.moonvideo.splash.view.SplashActivity;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoutesTest {

    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The router keeps the application of the test that first started it. */
    private static void routeFrom(Application app) throws Exception {
        // Reaches the router's internal launcher class and overwrites its static mContext, so
        // routes resolve against this test's Application and not one kept from an earlier test.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
    }

    @Test
    public void theSplashRoutesToTheHomeWhoseItemOpensTheDetail() throws Exception {
        server = new ApiServer(0, false).begin();
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.network(app, "wifi");
        routeFrom(app);
        // Stored before the splash activity is built, so the splash reads this value when it
        // starts.
        MMKV.defaultMMKV().encode("kv_show_privacy", true);
        // All four permissions are granted up front, so no permission request stops the route on
        // the way to the home screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AtomicReference<Intent> next = new AtomicReference<>();
        // The splash may start other activities first. Each started intent that names a component
        // is kept, and waiting ends only once the last one kept is MainActivity.
        until(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) next.set(started);
            return next.get() != null && MainActivity.class.getName().equals(next.get().getComponent().getClassName());
        });

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next.get()).setup().get();
        View root = home.getWindow().getDecorView();
        until(() -> withText(root, "月光下的旅人") != null);
        View item = withText(root, "月光下的旅人");
        while (!item.isClickable()) item = (View) item.getParent();
        item.performClick();
        // Idling the main looper runs the work the click posted, so the started intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("videoId"));
    }

    @Test
    public void aHomeSectionHeaderOpensItsSubChannel() throws Exception {
        server = new ApiServer(0, false).begin();
        Application app = RuntimeEnvironment.getApplication();
        routeFrom(app);
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        until(() -> withText(root, "热播剧集") != null);
        View header = withText(root, "热播剧集");
        while (!header.isClickable()) header = (View) header.getParent();
        header.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sub = shadowOf(app).getNextStartedActivity();
        assertEquals(SubChannelActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("1", sub.getStringExtra("channelId"));
        assertEquals("热播剧集", sub.getStringExtra("channelName"));

        // The sub-channel screen is built from the captured intent, so its extras decide what it
        // loads. Seeing both titles shows that the list arrived.
        View list = Robolectric.buildActivity(SubChannelActivity.class, sub).setup().get().getWindow().getDecorView();
        until(() -> withText(list, "南巷人家") != null && withText(list, "星河长歌") != null);
    }
}
