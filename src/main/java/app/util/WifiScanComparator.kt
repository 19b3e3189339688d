package app.util

import com.alvaza.cmwifi.bean.WifiBean

class WifiScanComparator private constructor() : Comparator<WifiBean> {

    override fun compare(obj1: WifiBean, obj2: WifiBean): Int {
        // Operands are swapped so stronger signals sort first; a missing result counts as level 0.
        val level1 = obj2.result?.level ?: 0
        val level2 = obj1.result?.level ?: 0
        return level1 - level2
    }

    companion object {

        @JvmField
        val instance: WifiScanComparator = WifiScanComparator()

    }
}
