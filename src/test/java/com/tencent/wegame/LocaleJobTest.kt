/*
 * Checks that after LocaleUtils.initLocale the app reports English, and that
 * createLocalizedContext turns a context built from a French configuration into an English one.
 */
package com.tencent.wegame

import android.content.Context
import android.content.res.Configuration
import com.tencent.wegame.framework.common.locale.LocaleUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LocaleJobTest {
    @Test
    fun appliesEnglishWhateverTheLocale() {
        val app = RuntimeEnvironment.getApplication()
        // Copying the app's configuration and changing only the locale gives an input that differs
        // from the expected result in language alone.
        val french = Configuration(app.resources.configuration)
        french.setLocale(Locale.FRENCH)
        val frenchContext: Context = app.createConfigurationContext(french)

        LocaleUtils.initLocale(app)

        assertEquals(Locale.ENGLISH, LocaleUtils.getLocale())
        val localized = LocaleUtils.createLocalizedContext(frenchContext)
        assertEquals(Locale.ENGLISH, localized.resources.configuration.locales[0])
    }
}
