/*
 * Holds one loaded ad: its PearAd, the ad object, a success flag and loadTime in milliseconds.
 */
package com.ss.myproject.pear.entity

data class PearAdRel(var pearAd: PearAd, var ad: Any?, var success:Boolean, var loadTime:Long)
