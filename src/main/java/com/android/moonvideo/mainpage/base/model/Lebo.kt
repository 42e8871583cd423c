/*
 * Holds an optional app id and secret pair within the app config.
 */
package com.android.moonvideo.mainpage.base.model

data class Lebo(val appId: String?, val appSecret: String?)
