/*
 * Sorts WifiBean items strongest signal first, with a missing scan result counting as level 0; the
 * private constructor makes instance the sole comparator.
 */
package app.util

import com.alvaza.cmwifi.bean.WifiBean

class WifiScanComparator private constructor() : Comparator<WifiBean> {

    override fun compare(first: WifiBean, second: WifiBean): Int {
        val secondLevel = second.result?.level ?: 0
        val firstLevel = first.result?.level ?: 0
        return secondLevel - firstLevel
    }

    companion object {

        @JvmField
        val instance: WifiScanComparator = WifiScanComparator()

    }
}
