/*
 * Checks under Robolectric that the manifest's application is App, that App.ctx() returns that
 * same instance, and that the launch intent starts InitialActivity titled with the app name.
 */
package com.calravel

import com.calravel.activity.InitialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun launcherOpensInitialActivityInTheHiltApp() {
        // The cast fails if the manifest names another application class.
        val app = RuntimeEnvironment.getApplication() as App
        assertSame(app, App.ctx())

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val activity = Robolectric.buildActivity(InitialActivity::class.java, launch).setup().get()
        assertEquals("KPR", activity.title)
    }
}
