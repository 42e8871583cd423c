package com.android.moonvideo.driver;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/**
 * Host side: the process has this JVM's real pid (Bugly reads /proc/<pid> at the app's start).
 */
@Implements(Process.class)
public class ShadowRealPid extends ShadowProcess {

    @Implementation
    protected static int myPid() {
        return (int) ProcessHandle.current().pid();
    }
}
