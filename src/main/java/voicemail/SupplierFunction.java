package voicemail;

/**
 * VoiceMailListAdapter.createDefault is deferred until invoke, and every invoke calls it again.
 */
public final class SupplierFunction implements i30.a_2 {
  @Override
  public final Object invoke() {
    return VoiceMailListAdapter.createDefault();
  }
}
