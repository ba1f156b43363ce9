/*
 * Checks the private response check of UserRemoteDataSourceImpl, called through reflection, on a
 * JSON string, on XML documents and on a value of another type.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import javax.xml.parsers.DocumentBuilderFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserRemoteDataSourceImplTest {

    // getZohoUser always asks for the JSON (V2) details, so no public path hands this an XML Document.
    private fun validate(response: Any?): String? = UserRemoteDataSourceImpl::class.java
        .getDeclaredMethod("validateResponseAndGetAsString", Any::class.java)
        .apply { isAccessible = true }.invoke(UserRemoteDataSourceImpl(), response) as String?

    private fun xml(text: String) = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(text.byteInputStream())

    @Test
    fun textPassesAndADocumentNeedsAResultDirectlyUnderResponse() {
        // A string comes back unchanged.
        assertEquals("{\"code\":3000}", validate("{\"code\":3000}"))
        // A document passes when result is a direct child of a response root.
        assertTrue(validate(xml("<response><result><name>A</name></result></response>"))!!.contains("<name>A</name>"))
        // Nested deeper, under data, result is rejected, as is a root with another name or a value
        // that is neither string nor document.
        assertNull(validate(xml("<response><data><result/></data></response>")))
        assertNull(validate(xml("<reply><result/></reply>")))
        assertNull(validate(42))
    }
}
