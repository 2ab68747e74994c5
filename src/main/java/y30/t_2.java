/*
 * Function1 that casts its argument to Character and returns y_2.v of it.
 */
package y30;

public final class t_2 implements kotlin.jvm.functions.Function1 {
    public t_2() {}

    @Override
    public final Object invoke(Object i) {
        return y_2.v((Character) i);
    }

    public t_2(int i) {}
}
