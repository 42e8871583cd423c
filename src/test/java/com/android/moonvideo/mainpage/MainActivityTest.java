/*
 * Drives MainActivity against a local ApiServer under Robolectric and checks what the user
 * actually sees. The text of every shown view is gathered from the decor view, rows are found by
 * their text and clicked, and the server's recorded requests show what the screens asked for. Each
 * test starts its own server in setUp and stops it in tearDown. The until helper advances the main
 * looper between polls, so asynchronous loads land before a condition is judged.
 */
package com.android.moonvideo.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.emit.data.cache.NonParam;
import com.android.moonvideo.MoonConst;
import com.android.moonvideo.R;
import com.android.moonvideo.mainpage.base.model.AppInfoFetcher;
import com.android.moonvideo.mainpage.base.model.AppInfoRepository;
import com.android.moonvideo.mainpage.base.model.AppInfoRepositoryTest;
import com.android.moonvideo.mainpage.model.http.fetcher.ProfileFetcher;
import com.android.moonvideo.mainpage.model.repository.ProfileRepository;
import com.android.moonvideo.server.ApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A fixed 360x640dp xhdpi screen gives every test the same layout, so the same rows are laid out
 * on each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    private ApiServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test means its recorded requests and data changes, such as the
        // version bump in the update test, never carry over.
        server = new ApiServer(0, false).begin();
    }

    @After
    public void tearDown() {
        // The review flag is static, so a test that sets it would otherwise leave the next test's
        // home in review mode.
        MoonConst.isUnderReview = false;
        server.stop();
    }

    /**
     * Polls up to 200 times. Each round advances the main looper's clock by 50 ms and sleeps 10 ms
     * of real time, so work on other threads, such as server responses, can arrive. That allows
     * about 10 s of looper time before the final assert fails the test.
     */
    private static void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Gathers the text of every visible TextView in depth-first order, so assertions check what is
     * shown rather than what is merely inflated.
     */
    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View v, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!v.isShown()) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Returns the first visible TextView whose text equals the string. With no match, get(0) on
     * the empty list throws, so callers use it only after until has seen the text.
     */
    private View withText(String text) {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), text, found);
        return found.get(0);
    }

    private static void find(View v, String text, List<View> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /**
     * Labels sit inside rows whose clickable container handles the tap, so this climbs parents to
     * the nearest clickable one and clicks it.
     */
    private static void clickRow(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Keeps only the video-list calls, in the order the server recorded them, streaming the list
     * while holding its monitor.
     */
    private List<String> videoListRequests() {
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.startsWith("GET /list/video")).collect(Collectors.toList());
        }
    }

    @Test
    public void theHomeListShowsTheServersSectionsAndVideos() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The section title appears only after the home data is fetched and bound, so waiting for
        // it covers the whole load.
        until(() -> texts().contains("热播剧集"));
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("热门电影", "月光下的旅人", "深海来信", "星河长歌")));
    }

    @Test
    public void aChannelThenAFilterLoadsFromPageZeroAndLoadMoreAsksForTheNextPage() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        until(() -> texts().contains("电影"));
        clickRow(withText("电影"));
        until(() -> texts().contains("北城往事"));
        // Picking the channel row must load its first page, shown by channelId [0] and page [0] in
        // the first request's query.
        assertTrue(videoListRequests().get(0), videoListRequests().get(0).contains("channelId=[0]"));
        assertTrue(videoListRequests().get(0).contains("page=[0]"));

        // Choosing an area filter must drop the old list and start again from page zero with the
        // filter added, rather than continue the earlier paging.
        withText("香港").performClick();
        until(() -> !texts().contains("北城往事") && texts().contains("深海来信"));
        List<String> filtered = videoListRequests().stream().filter(r -> r.contains("area=[香港]")).collect(Collectors.toList());
        assertTrue(filtered.get(0), filtered.get(0).contains("channelId=[0]") && filtered.get(0).contains("page=[0]"));
        // The filtered list then loads more by itself, seen as a request for page 1 with the same
        // area.
        until(() -> videoListRequests().stream().anyMatch(r -> r.contains("area=[香港]") && r.contains("page=[1]")));
    }

    @Test
    public void theMyMenuDropsHistoryAndFavouritesUnderReview() throws Exception {
        // Set before the profile fetch and the activity start so both see review mode; tearDown
        // resets it.
        MoonConst.isUnderReview = true;
        // Starts the profile fetch before the activity is built, so the My tab can fill from it.
        ProfileRepository.provideRepository(RuntimeEnvironment.getApplication(),
                ProfileFetcher.provideFetcher(RuntimeEnvironment.getApplication())).fetch(NonParam.INSTANCE).subscribe();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        until(() -> texts().contains("设置"));
        List<String> texts = texts();
        assertTrue(texts.contains("关于我们"));
        assertTrue(texts.toString(), !texts.contains("观影记录") && !texts.contains("我的收藏"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Under review the menu keeps four entries, without the history and favourites rows.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aNewerVersionOnTheServerAsksToUpdateAndContinueOpensItsStorePage() throws Exception {
        // The first fetch stores the server's current app info, so an activity started on it shows
        // no update dialog.
        Application app = RuntimeEnvironment.getApplication();
        AppInfoRepository repository = AppInfoRepository.provideRepository(app, AppInfoFetcher.provideFetcher(app));
        AppInfoRepositoryTest.await(repository.fetch(NonParam.INSTANCE));
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // Raising the server's version to 1.1 and fetching again stores a newer version, so the
        // next MainActivity must ask to update.
        server.data.getAsJsonObject("appInfo").addProperty("version", "1.1");
        AppInfoRepositoryTest.await(repository.fetch(NonParam.INSTANCE));
        Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Continue must open the app's own store page through an ACTION_VIEW intent.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.android.moonvideo", store.getDataString());
    }
}
