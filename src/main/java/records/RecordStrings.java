package records;

/**
 * toString for record-like classes, in the form records print themselves:
 * {@code Name[first=value, second=value]}.
 */
public final class RecordStrings {

    private RecordStrings() {
    }

    /**
     * names lists the component names separated by ';', in the same order as fields.
     */
    public static String toString(Object[] fields, Class<?> type, String names) {
        String[] componentNames = names.isEmpty() ? new String[0] : names.split(";");
        StringBuilder builder = new StringBuilder(type.getSimpleName()).append('[');
        for (int i = 0; i < componentNames.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(componentNames[i]).append('=').append(fields[i]);
        }
        return builder.append(']').toString();
    }
}
