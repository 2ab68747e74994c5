package exchange

import java.io.Serializable

/** The id and name of an item on the Exchange server; deleted marks one the server has removed. */
data class ExchangeRef(
    val id: String?,
    val name: String? = null,
    val deleted: Boolean = false,
) : Serializable
