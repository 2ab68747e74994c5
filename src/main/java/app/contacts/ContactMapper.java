/*
 * Raw Function that builds a Message2 from a ContentValues row; apply throws ClassCastException
 * for any other argument.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

import app.chat.model.Message2;

public final class ContactMapper implements Function {
  public ContactMapper() {
  }

  @Override
  public final Object apply(Object obj) {
    return new Message2((ContentValues) obj);
  }

  public ContactMapper(int i) {
  }
}
