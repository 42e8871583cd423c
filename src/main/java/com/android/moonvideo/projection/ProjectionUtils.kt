package com.android.moonvideo.projection

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.android.emit.data.fetcher.RetrofitFetcher
import com.android.moonvideo.MoonConst
import com.android.moonvideo.MoonVideoApp
import com.android.moonvideo.core.OkHttpProvider
import com.android.moonvideo.detail.model.UrlItem
import com.android.moonvideo.detail.model.UrlItemsList
import com.android.moonvideo.detail.model.http.service.DetailService
import com.android.moonvideo.detail.view.layout.VideoProjectionLayout
import com.android.moonvideo.detail.viewmodel.VideoDetailViewModel
import com.android.moonvideo.mainpage.base.model.http.fetcher.AppConfigFetcher
import com.android.moonvideo.mainpage.model.BaseResourceItem
import com.android.moonvideo.projection.adapter.BrowseAdapter
import com.android.moonvideo.projection.processor.M3u8DefaultProcessor
import com.android.moonvideo.projection.webserver.MyServer
import com.android.moonvideo.pug.TraceLog
import com.android.moonvideo.util.UIUtil
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Casting to a TV: the casting SDK bound with the app config's credentials, the devices it finds,
 * the device cast to, the video being cast, and the local server that serves the TV a playlist
 * that it can't fetch from its origin itself.
 */
object ProjectionUtils {
    private const val TAG = "ProjectionUtils"

    /** The url that the detail screen plays, which a cast sends. */
    @JvmField
    val itemLiveData = MutableLiveData<UrlItem>()
    val urlItem: UrlItem?
        get() = itemLiveData.value

    @JvmField
    var mSelectInfo: LelinkServiceInfo? = null
    @JvmField
    var projectionVideo: BaseResourceItem? = null
    var mBrowseAdapter: BrowseAdapter? = null
    private var server: MyServer? = null

    @JvmStatic
    fun initLeLink() {
        AppConfigFetcher.getAppConf()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val lebo = response.data?.lebo
                LelinkSourceSDK.getInstance().bindSdk(MoonVideoApp.app, lebo?.appId, lebo?.appSecret) { success ->
                    TraceLog.d(TAG, "casting sdk bound: $success")
                }
            }, { TraceLog.d(TAG, "no app config: " + it.message) })
    }

    @JvmStatic
    fun startServer() {
        if (server == null) {
            server = MyServer().also { it.start() }
        }
    }

    @JvmStatic
    fun closeServer() {
        server?.closeAllConnections()
        server = null
    }

    /** Looks for devices; the dialog's list shows them. */
    fun browse() {
        LelinkSourceSDK.getInstance().setBrowseResultListener { _, list ->
            UIUtil.runMainThread { mBrowseAdapter?.updateData(list) }
        }
        LelinkSourceSDK.getInstance().startBrowse()
    }

    fun stopBrowse() {
        LelinkSourceSDK.getInstance().stopBrowse()
    }

    /**
     * Casts url to the device, by default the one cast to before. When url is the local server's,
     * the playing url's playlist is fetched with its headers, its segment urls made absolute on
     * its origin, and handed to the server first.
     */
    @JvmStatic
    @JvmOverloads
    fun action(url: String, info: LelinkServiceInfo? = mSelectInfo) {
        val device = info ?: return
        mSelectInfo = device
        val item = urlItem
        if (item == null || url != MyServer.getLocalServerUrl()) {
            play(device, url)
            return
        }
        RetrofitFetcher.createRetrofit(OkHttpProvider.getExoPlayerOkHttpClient(MoonVideoApp.app), MoonConst.BASE_URL)
            .create(DetailService::class.java)
            .getM3u8Content(item.url, item.requestHeaders)
            .map { M3u8DefaultProcessor.replaceContent(item.url, it.string()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ playlist ->
                EventBus.getDefault().post(MyServer.M3u8Event(playlist))
                play(device, url)
            }, { TraceLog.d(TAG, "no playlist: " + it.message) })
    }

    private fun play(device: LelinkServiceInfo, url: String) {
        LelinkSourceSDK.getInstance().connect(device)
        LelinkSourceSDK.getInstance().startPlayMedia(url, LelinkSourceSDK.MEDIA_TYPE_VIDEO, false)
        mBrowseAdapter?.notifyDataSetChanged()
        projectionVideo?.let { EventBus.getDefault().post(it) }
        EventBus.getDefault().post(VideoProjectionLayout.ProjectionEvent(device.name, 1))
    }

    /**
     * Plays the url of the chosen definition when the list has one; otherwise asks for the
     * episode's urls in that definition, which then play as they arrive.
     */
    @JvmStatic
    fun onSelectDefinition(context: Context, itemsList: UrlItemsList?, resolution: UrlItem.Resolution,
                           viewModel: VideoDetailViewModel, play: (UrlItem) -> Unit) {
        val item = itemsList?.urls?.lastOrNull { it.resolution.value == resolution.value }
        if (item != null) {
            itemLiveData.value = item
            play(item)
            return
        }
        val request = viewModel.analyzeRequest ?: return
        request.definition = resolution.value
        viewModel.fetchUrlItemsList(context, request)
    }
}
