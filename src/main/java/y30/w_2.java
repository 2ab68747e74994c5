/*
 * Function1 that casts its argument to Character and returns y_2.y of it.
 */
package y30;

public final class w_2 implements kotlin.jvm.functions.Function1 {
    public w_2() {}

    @Override
    public final Object invoke(Object i) {
        return y_2.y((Character) i);
    }

    public w_2(int i) {}
}
