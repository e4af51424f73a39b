/*
 * Reports whether apps with fixed package names are installed by scanning the installed-package
 * list taken from the app context.
 */
package com.brilano.book.utils

import tv.athena.util.AppContext

object InstalledAppChecker {

    @JvmStatic
    fun isWeChatInstalled(): Boolean = isPackageInstalled("com.tencent.mm")

    @JvmStatic
    fun isQqInstalled(): Boolean = isPackageInstalled("com.tencent.mobileqq")

    @JvmStatic
    fun isQqLiteInstalled(): Boolean = isPackageInstalled("com.tencent.qqlite")

    @JvmStatic
    fun isAlipayInstalled(): Boolean = isPackageInstalled("com.eg.android.AlipayGphone")

    @JvmStatic
    fun isPackageInstalled(packageName: String): Boolean {
        // Flag 0 asks for no extra package details, since only packageName is compared, by a
        // linear scan with exact, case-sensitive matching.
        val pkgInfoList = AppContext.getContext().packageManager.getInstalledPackages(0)
        if (pkgInfoList != null) {
            for (i in pkgInfoList.indices) {
                if (pkgInfoList[i].packageName == packageName) {
                    return true
                }
            }
        }
        return false
    }
}
