/*
 * Tuples with final public fields, built by the pair and triple factories. Each arity extends the
 * smaller one, so a Triple2 can be used anywhere a Pair2 or Tuple1 is expected.
 */
package app.permission;

public class Tuples {
    public static <A, B> Pair2<A, B> pair(A a, B b) {
        return new Pair2<>(a, b);
    }

    public static <A, B, C> Triple2<A, B, C> triple(A a, B b, C c) {
        return new Triple2<>(a, b, c);
    }

    public static class Tuple1<A> {
        public final A first;

        public Tuple1(A f) {
            first = f;
        }
    }

    public static class Pair2<A, B> extends Tuple1<A> {
        public final B second;

        public Pair2(A f, B s) {
            super(f);
            second = s;
        }
    }

    public static class Triple2<A, B, C> extends Pair2<A, B> {
        public final C third;

        public Triple2(A f, B s, C t) {
            super(f, s);
            third = t;
        }
    }
}
