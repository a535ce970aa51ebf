package app.version;

/**
 * Helper class for generating and formatting ToString() method for an object.
 */
public final class ToStringHelper {

    /**
     * Format the specified object values using the specified field names.
     *
     * @param values    Required values for the ToString format.
     * @param clazzName Class whose simple name starts the result.
     * @param names     The names of the ToString fields, separated by semicolons, eg "a;b;c". There must be one name for each value.
     * @return A String representation of the object
     */
    public static String format(Object[] values, Class<?> clazzName, String names) {
        // An empty names string yields no fields, so the result is just "Name[]".
        String[] nameList = (names.length() == 0) ? new String[0] : names.split(";"); // Split on semi-colon

        StringBuilder sb = new StringBuilder(clazzName.getSimpleName());
        sb.append("[");

        for (int i = 0; i < nameList.length; i++) {
            sb.append(nameList[i]);
            sb.append("=");
            // values needs at least as many entries as names, or indexing throws.
            sb.append(values[i]);

            // Example: class Foo, names "a;b", values {1, 2} gives "Foo[a=1, b=2]".
            if (i != nameList.length - 1) {
                sb.append(", ");
            }
        }

        sb.append("]");
        return sb.toString();
    }
}
