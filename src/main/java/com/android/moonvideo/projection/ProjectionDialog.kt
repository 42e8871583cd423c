/*
 * Bottom-sheet dialog that shows LelinkServiceInfo entries through a BrowseAdapter, which it also
 * stores in ProjectionUtils. Showing the dialog calls ProjectionUtils.browse and every dismissal
 * calls stopBrowse, so browsing runs only while the dialog is up. A tap on an entry goes to
 * startPlay, which records the current video in ProjectionUtils, calls ProjectionUtils.action and
 * closes the dialog.
 */
package com.android.moonvideo.projection

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.moonvideo.MoonVideoApp
import com.android.moonvideo.R
import com.android.moonvideo.detail.view.VideoDetailActivity
import com.android.moonvideo.mainpage.model.BaseResourceItem
import com.android.moonvideo.projection.adapter.BrowseAdapter
import com.android.moonvideo.projection.webserver.MyServer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

class ProjectionDialog(private val detailActivity: VideoDetailActivity) : BottomSheetDialog(detailActivity) {

    val adapter: BrowseAdapter = BrowseAdapter(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_projection)
        val recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.adapter = adapter
        // This is set on each onCreate, so ProjectionUtils holds the adapter of the most recently
        // created dialog.
        ProjectionUtils.mBrowseAdapter = adapter
        adapter.setOnItemClickListener(object : BrowseAdapter.OnItemClickListener {
            override fun onClick(position: Int, info: LelinkServiceInfo?) {
                startPlay(info)
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(context)
        findViewById<TextView>(R.id.cancel)!!.setOnClickListener {
            dismiss()
        }
        // Width is 75% of W, height the full height.
        window?.setLayout((MoonVideoApp.W * 0.75f).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun startPlay(info: LelinkServiceInfo?) {
        // When urlItem is null, null == 0 is false and the local server URL is used. An empty
        // string is used only when conduct is 0 and url is null.
        val url = if (ProjectionUtils.urlItem?.conduct == 0) {
            ProjectionUtils.urlItem?.url ?: ""
        } else {
            MyServer.getLocalServerUrl()
        }
        val item = BaseResourceItem()
        item.videoId = detailActivity.mVideoId
        item.videoType = detailActivity.mVideoType
        // This is stored before action is called, so ProjectionUtils already holds this video when
        // action runs.
        ProjectionUtils.projectionVideo = item
        ProjectionUtils.action(url, info)
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet fully expanded each time it starts, not at peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }


    override fun show() {
        super.show()
        ProjectionUtils.browse()
    }

    override fun dismiss() {
        super.dismiss()
        // Stops browsing on every dismissal, whether by cancel or after startPlay.
        ProjectionUtils.stopBrowse()
    }
}
