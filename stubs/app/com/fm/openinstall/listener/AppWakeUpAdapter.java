package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/** Stand-in (OpenInstall): the wake-up callback. */
public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}
