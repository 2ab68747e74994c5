package app.admins.callbacks;

import app.gateway.CallFacade;

import i20.p2_2;

import i30.l_2;

public final class ResultCallback implements l_2 {
  public final ContactsSharedViewModel owner;

  public ResultCallback(ContactsSharedViewModel owner) {
    this.owner = owner;
  }

  @Override
  public final Object invoke(Object p1) {

  // Throws ClassCastException if the argument is not a CallFacade.CallResult.
  ContactsSharedViewModel.onCallResult(owner, ((CallFacade.CallResult) p1));
  return p2_2.a;
  }
}
