/*
 * Exception carrying a message plus mutable unauthorized and delta-expired flags.
 */
package com.dravenex.secureline.shim.container.intune.graph

class MSGraphException(
    message: String = "",
    var unauthorized: Boolean = false,
    var deltaExpired: Boolean = false
) : Exception(message)
