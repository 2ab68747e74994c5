/*
 * Function that casts each input to AddContactsRequest2.Contact and returns its phone label; other
 * inputs throw ClassCastException.
 */
package app.call;

import app.request.AddContactsRequest2;

import java.util.function.Function;

public final class StatusValueMapper implements Function {
	public StatusValueMapper() {
	}

	@Override
	public final Object apply(Object value) {
		return ((AddContactsRequest2.Contact) value).getPhoneLabel();
	}

	public StatusValueMapper(int i) {
	}
}
