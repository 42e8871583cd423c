/*
 * Robolectric tests that drive SplashActivity and PrivacyActivity against a local ApiServer, which
 * each test starts itself. They check install reporting, the stored app info, the dialog shown on
 * permission refusal, the stored privacy flag, the review flag taken from the server, and the
 * request made when an ad placement gives way. Every wait goes through until, which advances the
 * main looper's clock and polls a condition. tearDown stops the server and resets the MoonConst
 * static flags, so no state carries into the next test.
 */
package com.android.moonvideo.splash.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.emit.data.cache.NonParam;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.R;
import com.android.moonvideo.mainpage.base.model.AppInfoFetcher;
import com.android.moonvideo.mainpage.base.model.AppInfoRepository;
import com.android.moonvideo.server.ApiServer;
import com.android.moonvideo.uikit.dialog.AlertDialog;
import com.tencent.mmkv.MMKV;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * These are granted or denied as one set; the refusal test answers with one result per entry,
     * so its array length must stay equal to this one.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Each test must assign this before it ends, because tearDown calls stop on it
     * unconditionally.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // These flags are static, so without this reset a value set during one test could carry
        // into the next.
        MoonConst.isUnderReview = false;
        MoonConst.appStateIllegal = false;
        server.stop();
    }

    /**
     * Polls up to 300 times. Each round advances the main looper's clock by 50 ms, running any
     * tasks that become due, then sleeps 10 ms of real time so work on other threads can finish.
     * That allows 300 × 50 ms = 15 s of looper time and at least 3 s of wall time. A condition
     * that never holds fails the final assertion rather than returning quietly.
     */
    private static void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<String> installs() {
        // A map lookup, so this is null until the server has recorded a report for this path; the
        // first test's wait relies on that.
        return server.reports.get("/video/install");
    }

    @Test
    public void allowedFirstLaunchReportsTheInstallOnceAndStoresTheAppInfo() throws Exception {
        server = new ApiServer(0, false).begin();
        // Permissions are granted before setup; without them the splash requests permissions, as
        // the refusal test shows.
        shadowOf(app).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        until(() -> installs() != null && MMKV.defaultMMKV().decodeBool("kv_install"));
        AtomicReference<String> appId = new AtomicReference<>();
        // Subscribes again on every poll, so an app id stored after an earlier poll is still
        // picked up.
        until(() -> {
            AppInfoRepository.provideRepository(app, AppInfoFetcher.provideFetcher(app)).local(NonParam.INSTANCE)
                    .subscribe(item -> appId.set(item.data == null ? null : item.data.app_id));
            return "moonvideo".equals(appId.get());
        });

        // A second launch, made after the install flag was stored.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Two app-info requests means one per launch.
        until(() -> server.requests.stream().filter(r -> r.startsWith("GET /video/appinfo")).count() == 2);
        // The second launch added no install report.
        assertEquals(1, installs().size());
    }

    @Test
    public void refusingShowsThePermissionDialog() throws Exception {
        server = new ApiServer(0, false).begin();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Taking the request the splash made supplies the request code and permission names to
        // answer with.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).denyPermissions(PERMISSIONS);
        // -1 is PackageManager.PERMISSION_DENIED, one entry for each of the four permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{-1, -1, -1, -1});
        // Waits until the latest dialog is the app's AlertDialog, not merely any dialog.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.dlg_title_permission),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // A refusal must leave the install flag unset.
        assertFalse(MMKV.defaultMMKV().decodeBool("kv_install"));
    }

    @Test
    public void agreeingOnThePrivacyPageStoresTheFlag() throws Exception {
        server = new ApiServer(0, false).begin();
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        activity.findViewById(R.id.btn_agree).performClick();
        // The default of false makes a missing key fail the assertion.
        assertTrue(MMKV.defaultMMKV().decodeBool("kv_show_privacy", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSplashTakesTheReviewFlagFromTheServer() throws Exception {
        // Only this test passes true as the second argument, and it is the only one that expects
        // isUnderReview to become true.
        server = new ApiServer(0, true).begin();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Starting from false makes the wait prove that the splash set the flag.
        MoonConst.isUnderReview = false;
        Robolectric.buildActivity(SplashActivity.class).setup();
        until(() -> MoonConst.isUnderReview);
    }

    @Test
    public void aSplashPlacementWithNoAdGivesWayToTheSlotsNextOne() throws Exception {
        server = new ApiServer(0, false).begin();
        shadowOf(app).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // getOrDefault gives an empty list before any ad report arrives, so contains is never
        // called on null.
        until(() -> server.reports.getOrDefault("/ad/report", List.of()).contains("5/tt-splash/1"));
        // The request list is the assertion message, so a failure prints every request the server
        // saw.
        assertTrue(server.requests.toString(), server.requests.stream()
                .anyMatch(r -> r.startsWith("GET /ad/info") && r.contains("adType=[5]") && r.contains("noRender=[0]")));
    }
}
