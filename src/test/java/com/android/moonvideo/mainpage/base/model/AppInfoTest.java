/*
 * Parses AppInfo JSON with Gson and checks that the review flag follows rsk: a value of 1 means
 * live, and JSON without rsk is read as under review.
 */
package com.android.moonvideo.mainpage.base.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @Test
    public void reviewFlagComesFromRskAndMissingRskMeansReview() {
        Gson gson = new Gson();
        // An unknown extra field and a null version must not stop parsing, and the nested
        // shareInfo is still filled.
        AppInfo live = gson.fromJson("{\"app_id\":\"a1\",\"rsk\":1,\"version\":null,"
                + "\"shareInfo\":{\"title\":\"t\",\"shareType\":1},\"extra\":[1,2]}", AppInfo.class);
        assertEquals("a1", live.app_id);
        assertFalse(live.isUnderReview());
        assertEquals("t", live.shareInfo.title);

        AppInfo review = gson.fromJson("{\"app_id\":\"a1\"}", AppInfo.class);
        assertTrue(review.isUnderReview());
    }
}
