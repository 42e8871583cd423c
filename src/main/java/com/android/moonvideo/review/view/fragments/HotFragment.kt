/*
 * Shows a vertical list of videos loaded through view model a_2. initViews binds an adapter to an
 * empty list, subscribes to the model's HotTempBean results, then asks the model to load the list
 * URL. Each result either fills the adapter or, when it has no videos, reports an error through
 * n_2.a.
 */
package com.android.moonvideo.review.view.fragments

import android.content.res.Configuration
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.moonvideo.review.model.HotTempBean
import com.android.moonvideo.review.model.Video
import com.android.moonvideo.R

import k3.d_2

import l3.a_2

import t1.c_2

import t4.n_2

class HotFragment : c_2() {

    /**
     * True only while the last configuration change reported landscape; it starts false and
     * changes only in onConfigurationChanged.
     */
    var mFull = false
    lateinit var mRecyclerView: RecyclerView
    val unknownUrl: String = "http://c.m.163.com/nc/video/home/0-30.html"//数据接口

    override fun initViews(rootView: View) {
        mRecyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        val context = context

        val videoList = ArrayList<Video>()
        val adapter = d_2(context, videoList)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter

        // The observer is attached before model.a is called below, and it uses this fragment as
        // its lifecycle owner.
        val model = ViewModelProviders.of(this).get(a_2::class.java)
        model.c().observe(this, object : Observer<HotTempBean> {
            override fun onChanged(hotTempBean: HotTempBean) {
                // A null or empty videoList leaves the adapter's current items unchanged and only
                // reports the failure.
                if (hotTempBean.videoList == null || hotTempBean.videoList.isEmpty()) {
                    n_2.a(this@HotFragment.context, "加载异常请重试")
                } else {
                    adapter.a(hotTempBean.videoList)
                }
            }
        })
        model.a(unknownUrl)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mFull = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        va.c_2.g()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_hot_temp
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
