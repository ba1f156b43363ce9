/*
 * Uploads files through FileUploader.postFile to a local HTTP server started for each test, and
 * checks the multipart request that is sent. It checks the file name chosen for unnamed or
 * overlong names, the raw file bytes, the URL path for a field inside a subform, and the stored
 * path read back from the reply. Each upload runs to completion under runBlocking. The server
 * records every request path and body in arrival order, so index n of paths and bodies belongs to
 * the n-th upload of a test.
 */
package com.zoho.creator.framework.model.components.form

import com.sun.net.httpserver.HttpServer
import com.zoho.creator.framework.model.components.form.model.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.ByteArrayInputStream
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileUploaderTest {

    private lateinit var server: HttpServer
    /**
     * Filled by the server's handler in arrival order and read by index in the tests.
     */
    private val paths = ArrayList<String>()
    private val bodies = ArrayList<String>()
    private val form = newForm("f").apply { isFeedbackForm = true }

    private fun newForm(link: String) = ZCForm("owner", "app", link, link, -1, false, false, "", "", false, "", "", false, "", false)

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // creator domain is set.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            paths.add(exchange.requestURI.path)
            // ISO-8859-1 maps each byte to one char and back, so binary file content survives as a
            // String and can be compared with String(bytes, ISO_8859_1).
            bodies.add(String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1))
            // Every request gets the same success reply, and its filepath is what the uploader is
            // expected to store in the record value's fileValueId.
            val reply = "{\"code\":3000,\"data\":{\"filepath\":\"/stored/1\"}}".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        // Points the framework's request URLs at the local server over plain http.
        ZOHOCreator.setPrefix("http")
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.address.port)
    }

    @After
    fun stopServer() = server.stop(0)

    private fun upload(field: ZCField, fileName: String?, bytes: ByteArray = ByteArray(3)): ZCRecordValue {
        val value = ZCRecordValue(field, "").apply { setFileName(fileName) }
        // Like a network or content stream, it hands out fewer bytes per read than available() promises.
        val stream = object : ByteArrayInputStream(bytes) {
            override fun read(b: ByteArray, off: Int, len: Int) = super.read(b, off, minOf(len, 1000))
        }
        runBlocking { FileUploader.postFile(form, field, stream, value, null) }
        return value
    }

    /**
     * Reads the file name from the first filename="..." in the body of the given request; the !!
     * fails the test if the body has none.
     */
    private fun sentName(index: Int) = Regex("filename=\"([^\"]*)\"").find(bodies[index])!!.groupValues[1]

    @Test
    fun unnamedFilesAreNamedAfterTheField() {
        // Three cases: an audio field with no name, a signature field with a name of its own, and
        // a file field whose name is empty.
        upload(ZCField("Voice", ZCFieldType.AUDIO, "Voice"), null)
        upload(ZCField("Sign", ZCFieldType.SIGNATURE, "Sign"), "drawn.jpg")
        upload(ZCField("Doc", ZCFieldType.FILE_UPLOAD, "Doc"), "")
        // A timestamp of two-digit day, three-letter month and four-digit year, then hh:mm:ss.
        val date = "\\d{2}-[A-Z][a-z]{2}-\\d{4} \\d{2}:\\d{2}:\\d{2}"
        assertTrue(sentName(0), sentName(0).matches(Regex("Voice $date\\.mp3")))
        // A signature is named after its field with .png, even though the value carries drawn.jpg.
        assertEquals("Sign.png", sentName(1))
        assertTrue(sentName(2), sentName(2).matches(Regex("Doc $date\\.jpg")))
    }

    @Test
    fun longNameIsCutKeepingItsExtensionAndTheWholeFileIsSent() {
        // 7000 bytes need at least seven of the stream's 1000-byte reads, so a copy that stopped
        // early would leave the body short; the repeating pattern makes lost or reordered chunks
        // change the content.
        val bytes = ByteArray(7000) { (it % 251).toByte() }
        val value = upload(ZCField("Doc", ZCFieldType.FILE_UPLOAD, "Doc"), "a".repeat(200) + ".jpeg", bytes)
        // 200 a's plus .jpeg is 205 characters; the name sent keeps .jpeg but only 149 a's, 154
        // characters in all.
        assertEquals("a".repeat(149) + ".jpeg", sentName(0))
        val body = bodies[0]
        // The file content is the text between the part's first blank line and the closing
        // boundary line.
        assertEquals(String(bytes, Charsets.ISO_8859_1), body.substring(body.indexOf("\r\n\r\n") + 4, body.lastIndexOf("\r\n--*****--")))
        assertEquals("/stored/1", value.fileValueId)
    }

    @Test
    fun subformFieldIsAddressedThroughItsSubform() {
        val field = ZCField("Photo", ZCFieldType.IMAGE, "Photo")
        field.isSubformField = true
        field.baseForm = newForm("items_form").apply { baseSubFormField = ZCField("Items", ZCFieldType.SUB_FORM, "Items") }
        upload(field, "p.png")
        // The field goes out as subform field name, dot, field name, under the link of the form
        // passed to postFile rather than under its own base form.
        assertTrue(paths[0], paths[0].endsWith("/form/f/field/Items.Photo/upload"))
    }
}
