package com.beltario.callscreen.themechanger.colorphone

import com.beltario.callscreen.themechanger.colorphone.activity.GuideActivity
import com.beltario.callscreen.themechanger.colorphone.activity.LovelyCallApplication
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    @Test
    fun startsApplicationThenIntro() {
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        assertTrue(RuntimeEnvironment.getApplication() is LovelyCallApplication)
    }
}
