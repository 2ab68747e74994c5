package contactinfo

import java.io.Serializable

/** One detail of a contact being written: a phone number, e-mail or address, with its label. */
class ContactDraft(
    var infoType: InfoType = InfoType.Phone,
    var number: String = "",
    var label: String = "",
) : Serializable {

    enum class InfoType {
        Phone,
        Email,
        Address,
    }
}
