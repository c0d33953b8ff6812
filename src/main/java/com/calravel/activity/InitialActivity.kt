package com.calravel.activity

import android.app.Activity

/**
 * The launcher activity, also opened by a tapped notification with the message's data as extras.
 */
class InitialActivity : Activity()
