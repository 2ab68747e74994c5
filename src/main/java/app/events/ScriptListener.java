package app.events;

import errors.ErrorCode;
import app.model.ApiResponse;

public interface ScriptListener {

	void onScript(ErrorCode script);

	void onScriptName(String value);

	/**
	 * args is typed Object, so its shape is left to the caller.
	 */
	void onScriptCall(String name, Object args, ApiResponse value);
}
