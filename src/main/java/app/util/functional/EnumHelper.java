/*
 * Resolves an enum constant by exact name; Enum.valueOf throws when none matches.
 */
package app.util.functional;

public class EnumHelper {
    public static Object valueOfEnum(Class<? extends Enum<?>> enumType, String value) {
        return Enum.valueOf((Class) enumType, value);
    }
}
