/*
 * Runs an embedded HTTP server on a fixed port that answers every request, whatever its path, with
 * the latest playlist text received over EventBus. start() both binds the socket and subscribes
 * the server, and closeAllConnections() unsubscribes it. Updates arrive on the main thread while
 * serve() reads the field on server threads.
 */
package com.android.moonvideo.projection.webserver;

import com.android.moonvideo.util.NetworkUtil;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地服务器
 */
public class MyServer extends NanoHTTPD {
    public static final int PORT = 28899;
    public String m3u8String;

    public MyServer() {
        super(PORT);
    }

    @Override
    public Response serve(IHTTPSession session) {
        return newFixedLengthResponse(Response.Status.OK, "application/x-mpegURL", m3u8String);
    }

    @Override
    public void start() {
        try {
            // A bind failure is only printed, so start() never throws and the subscription below
            // still runs.
            super.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventM3u8Content(M3u8Event event) {
        if (event != null) {
            this.m3u8String = event.content;
        }
    }

    @Override
    public synchronized void closeAllConnections() {
        super.closeAllConnections();
        EventBus.getDefault().unregister(this);
    }

    public static String getLocalServerUrl() {
        return "http://" + NetworkUtil.getLocalIPAddress() + ":" + PORT;
    }

    public static class M3u8Event {
        String content;

        public M3u8Event(String content) {
            this.content = content;
        }
    }
}
