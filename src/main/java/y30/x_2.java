/*
 * Function1 that casts its argument to Character and returns y_2.u of it.
 */
package y30;

public final class x_2 implements kotlin.jvm.functions.Function1 {
    public x_2() {}

    @Override
    public final Object invoke(Object i) {
        return y_2.u((Character) i);
    }

    public x_2(int i) {}
}
