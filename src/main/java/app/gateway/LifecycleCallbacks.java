/*
 * Four no-argument hooks for start, stop, pause and resume; the interface fixes no call order.
 */
package app.gateway;

public interface LifecycleCallbacks {

    void onStart();

    void onStop();

    void onPause();

    void onResume();
}
