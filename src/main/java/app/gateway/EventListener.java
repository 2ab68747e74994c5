/*
 * Callback contract with a tagged event hook plus success and failure hooks that take untyped
 * payloads.
 */
package app.gateway;

public interface EventListener {

    void onEvent(String tag, String method, Object extra, Object bundle);

    void onSuccess(Object data);

    void onFailure(Object result);
}
