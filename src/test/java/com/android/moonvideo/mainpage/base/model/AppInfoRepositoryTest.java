/*
 * Checks AppInfoRepository and AppInstallFetcher against a local ApiServer. fetch stores the
 * server's app info, local reads it back, and a failed fetch leaves the stored copy in place.
 * await turns an Observable into its value by pumping the main looper, and it is public so other
 * tests reuse it.
 */
package com.android.moonvideo.mainpage.base.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.emit.data.cache.NonParam;
import com.android.emit.data.repository.DataItem;
import com.android.moonvideo.server.ApiServer;
import com.android.moonvideo.share.model.http.fetcher.AppInstallFetcher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class AppInfoRepositoryTest {

    private ApiServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0, false).begin();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Subscribes, then polls up to 500 times, idling the main looper and sleeping 10 ms each
     * round, until a value is set. It returns the value held when the loop ends, or null if
     * nothing arrived in about five seconds.
     */
    public static <T> T await(Observable<T> observable) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        observable.subscribe(result::set);
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void fetchStoresTheServersAppInfoAndLocalStillAnswersWhenTheServerIsGone() throws Exception {
        AppInfoRepository repository = new AppInfoRepository(context, new AppInfoFetcher(context));
        // Before any fetch the local store holds nothing, so local still emits an item, but its
        // data is null.
        assertNull(await(repository.local(NonParam.INSTANCE)).data);

        DataItem<AppInfo> fetched = await(repository.fetch(NonParam.INSTANCE));
        assertEquals("moonvideo", fetched.data.app_id);
        assertFalse(fetched.data.isUnderReview());
        // The recorded request line must start with the app info path followed by its /v1/ part.
        assertTrue(server.requests.get(0), server.requests.get(0).startsWith("GET /video/appinfo /v1/"));
        assertEquals("moonvideo", await(repository.local(NonParam.INSTANCE)).data.app_id);

        // With the server gone, fetch still emits an item, with null data, while local keeps
        // answering with the earlier stored info.
        server.stop();
        DataItem<AppInfo> failed = await(repository.fetch(NonParam.INSTANCE));
        assertNotNull(failed);
        assertNull(failed.data);
        AppInfo local = await(repository.local(NonParam.INSTANCE)).data;
        assertEquals(1, local.rsk);
        assertEquals("Watch with me", local.shareInfo.content);
    }

    @Test
    public void installReportReachesTheServerWithItsBody() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mv_ChannelCode", "yyb");
        assertEquals("1", await(new AppInstallFetcher(context).fetch(params)));
        // The install report's parameters reach the server as a JSON object body, recorded under
        // its path.
        assertEquals("{\"mv_ChannelCode\":\"yyb\"}", server.reports.get("/video/install").get(0));
    }
}
