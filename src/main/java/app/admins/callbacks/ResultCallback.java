package app.admins.callbacks;

import app.gateway.CallFacade;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class ResultCallback implements Function1 {
  public final ContactsSharedViewModel owner;

  public ResultCallback(ContactsSharedViewModel owner) {
    this.owner = owner;
  }

  @Override
  public final Object invoke(Object p1) {

  // Throws ClassCastException if the argument is not a CallFacade.CallResult.
  ContactsSharedViewModel.onCallResult(owner, ((CallFacade.CallResult) p1));
  return Unit.INSTANCE;
  }
}
