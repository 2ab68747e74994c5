/*
 * Raw Function that maps a ContentValues row to a ContactBean through ContactBean.fromValues;
 * other argument types fail the cast.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

import app.chat.model.ContactBean;

public final class MemberMapper implements Function {
  public MemberMapper() {
  }

  @Override
  public final Object apply(Object obj) {
    return ContactBean.fromValues((ContentValues) obj);
  }

  public MemberMapper(int i) {
  }
}
