package app.root;

/**
 * Two values held together.
 */
public class Pair2<F, S> {
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    // Let Kotlin callers write val (a, b) = pair.
    public F component1() {
        return first;
    }

    public S component2() {
        return second;
    }
}
