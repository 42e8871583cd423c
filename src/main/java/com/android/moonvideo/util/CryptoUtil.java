/*
 * Rewrites whitelisted request paths into an AES-encrypted form keyed on the current time; all
 * other URLs pass through unchanged.
 */
package com.android.moonvideo.util;

import cn.hutool.core.util.CharsetUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.AES;

import java.net.URI;

/**
 * 接口通信加解密相关。
 */
public class CryptoUtil {

    private static String encryptStr(String content, String key) {
        AES aes = SecureUtil.aes(getSecretKey(key));
        return aes.encryptHex(content);
    }

    private static byte[] getSecretKey(String prefix) {
        // The MD5 hex of prefix plus salt is 32 characters, so the AES key is 32 bytes.
        return SecureUtil.md5().digestHex(prefix + "KEY_SALT_PLACEHOLDER").getBytes(CharsetUtil.CHARSET_UTF_8);
    }

    public static String encryptUrl(URI uri) {
        String path = uri.getPath();
        String url = uri.toString();
        //白名单
        String list = "/list/video,/video/channels,/search/video,/log/scshot,/search/autoHint,/video/appinfo";
        if (java.util.Arrays.asList(list.split(",")).contains(path)) {
            long currentTimeMillis = System.currentTimeMillis();
            // For example, path /list/video at time 1000 gives /v1/<hex ciphertext>/1000, and that
            // time is also the key input.
            return url.replaceFirst(path,"/v1/" + encryptStr(path, String.valueOf(currentTimeMillis)) + "/" + currentTimeMillis);
        }
        return uri.toString();
    }
}
