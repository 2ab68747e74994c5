/*
 * Holds the outcome of a root check: four probe flags plus a combined flag, all false by default.
 * The getter/setter pairs read and write the public JVM fields directly, so Java callers can use
 * either form, and nothing here keeps the combined flag in step with the four.
 */
package app.root

data class RootCheckResult(
    @JvmField
    var deviceIsRooted: Boolean = false,
    @JvmField
    var rootedByMethod1: Boolean = false,
    @JvmField
    var rootedByMethod2: Boolean = false,
    @JvmField
    var rootedByMethod3: Boolean = false,
    @JvmField
    var rootedByMethod4: Boolean = false
) {

    fun isDeviceRooted(): Boolean {
        return this.deviceIsRooted
    }

    fun getRootedByMethod1Value(): Boolean {
        return this.rootedByMethod1
    }

    fun getRootedByMethod2Value(): Boolean {
        return this.rootedByMethod2
    }

    fun getRootedByMethod3Value(): Boolean {
        return this.rootedByMethod3
    }

    fun getRootedByMethod4Value(): Boolean {
        return this.rootedByMethod4
    }

    /**
     * Sets only the combined flag and leaves the per-method flags as they are, so a caller can
     * make them disagree.
     */
    fun setDeviceRooted(value: Boolean) {
        this.deviceIsRooted = value
    }

    fun setRootedByMethod1Value(value: Boolean) {
        this.rootedByMethod1 = value
    }

    fun setRootedByMethod2Value(value: Boolean) {
        this.rootedByMethod2 = value
    }

    fun setRootedByMethod3Value(value: Boolean) {
        this.rootedByMethod3 = value
    }

    fun setRootedByMethod4Value(value: Boolean) {
        this.rootedByMethod4 = value
    }
}
