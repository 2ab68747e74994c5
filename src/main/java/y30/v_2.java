/*
 * Function1 that casts its argument to Character and returns y_2.x of it.
 */
package y30;

public final class v_2 implements kotlin.jvm.functions.Function1 {
    public v_2() {}

    @Override
    public final Object invoke(Object i) {
        return y_2.x((Character) i);
    }

    public v_2(int i) {}
}
