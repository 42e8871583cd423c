/*
 * Checks that AdInfoJsonAdapter keeps -1 in integrateType when it gets a boolean instead of a
 * number, that needRetry, also a boolean, ends as 0, and that the nested placement is still read.
 */
package com.android.moonvideo.ads.model;

import static org.junit.Assert.assertEquals;

import com.android.moonvideo.ads.model.adapter.AdInfoJsonAdapter;

import org.junit.Test;

public class AdInfoTest {

    @Test
    public void aFlagThatIsNoNumberKeepsItsDefaultAndTheRestIsRead() throws Exception {
        AdInfo info = new AdInfoJsonAdapter().fromJson("{\"integrateType\":true,\"needRetry\":false,"
                + "\"placement\":{\"adType\":3,\"appKey\":\"gdt-app\",\"slotKey\":\"gdt-banner\"}}");
        assertEquals(-1, info.integrateType);
        assertEquals(0, info.needRetry);
        assertEquals(3, info.placement.adType);
        assertEquals("gdt-banner", info.placement.slotKey);
    }
}
