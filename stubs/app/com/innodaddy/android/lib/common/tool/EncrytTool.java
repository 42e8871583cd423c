package com.innodaddy.android.lib.common.tool;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Replacement for the payload codec library, which can't be had: the API server in stubs/server
 * encodes site and analysis payloads as Base64 of their UTF-8 JSON, and this undoes it.
 */
public class EncrytTool {

    public static String decode(String data) {
        if (data == null) {
            return null;
        }
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
