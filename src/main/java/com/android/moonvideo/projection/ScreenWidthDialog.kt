package com.android.moonvideo.projection

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.android.moonvideo.MoonVideoApp
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ScreenWidthDialog(context: Context) : BottomSheetDialog(context){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Width is 75% of W, for example 810 when W is 1080; its height is the full height.
        window?.setLayout((MoonVideoApp.W * 0.75f).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onStart() {
        super.onStart()
        // Opens fully expanded instead of at peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
