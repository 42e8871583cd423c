package com.android.moonvideo.projection.m3u8;

import java.net.URI;

/**
 * Key details for an Element whose isEncrypted returns true.
 */
public interface EncryptionInfo {

    /**
     * The URI to the key file
     */
    URI getURI();

    /**
     * The name of the encryption method
     */
    String getMethod();
}
