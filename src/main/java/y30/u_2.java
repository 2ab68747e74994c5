/*
 * Function1 that casts its argument to Character and returns y_2.w of it.
 */
package y30;

public final class u_2 implements kotlin.jvm.functions.Function1 {
    public u_2() {}

    @Override
    public final Object invoke(Object i) {
        return y_2.w((Character) i);
    }

    public u_2(int i) {}
}
