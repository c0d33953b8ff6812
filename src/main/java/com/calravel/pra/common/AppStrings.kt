/*
 * Fills a text's format placeholder with the app name, and needs App to be created first.
 */
package com.calravel.pra.common

import com.calravel.App
import com.calravel.R

object AppStrings {
    /**
     * Puts the app's name in place of the text's placeholder.
     */
    fun format(text: String): String = text.format(App.ctx()!!.getString(R.string.app_name))
}
