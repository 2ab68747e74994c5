package vcard

import app.chat.model.ContactBean
import model.AddressInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A contact becomes a vCard (ContactBean.toVcfContact, the text a share or QR code carries), and
 * that text reads back into the same card and through the app's vCard parser.
 */
@RunWith(RobolectricTestRunner::class)
class VcfContactTest {

    private fun contact() = ContactBean().apply {
        firstName = "Ann"
        lastName = "Lee"
        phoneNumber = "+15551234567"
        email = "Ann.Lee@Example.com"
        title = "Engineer"
        company = "Acme"
        addresses = listOf(AddressInfo().apply { value = "1 Main St, Springfield"; subType = 0 })
    }

    @Test
    fun builtCardReadsBack() {
        val card = contact().toVcfContact()!!
        val text = card.toText(false)

        assertEquals(card, VcfContact.fromVcfString(text))

        val parsed = VcfParser().parseVcard(text)
        assertEquals("Ann", parsed.firstName)
        assertEquals("Lee", parsed.lastName)
        assertEquals("ann.lee@example.com", parsed.email)
        assertEquals("+15551234567", parsed.phoneNumbers[0].phoneNumber)
    }
}
