/*
 * Tests the pma launch-args helpers. Keys builds action and extra names under the app package, and
 * pmaIntent and toPmaIntent make explicit intents for an activity class. An activity reads back
 * the args its intent carries, and a fragment stores args in its arguments bundle.
 */
package com.calravel.pma

import android.content.ComponentName
import android.content.Intent
import android.graphics.Point
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calravel.activity.InitialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PmaTest {
    /**
     * Point(3, 4) serves as a recognisable args value in every test.
     */
    private val args = Point(3, 4)
    /**
     * The package com.KPR.KPR is what pmaIntent is expected to put in the component, matching the
     * prefix that Keys uses.
     */
    private val initial = ComponentName("com.KPR.KPR", InitialActivity::class.java.name)

    /**
     * Calls create() only, so the activity has its intent but is neither started nor resumed.
     */
    private fun start(intent: Intent) = Robolectric.buildActivity(InitialActivity::class.java, intent).create().get()

    @Test
    fun intentNames() {
        assertEquals("com.KPR.KPR.intent.action.PLAY", Keys.action("PLAY"))
        assertEquals("com.KPR.KPR.intent.extra.ID", Keys.extra("ID"))
    }

    @Test
    fun activityReadsTheArgsOfItsPmaIntent() {
        val intent = pmaIntent(InitialActivity::class, args)
        assertEquals(initial, intent.component)

        val activity = start(intent)
        assertEquals(args, activity.getLaunchArgs<Point>())
        assertEquals(args, activity.requireLaunchArgs<Point>())
    }

    @Test
    fun activityWithoutArgs() {
        val activity = start(pmaIntent(InitialActivity::class))

        assertNull(activity.getLaunchArgs<Point>())
        assertThrows(IllegalStateException::class.java) { activity.requireLaunchArgs<Point>() }
    }

    @Test
    fun bundleBecomesPmaIntent() {
        val intent = bundleOf("id" to 5).toPmaIntent(InitialActivity::class)

        assertEquals(initial, intent.component)
        assertEquals(5, intent.getIntExtra("id", 0))
    }

    @Test
    fun fragmentKeepsItsLaunchArgs() {
        val fragment = Fragment()
        fragment.setLaunchArgs(args)
        assertEquals(args, fragment.getLaunchArgs())

        // Setting null keeps the key in the arguments bundle with a null value rather than
        // removing it.
        fragment.setLaunchArgs(null)
        assertTrue(fragment.requireArguments().containsKey(BUNDLE_KEY_LAUNCH_ARGS))
        assertNull(fragment.getLaunchArgs())
    }
}
