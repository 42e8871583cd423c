/*
 * Carries the app config fields and turns its domain list into usable base URLs, skipping empty
 * entries and giving bare hosts an http prefix.
 */
package com.android.moonvideo.mainpage.base.model

data class MoonAppConfigBean(
    val bugly: String?,
    val domains: List<String>?,
    val lebo: Lebo?,
    val umeng: String?
) {
    // 获取有效的域名列表
    fun getRightDomains(): MutableList<String> {
        val rightDomains = mutableListOf<String>()

        domains?.forEach {
            if (it.isNotEmpty()) {
                if (!it.startsWith("http://", true) && !it.startsWith("https://", true)) {
                    rightDomains.add("http://${it}")
                } else {
                    rightDomains.add(it)
                }
            }
        }
        return rightDomains
    }
}
