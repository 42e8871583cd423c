/*
 * Puts HotTempFetcher into b_2 together with c_2(300000L) and a g1.b_2 instance, and keeps the
 * result as one shared repository.
 */
package com.android.moonvideo.review.model.http.repository

import com.android.moonvideo.review.model.HotTempBean
import com.android.moonvideo.review.model.http.fetcher.HotTempFetcher

import g1.c_2

import j1.b_2

class HotTempRepository(fetcher: HotTempFetcher) : b_2<String, HotTempBean>(c_2(300000L), g1.b_2(), fetcher) {

    companion object {
        var hotTempRepository: HotTempRepository? = null

        /**
         * Only the first call uses its fetcher argument, and later calls return the existing
         * repository whatever fetcher is passed.
         */
        fun provideRepository(fetcher: HotTempFetcher): HotTempRepository {
            if (hotTempRepository == null) {
                hotTempRepository = HotTempRepository(fetcher)
            }
            return hotTempRepository!!
        }
    }
}
