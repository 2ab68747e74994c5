/*
 * Forwards a call result from a Kotlin Function1 to its owning ActionsSharedViewModel and hands
 * back Unit.
 */
package app.admins.callbacks;

import app.gateway.CallFacade;

import contactactions.ActionsSharedViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class ResultCallback implements Function1 {
  public final ActionsSharedViewModel owner;

  public ResultCallback(ActionsSharedViewModel owner) {
    this.owner = owner;
  }

  @Override
  public final Object invoke(Object p1) {

  // An argument that is not a CallFacade.CallResult throws ClassCastException here, before
  // showCallResult runs.
  owner.showCallResult(((CallFacade.CallResult) p1));
  return Unit.INSTANCE;
  }
}
