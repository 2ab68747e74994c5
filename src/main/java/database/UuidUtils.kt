/*
 * Converts a UUID to and from 16 bytes, most significant 64 bits first, in ByteBuffer's default
 * big-endian order.
 */
package database

import androidx.annotation.RestrictTo
import java.nio.ByteBuffer
import java.util.UUID

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
object UuidUtils {

    @JvmStatic
    fun fromBytes(bytes: ByteArray) : UUID {
        // Needs at least 16 bytes, since fewer make getLong throw BufferUnderflowException; any
        // bytes past 16 are ignored.
        val bb = ByteBuffer.wrap(bytes)
        val high = bb.getLong()
        val low = bb.getLong()
        return UUID(high, low)
    }

    @JvmStatic
    fun toBytes(uuid: UUID) : ByteArray {
        val bb = ByteBuffer.wrap(ByteArray(16))
        bb.putLong(uuid.mostSignificantBits)
        bb.putLong(uuid.leastSignificantBits)
        return bb.array()
    }
}
