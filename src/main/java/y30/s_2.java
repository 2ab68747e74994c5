/*
 * Function1 that casts its argument to Character and returns y_2.t of it.
 */
package y30;

public final class s_2 implements kotlin.jvm.functions.Function1 {
    public s_2() {}

    @Override
    public final Object invoke(Object i) {
        return y_2.t((Character) i);
    }

    public s_2(int i) {}
}
