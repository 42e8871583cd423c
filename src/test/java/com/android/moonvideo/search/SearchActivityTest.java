/*
 * Drives SearchActivity against a local ApiServer. The hot-word panel shows first, and typing
 * shows suggestions. A keyboard search shows results with counts per type and tabs to narrow them,
 * and cancel shows the history. setUp waits for the hot-search header, so every test starts from a
 * loaded screen.
 */
package com.android.moonvideo.search;

import static com.android.moonvideo.driver.Screens.until;
import static com.android.moonvideo.driver.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.moonvideo.R;
import com.android.moonvideo.search.view.SearchActivity;
import com.android.moonvideo.search.view.fragments.HotwordsFragment;
import com.android.moonvideo.server.ApiServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchActivityTest {

    private ApiServer server;
    private SearchActivity activity;
    private View root;
    private EditText input;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, false).begin();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        root = activity.getWindow().getDecorView();
        input = activity.findViewById(R.id.et_search);
        until(() -> withText(root, "热门搜索") != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Puts the keyword in the box and fires the keyboard's search action, the same path as
     * pressing search on the keyboard.
     */
    private void search(String keyword) {
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aScreenCreatedAgainKeepsOneOfEachPanel() throws Exception {
        ActivityController<SearchActivity> turned = Robolectric.buildActivity(SearchActivity.class).setup();
        until(() -> withText(turned.get().getWindow().getDecorView(), "热门搜索") != null);
        // After recreate, the fragment manager restores saved fragments, so the screen must not
        // add a second hot words panel beside the restored one.
        turned.recreate();
        until(() -> withText(turned.get().getWindow().getDecorView(), "热门搜索") != null);
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof HotwordsFragment).count());
    }

    @Test
    public void typingAPrefixListsTheServersSuggestions() throws Exception {
        long now = SystemClock.uptimeMillis();
        // A touch is dispatched on the box and the looper idled, so its handling runs before any
        // text is typed.
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        input.setText("星");
        // Typing a prefix replaces the hot words with suggestions. Only titles the server matches
        // appear, so 月光下的旅人 stays absent.
        until(() -> withText(root, "热门搜索") == null && withText(root, "星河长歌") != null);
        assertTrue(withText(root, "月光下的旅人") == null);
    }

    @Test
    public void aSearchShowsCountsPerTypeATabNarrowsItAndTheKeywordIsKept() throws Exception {
        search("人");
        // The tab labels carry counts in full-width brackets, and both results appear under the
        // all tab.
        until(() -> withText(root, "全部（2）") != null && withText(root, "月光下的旅人") != null && withText(root, "南巷人家") != null);
        assertTrue(withText(root, "电影（1）") != null);

        // The series tab must request again with channelId [1] and show only its match.
        withText(root, "电视剧（1）").performClick();
        until(() -> withText(root, "月光下的旅人") == null && withText(root, "南巷人家") != null);
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /search/video") && r.contains("channelId=[1]")));

        // Cancel returns to the start panel, where the keyword now shows in the search history.
        activity.findViewById(R.id.tv_cancel).performClick();
        until(() -> withText(root, "搜索历史") != null && withText(root, "人") != null);
    }

    @Test
    public void anEmptyKeywordDoesNotSearch() throws Exception {
        search("");
        // Twenty 50 ms idles give a second of looper time for a request that must not happen, and
        // the hot panel must still show.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("GET /search/video")));
        assertTrue(withText(root, "热门搜索") != null);
    }
}
