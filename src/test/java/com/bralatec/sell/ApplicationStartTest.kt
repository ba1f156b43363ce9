/*
 * Checks under Robolectric that the Application declared in the manifest has already started by
 * the time a test runs. It checks that the application registered itself as the delegate, set the
 * server scheme, domain and service name, and registered the form and report UI helpers. No setup
 * is needed, because it only reads the state left behind by that start.
 */
package com.bralatec.sell

import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The manifest's Application starts and configures the framework from res/raw/zc. */
@RunWith(RobolectricTestRunner::class)
class ApplicationStartTest {

    @Test
    fun applicationConfiguresTheFrameworkFromTheSettingsFile() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, ZCreatorApplication.delegate)
        assertEquals("http", ZOHOCreator.getPrefix())
        assertEquals("localhost:8085", ZOHOCreator.getCreatorServerDomain())
        assertEquals("Sell", ZOHOCreator.getServiceName())
        assertNotNull(ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java))
        assertNotNull(ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java))
    }
}
