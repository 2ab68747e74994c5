/*
 * A serializable record for one audio device: a required id, an optional display name, a route,
 * blocked and default flags, and an int capability. Every field is public and can also be reached
 * through getters, through setters, and through with* methods that set a field and return the same
 * instance for chaining. Equality and hash code use deviceId alone. Two instances that share an id
 * are therefore equal, and collide in a HashSet or HashMap, even when their route, name or flags
 * differ.
 */
package app.voip;

import audio.AudioRoute;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

public class AudioDevice2 implements Serializable {
    @NonNull public String    deviceId;
    @Nullable public String   deviceName;
    @NonNull public AudioRoute audioRoute;
    public boolean  blocked;
    public boolean  defaultDevice;
    public int      capability;

    public AudioDevice2() {
        deviceId = "";
        audioRoute = AudioRoute.HANDSET;
        blocked = false;
        defaultDevice = false;
    }

    public AudioDevice2(@NonNull String id, @Nullable String deviceName, @NonNull AudioRoute audioRoute,
                        int capabilities) {
        // Running the no-arg constructor first resets blocked and defaultDevice to false. The
        // arguments then overwrite the other four fields.
        this();
        this.deviceId = id;
        this.deviceName = deviceName;
        this.audioRoute = audioRoute;
        this.capability = capabilities;
    }

    @NonNull
    public AudioRoute getAudioRoute() {
        return audioRoute;
    }

    public int getCapability() {
        return capability;
    }

    @NonNull
    public String getId() {
        return deviceId;
    }

    @Nullable
    public String getDeviceName() {
        return deviceName;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isDefaultDevice() {
        return defaultDevice;
    }

    public void setAudioRoute(@NonNull AudioRoute audioRoute) {
        this.audioRoute = audioRoute;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setCapability(int capability) {
        this.capability = capability;
    }

    public void setDefaultDevice(boolean defaultDevice) {
        this.defaultDevice = defaultDevice;
    }

    public void setDeviceName(@Nullable String deviceName) {
        this.deviceName = deviceName;
    }

    public void setId(@NonNull String id) {
        this.deviceId = id;
    }

    /**
     * Each with* method changes this object rather than a copy. For example, new
     * AudioDevice2().withId("a").withBlocked(true) yields one instance with both values set.
     */
    public AudioDevice2 withId(@NonNull String id) {
        setId(id);
        return this;
    }

    public AudioDevice2 withDeviceName(@Nullable String deviceName) {
        setDeviceName(deviceName);
        return this;
    }

    public AudioDevice2 withAudioRoute(@NonNull AudioRoute audioRoute) {
        setAudioRoute(audioRoute);
        return this;
    }

    public AudioDevice2 withBlocked(boolean blocked) {
        setBlocked(blocked);
        return this;
    }

    public AudioDevice2 withDefaultDevice(boolean defaultDevice) {
        setDefaultDevice(defaultDevice);
        return this;
    }

    public AudioDevice2 withCapability(int capability) {
        setCapability(capability);
        return this;
    }

    @Override
    public String toString() {
        return "LinphoneAudioDevice{" +
                "id='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", audioRoute=" + audioRoute +
                ", blocked=" + blocked +
                ", defaultDevice=" + defaultDevice +
                ", capability=" + capability +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        // Comparing getClass() instead of using instanceof means an instance of a subclass is
        // never equal to a plain AudioDevice2, even with the same id.
        if(o != null && getClass() == o.getClass()) {
            AudioDevice2 that = (AudioDevice2) o;
            // Only the id takes part in equality. Calling setId on an object already stored in a
            // hash-based collection leaves it in the wrong bucket. An id set to null makes this
            // line throw when the object is on the left side of equals.
            return this.deviceId.equals(that.deviceId);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashing deviceId alone keeps hashCode consistent with equals.
        return Objects.hash(this.deviceId);
    }
}
