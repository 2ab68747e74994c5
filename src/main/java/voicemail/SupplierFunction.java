/*
 * Kotlin no-argument function that calls VoiceMailListAdapter.createDefault on every invoke.
 */
package voicemail;

public final class SupplierFunction implements kotlin.jvm.functions.Function0 {
  @Override
  public final Object invoke() {
    return VoiceMailListAdapter.createDefault();
  }
}
