package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/** Stand-in (OpenInstall): the install callback. */
public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}
