/*
 * Builds intents aimed at activities in the `com.KPR.KPR` package and carries one `Parcelable` of
 * launch arguments under `BUNDLE_KEY_LAUNCH_ARGS`. Those arguments are read back from an
 * activity's intent or a fragment's arguments. Each read uses the typed `getParcelable` on API 33
 * and later and the deprecated untyped call on older versions.
 */
package com.calravel.pma

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calravel.commons.extension.android.os.toIntent
import kotlin.reflect.KClass

const val BUNDLE_KEY_LAUNCH_ARGS = "com.KPR.KPR.LAUNCH_ARGS"

fun Bundle.toPmaIntent(componentClass: KClass<out Activity>): Intent = toIntent("com.KPR.KPR", componentClass.java.name)

fun pmaIntent(componentClass: KClass<out Activity>, launchArgs: Parcelable? = null): Intent = Intent().apply {
    setClassName("com.KPR.KPR", componentClass.java.name)

    if (launchArgs != null) {
        putExtra(BUNDLE_KEY_LAUNCH_ARGS, launchArgs)
    }
}

/**
 * This returns null both when the intent has no extras and when the key is absent.
 */
inline fun <reified T : Parcelable> Activity.getLaunchArgs(): T? {
    val extras = intent.extras ?: return null

    return extras.getParcelableCompat<T>(BUNDLE_KEY_LAUNCH_ARGS)
}

inline fun <reified T : Parcelable> Activity.requireLaunchArgs(): T {
    // Throws `IllegalStateException` instead of returning null.
    return getLaunchArgs<T>() ?: error("Activity doesn't have any launching arguments")
}

inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // `reified` `T` makes `T::class.java` available, so the framework can check the class.
        getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelable(key)
    }
}

fun Fragment.getLaunchArgs(): Parcelable? {
    val bundle = arguments ?: return null

    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Only `Parcelable` is known here, so callers must cast the result to their own type.
        bundle.getParcelable(BUNDLE_KEY_LAUNCH_ARGS, Parcelable::class.java)
    } else {
        @Suppress("DEPRECATION")
        bundle.getParcelable(BUNDLE_KEY_LAUNCH_ARGS)
    }
}

fun Fragment.setLaunchArgs(data: Parcelable?) {
    arguments = bundleOfLaunchArgs(data)
}

/**
 * A null `data` still stores the key, with a null value.
 */
fun bundleOfLaunchArgs(data: Parcelable?) = bundleOf(BUNDLE_KEY_LAUNCH_ARGS to data)
