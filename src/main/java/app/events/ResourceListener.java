/*
 * Declares a single callback that receives an ApiResponse, with no nullness annotation.
 */
package app.events;

import app.model.ApiResponse;

public interface ResourceListener {

	void onResourceLoad(ApiResponse value);
}
