/*
 * Adapts AsyncExecutor.Converter.convert to a Kotlin one-argument function, casting the argument
 * to y40.g_2 first.
 */
package adapters;

public final class ProviderFunction implements kotlin.jvm.functions.Function1 {
  @Override
  public final Object invoke(Object p0) {
    return AsyncExecutor.Converter.convert((y40.g_2)p0);
  }
}
