package com.android.moonvideo.projection

import android.content.Context
import android.os.Bundle
import com.android.moonvideo.MoonVideoApp
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ScreenWidthDialog(context: Context) : BottomSheetDialog(context){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Width is 75% of W, for example 810 when W is 1080; -1 means full height.
        window?.setLayout((MoonVideoApp.W * 0.75f).toInt(), -1)
    }

    override fun onStart() {
        super.onStart()
        val behavior: BottomSheetBehavior<*> = behavior
        // Opens fully expanded instead of at peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
