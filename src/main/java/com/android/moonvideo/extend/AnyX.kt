/*
 * Hands out a FragmentActivity only while it is neither finishing nor destroyed, else null, so the
 * run helpers skip their action on a dead activity.
 */
package com.android.moonvideo.extend

import android.view.View
import androidx.fragment.app.FragmentActivity

val FragmentActivity.securityFragmentActivity: FragmentActivity?
    get() = if (!isFinishing && !isDestroyed) this else null

val View.securityActivity: FragmentActivity?
    get() {
        // Any context that is not itself a FragmentActivity also gives null here.
        val activity = context as? FragmentActivity
        return if (activity != null && !activity.isDestroyed && !activity.isFinishing) activity else null
    }

/**
 * Runs [action] only while the view's activity is neither finishing nor destroyed.
 */
fun View.securityActivityRun(action: (FragmentActivity) -> Unit) {
    securityActivity?.also(action)
}

fun FragmentActivity.securityActivityRun(action: (FragmentActivity) -> Unit) {
    securityFragmentActivity?.also(action)
}
