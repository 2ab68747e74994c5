/*
 * Declares a callback that receives a source and a result object.
 */
package app.brilemex;

public interface ResultCallback {
	void onResult(EventSource source, Object data);
}
