/*
 * Adapts a two-argument Kotlin function into a raw Comparator, taking the int value of its numeric
 * result as the comparison outcome.
 */
package app.util.functional;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

public class Function2Comparator implements Comparator {

    public final Function2 function;

    public Function2Comparator(Function2 function) {
        this.function = function;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return ((Number) function.invoke(object1, object2)).intValue();
    }
}
