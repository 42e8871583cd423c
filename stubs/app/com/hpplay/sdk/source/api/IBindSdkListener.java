package com.hpplay.sdk.source.api;

/**
 * Stand-in for the casting SDK (Lebo, not served): whether the credentials were taken.
 */
public interface IBindSdkListener {
    void onBindCallback(boolean success);
}
