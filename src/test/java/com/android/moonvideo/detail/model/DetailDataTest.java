/*
 * Tests the data path of the detail screen against a local ApiServer. A paged detail request comes
 * first. One episode's play url is then resolved directly, and again through a second step that
 * the app sends itself. A last test checks that a truncated detail JSON fails to parse.
 * Repositories are built fresh from the test's context, and each result is waited for with
 * AppInfoRepositoryTest.await. The server records every request line, and the test checks those
 * lines.
 */
package com.android.moonvideo.detail.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.moonvideo.detail.model.adapter.DetailInfoAdapter;
import com.android.moonvideo.detail.model.http.fetcher.AnalyzeFetcher;
import com.android.moonvideo.detail.model.http.fetcher.DetailInfoFetcher;
import com.android.moonvideo.detail.model.http.request.AnalyzeRequest;
import com.android.moonvideo.detail.model.http.request.DetailInfoRequest;
import com.android.moonvideo.detail.model.repository.DetailInfoRepository;
import com.android.moonvideo.detail.model.repository.UrlInfoRepository;
import com.android.moonvideo.mainpage.base.model.AppInfoRepositoryTest;
import com.android.moonvideo.server.ApiServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DetailDataTest {

    private ApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, false).begin();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPageOfEpisodesThenItsAnalysisDirectAndThroughTheAppsOwnRequest() throws Exception {
        Map<String, String> queries = new HashMap<>();
        // A page size of 5 with page 2 covers items 6 to 10, so the first returned episode is the
        // sixth.
        queries.put("pageSize", "5");
        queries.put("pageNum", "2");
        DetailInfo detail = AppInfoRepositoryTest.await(DetailInfoRepository.provideRepository(context,
                DetailInfoFetcher.provideFetcher(context)).getOnce(new DetailInfoRequest(1, "2001", queries))).data;
        assertEquals("星河长歌", detail.title);
        assertEquals(5, detail.episodes.size());
        Episode sixth = detail.episodes.get(0);
        assertEquals("6", sixth.episode);

        UrlItemsList direct = AppInfoRepositoryTest.await(UrlInfoRepository.provideRepository(context, new AnalyzeFetcher(context))
                .getOnce(new AnalyzeRequest(0, 1, 1, sixth.episodeId, sixth.url, sixth))).data;
        assertTrue(direct.urls.get(0).url, direct.urls.get(0).url.endsWith("/media/2001-6.m3u8"));
        // conduct is 0 for this direct answer and 1 for the answer that needed the app's own step,
        // as the two checks show.
        assertEquals(0, direct.conduct);

        // A site2 url sends the analysis through the app's own fetch of the playlist and a POST to
        // /video/analysisNext, and both requests show in the server's log.
        AnalyzeRequest viaApp = new AnalyzeRequest(0, 1, 1, sixth.episodeId, "http://site2.example/play/2001-6", sixth);
        viaApp.definition = "hd";
        UrlItemsList proxied = AppInfoRepositoryTest.await(UrlInfoRepository.provideRepository(context, new AnalyzeFetcher(context))
                .getOnce(viaApp)).data;
        assertEquals(1, proxied.conduct);
        // On failure the message is the whole request list, so it shows what was requested
        // instead.
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("GET /media/2001-6.m3u8")));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /video/analysisNext")));
        // the decoded answer holds headers and session data, so it stays out of the log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("/media/2001-6.m3u8")));
    }

    @Test(expected = IOException.class)
    public void aDetailCutOffPartWayIsAFailedParseNotAHalfDetail() throws Exception {
        // The JSON stops inside the episodes array, and the adapter must throw IOException instead
        // of returning a detail with part of the list.
        new DetailInfoAdapter().fromJson("{\"title\":\"星河长歌\",\"episodes\":[");
    }
}
