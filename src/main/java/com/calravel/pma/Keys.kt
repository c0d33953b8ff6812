/*
 * Builds namespaced intent action and extra strings under fixed prefixes.
 */
package com.calravel.pma

object Keys {
    const val INTENT_ACTION = "com.KPR.KPR.intent.action"
    const val INTENT_EXTRA = "com.KPR.KPR.intent.extra"

    fun action(name: String) = "$INTENT_ACTION.$name"
    fun extra(name: String) = "$INTENT_EXTRA.$name"
}
