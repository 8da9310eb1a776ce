/*
 * Orders PearAd by descending priority, for the sorting done before loading ads in sequence.
 */
package app.ads

import com.ss.myproject.pear.entity.PearAd

import java.util.Comparator

class PriorityComparator : Comparator<PearAd> {
    override fun compare(o1: PearAd, o2: PearAd): Int {
        return compareValues(o2.priority, o1.priority)
    }
}
