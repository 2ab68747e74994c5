/*
 * Moves a call's sound between the outputs the linphone core reports, and publishes the one
 * chosen. Every lookup starts from devices(), which asks the core afresh for its extended device
 * list and keeps only devices that can play and that AudioDeviceTracker maps to a route. first()
 * then takes the earliest match in the core's order. Each routeTo… method picks a device this way
 * and hands it to routeTo, which sets it as the call's output and posts it to the LiveData that
 * observeDevices exposes. Without a core, every lookup finds nothing and every route call returns
 * null.
 */
package app.call2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.linphone.core.AudioDevice;
import org.linphone.core.Call;
import org.linphone.core.Core;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.voip.AudioDevice2;
import app.voip.VoiceCall;
import app.voip.VoipCall;
import audio.AudioRoute;

/**
 * The call audio manager: lists the voice library's output devices, moves a call's sound to one of
 * them and publishes the device in use.
 */
public class AccountManager {
    /**
     * Starts with an empty AudioDevice2 rather than null. routeTo, refresh and release replace it
     * with postValue, so observers get it on the main thread, and when several posts come before
     * that runs, only the last one.
     */
    private final MutableLiveData<AudioDevice2> current = new MutableLiveData<>(new AudioDevice2());

    /** The devices come from the voice core, so the context is not kept. */
    public AccountManager(@NonNull Context context) {
    }

    @Nullable
    private static Core core() {
        return VoiceManager.getCoreOrNull();
    }

    @Nullable
    private static Call callOf(@Nullable VoiceCall call) {
        // A VoipCall names its own linphone call. Any other call, and null, falls back to the
        // core's current call, so refresh and currentDevice(null) follow whichever call the core
        // treats as current.
        if (call instanceof VoipCall) return ((VoipCall) call).getCall();
        Core core = core();
        return core == null ? null : core.getCurrentCall();
    }

    private static List<AudioDevice> devices() {
        Core core = core();
        List<AudioDevice> list = new ArrayList<>();
        if (core == null) return list;
        for (AudioDevice device : core.getExtendedAudioDevices()) {
            // The capability test drops devices that cannot play, and the route test drops types
            // routeOf has no route for, so every device kept has a non-null route.
            if ((device.getCapabilities() & AudioDeviceTracker.CAPABILITY_PLAY) != 0 && AudioDeviceTracker.routeOf(device) != null) list.add(device);
        }
        return list;
    }

    @Nullable
    private static AudioDevice first(Predicate<AudioDevice> matcher) {
        for (AudioDevice device : devices()) {
            if (matcher.test(device)) return device;
        }
        return null;
    }

    @Nullable
    static AudioDevice2 toDevice2(@Nullable AudioDevice device) {
        if (device == null) return null;
        return new AudioDevice2(device.getId(), device.getDeviceName(), AudioDeviceTracker.routeOf(device), device.getCapabilities());
    }

    @Nullable
    private AudioDevice2 routeTo(@Nullable VoiceCall sipCall, @Nullable AudioDevice device) {
        Call call = callOf(sipCall);
        // With no call or no matching device, nothing is changed or posted, and null tells the
        // caller that the route failed.
        if (call == null || device == null) return null;
        call.setOutputAudioDevice(device);
        AudioDevice2 result = toDevice2(device);
        current.postValue(result);
        return result;
    }

    @Nullable
    public AudioDevice2 routeToAudioDevice(@NonNull AudioRoute route, @NonNull VoiceCall call) {
        return routeTo(call, first(d -> AudioDeviceTracker.routeOf(d) == route));
    }

    @Nullable
    public AudioDevice2 routeToBluetooth(@NonNull VoiceCall call) {
        AudioDevice device = first(AudioDeviceTracker::matchBluetoothDevice);
        // A Bluetooth headset device is preferred; only when none is listed does it fall back to a
        // Bluetooth A2DP streaming device.
        return routeTo(call, device != null ? device : first(AudioDeviceTracker::matchStreamingDevice));
    }

    @Nullable
    public AudioDevice2 routeToHandset(@NonNull VoiceCall call) {
        return routeTo(call, first(AudioDeviceTracker::matchEarpiece));
    }

    @Nullable
    public AudioDevice2 routeToHeadphones(@NonNull VoiceCall call) {
        return routeToAudioDevice(AudioRoute.HEADPHONES, call);
    }

    @Nullable
    public AudioDevice2 routeToHeadset(@NonNull VoiceCall call) {
        return routeToAudioDevice(AudioRoute.HEADSET, call);
    }

    @Nullable
    public AudioDevice2 routeToHearingAid(@NonNull VoiceCall call) {
        return routeTo(call, first(AudioDeviceTracker::matchHearingAidDevice));
    }

    @Nullable
    public AudioDevice2 routeToSpeaker(@NonNull VoiceCall call) {
        return routeTo(call, first(AudioDeviceTracker::matchBuiltinSpeaker));
    }

    /** True when the device was found among the outputs and the call now uses it. */
    public boolean routeToDevice(@NonNull VoiceCall call, @NonNull AudioDevice2 wanted) {
        // Matches by id only, so an AudioDevice2 from an earlier listing still works as long as
        // the core still lists a device with that id.
        return routeTo(call, first(d -> wanted.getId().equals(d.getId()))) != null;
    }

    @Nullable
    public AudioDevice2 currentDevice(@Nullable VoiceCall call) {
        Call linphoneCall = callOf(call);
        // The output the core reports may be a device that devices() would drop, so the route of
        // the result can be null.
        return linphoneCall == null ? null : toDevice2(linphoneCall.getOutputAudioDevice());
    }

    private boolean isUsing(@Nullable VoiceCall call, AudioRoute... routes) {
        AudioDevice2 device = currentDevice(call);
        if (device == null) return false;
        for (AudioRoute route : routes) {
            if (device.getAudioRoute() == route) return true;
        }
        return false;
    }

    public boolean isUsingBluetooth(@NonNull VoiceCall call) {
        return isUsing(call, AudioRoute.BLUETOOTH, AudioRoute.BLUETOOTHA2DP);
    }

    public boolean isUsingHandset(@NonNull VoiceCall call) {
        return isUsing(call, AudioRoute.HANDSET);
    }

    public boolean isUsingSpeaker(@NonNull VoiceCall call) {
        return isUsing(call, AudioRoute.SPEAKER);
    }

    /** Every output, one per route; the earpiece only when asked for. */
    @NonNull
    public List<AudioDevice2> listOutputDevices(boolean includeHandset) {
        List<AudioDevice2> result = new ArrayList<>();
        List<AudioRoute> seen = new ArrayList<>();
        for (AudioDevice device : devices()) {
            AudioRoute route = AudioDeviceTracker.routeOf(device);
            // Keeps the first device of each route in the core's order: with two Bluetooth
            // headsets listed, only the first becomes an entry.
            if (seen.contains(route) || (route == AudioRoute.HANDSET && !includeHandset)) continue;
            seen.add(route);
            result.add(toDevice2(device));
        }
        return result;
    }

    @NonNull
    public List<AudioDevice2> listBluetoothDevices() {
        List<AudioDevice2> result = new ArrayList<>();
        for (AudioDevice device : devices()) {
            if (AudioDeviceTracker.matchBluetoothDevice(device) || AudioDeviceTracker.matchStreamingDevice(device)) result.add(toDevice2(device));
        }
        return result;
    }

    @Nullable
    public AudioDevice2 getBluetoothHeadsetDevice() {
        return toDevice2(first(AudioDeviceTracker::matchBluetoothDevice));
    }

    @Nullable
    public AudioDevice2 headphoneDevice() {
        return toDevice2(first(d -> AudioDeviceTracker.routeOf(d) == AudioRoute.HEADPHONES));
    }

    @Nullable
    public AudioDevice2 headsetDevice() {
        return toDevice2(first(d -> AudioDeviceTracker.routeOf(d) == AudioRoute.HEADSET));
    }

    @NonNull
    public LiveData<AudioDevice2> observeDevices() {
        return current;
    }

    /** Publishes the device the current call uses again, e.g. after the screen came back. */
    public void refresh() {
        AudioDevice2 device = currentDevice(null);
        // Nothing is posted when there is no current call, so observers keep the last device they
        // were given.
        if (device != null) current.postValue(device);
    }

    /** A volume key pressed while a call rings silences the ring, as the phone's own ringer does. */
    public void onVolumeChanged() {
        Core core = core();
        Call call = core == null ? null : core.getCurrentCall();
        // Only a call still in IncomingReceived is silenced; an answered or outgoing call is left
        // as it is.
        if (call != null && call.getState() == Call.State.IncomingReceived) stopRinging();
    }

    public void stopRinging() {
        Core core = core();
        if (core != null) core.stopRinging();
    }

    public void release() {
        // Resets observers to the same empty device the LiveData starts with.
        current.postValue(new AudioDevice2());
    }
}
