/*
 * Reads one T from an input stream, failing with JsonParseException.
 */
package app.json;

import java.io.InputStream;

public interface Parser<T>
{
    T parse(InputStream in) throws JsonParseException;
}
