/*
 * Makes an explicit intent for the named class that carries the bundle's entries as extras.
 */
package com.calravel.commons.extension.android.os

import android.content.Intent
import android.os.Bundle

fun Bundle.toIntent(packageName: String, className: String): Intent =
    Intent().setClassName(packageName, className).putExtras(this)
