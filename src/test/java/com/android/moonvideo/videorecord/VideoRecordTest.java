package com.android.moonvideo.videorecord;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.moonvideo.R;
import com.android.moonvideo.videorecord.model.VideoRecord;
import com.android.moonvideo.videorecord.model.VideoRecordRepository;
import com.android.moonvideo.videorecord.view.FavorActivity;
import com.android.moonvideo.videorecord.view.WatchHistoryActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {

    private static void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static VideoRecord record(String videoId, String title, boolean favor) {
        VideoRecord record = new VideoRecord();
        record.video_type = "1";
        record.video_id = videoId;
        record.title = title;
        record.record_subtitle = "第2集";
        record.seek_to = 95000;
        record.is_record = true;
        record.record_ts = System.currentTimeMillis();
        record.is_favor = favor;
        record.favor_ts = System.currentTimeMillis();
        return record;
    }

    @Test
    public void watchedAndFavouredVideosAppearAndDeletingFromHistoryKeepsTheFavourite() throws Exception {
        VideoRecordRepository repository = VideoRecordRepository.provideRepository(RuntimeEnvironment.getApplication());
        repository.insert(record("2001", "星河长歌", false));
        repository.insert(record("2002", "南巷人家", true));

        Activity history = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        View historyRoot = history.getWindow().getDecorView();
        until(() -> withText(historyRoot, "星河长歌") != null && withText(historyRoot, "南巷人家") != null);
        assertTrue(withText(historyRoot, "看到 第2集 01:35") != null);

        Activity favor = Robolectric.buildActivity(FavorActivity.class).setup().get();
        View favorRoot = favor.getWindow().getDecorView();
        until(() -> withText(favorRoot, "南巷人家") != null);
        assertTrue(withText(favorRoot, "星河长歌") == null);

        View row = withText(historyRoot, "南巷人家");
        while (row.getId() != R.id.layout_es) row = (View) row.getParent();
        row.findViewById(R.id.right_menu_delete).performClick();
        until(() -> withText(historyRoot, "南巷人家") == null && withText(historyRoot, "星河长歌") != null);
        until(() -> withText(favorRoot, "南巷人家") != null);
    }
}
