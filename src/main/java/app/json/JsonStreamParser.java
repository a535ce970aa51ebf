/*
 * Runs a Jackson streaming parser over an input stream and hands it to a subclass's parseContent,
 * turning every failure into a JsonParseException and keeping the last result for getResult. The
 * listener brackets each parse with start and end calls. Static helpers walk the fields of the
 * current object, routing each value to a FieldReader or a callback and skipping the rest, and
 * build or read small JsonNode trees.
 */
package app.json;

import com.fasterxml.jackson.databind.util.TokenBuffer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.JsonNode;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.TreeNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function2;

/**
 * Base parser that reads a result of type T from a JSON stream.
 */
public abstract class JsonStreamParser<T> implements Parser<T>
{
    /**
     * Never null: a missing listener becomes a no-op, so parse calls it without checks.
     */
    private final ParseListener mParseListener;
    private JsonFactory mFactory = new JsonFactory();
    private T mResult;

    public JsonStreamParser(ParseListener parseListener)
    {
        // Runs before any subclass constructor body, so an override cannot rely on subclass fields
        // being set.
        configureFactory(mFactory);
        mParseListener = (parseListener != null) ? parseListener : new ParseListener.NoOpParseListener();
    }

    @Override
    public final T parse(InputStream in) throws JsonParseException
    {
        JsonParser parser = null;

        try
        {
            mParseListener.onParseStart();
            parser = mFactory.createParser(in);
            mResult = parseContent(parser);
            parser.close();

            // Reported as INTERNAL_ERROR; the first catch below passes it on unwrapped.
            if (mResult == null)
            {
                throw new JsonParseException(JsonParseException.INTERNAL_ERROR, "parseJson method returns null result!");
            }
        }
        catch (JsonParseException e)
        {
            // Already a JsonParseException, from parseContent or the null check, so it is rethrown
            // unchanged.
            throw e;
        }
        catch (Exception e)
        {
            // Anything else, such as an IOException or a runtime exception from parseContent, is
            // wrapped under INTERNAL_ERROR.
            throw new JsonParseException(e);
        }
        finally
        {
            // Closes on every path, so a parser left open by an exception is released; close
            // errors are ignored.
            if (parser != null)
            {
                try
                {
                    parser.close();
                }
                catch (IOException ignored)
                {
                }
            }
            // Runs whether parsing succeeds or throws, even when onParseStart itself threw.
            mParseListener.onParseEnd();
        }

        return mResult;
    }

    /**
     * Receives a parser that has not yet been advanced; returning null makes parse throw.
     */
    public abstract T parseContent(JsonParser parser) throws IOException, JsonParseException;

    public final T getResult()
    {
        // Null after a null result; unchanged from an earlier parse when parseContent throws.
        return mResult;
    }

    /**
     * Override this to get access to the factory before the parsing process is started.
     * e.g. if you want to add an ObjectCodec to handle child object.
     * This method is called once in the constructor.
     */
    public void configureFactory(JsonFactory factory)
    {
        // The codec lets parsers from this factory build trees, e.g. readValueAsTree.
        factory.setCodec(new ObjectMapper());
    }

    public interface ParseListener
    {
        void onParseStart();

        void onParseEnd();

        class NoOpParseListener implements ParseListener
        {
            @Override
            public void onParseStart()
            {

            }

            @Override
            public void onParseEnd()
            {

            }
        }
    }

    public interface TreeWriter
    {
        /**
         * Writes field names and values only; buildTree supplies the enclosing object start and
         * end.
         */
        void writeTo(TokenBuffer generator) throws IOException;
    }

    public abstract static class FieldReader
    {
        /**
         * A null name makes this reader the catch-all in readFields.
         */
        public final String mName;

        public FieldReader(String fieldName)
        {
            mName = fieldName;
        }

        /**
         * Called with the parser on the field's value; it must consume the whole value so the next
         * nextToken reaches the following field name.
         */
        public abstract void readValue(JsonParser parser) throws IOException;
    }

    public static JsonNode buildTree(final TreeWriter treeWriter) throws IOException
    {
        TokenBuffer treeGenerator = new TokenBuffer(new ObjectMapper(), false);
        treeGenerator.writeStartObject();
        treeWriter.writeTo(treeGenerator);
        treeGenerator.writeEndObject();
        JsonParser treeParser = treeGenerator.asParser();
        treeGenerator.close();
        // A writer that writes field a with value 1 yields the tree {"a":1}.
        return (JsonNode) treeParser.readValueAsTree();
    }

    public static boolean getBoolean(TreeNode jsonObject, String fieldName, boolean defaultValue)
    {
        // The cast requires the node to be a JsonNode, as buildTree's trees are.
        JsonNode jsonNode = (JsonNode) jsonObject.get(fieldName);

        if (jsonNode == null)
        {
            // Only an absent field returns defaultValue directly; a present node is converted by
            // Jackson, which also falls back to defaultValue when it cannot convert.
            return defaultValue;
        }
        else
        {
            return jsonNode.asBoolean(defaultValue);
        }
    }

    public static String getString(TreeNode jsonObject, String fieldName, String defaultValue)
    {
        JsonNode jsonNode = (JsonNode) jsonObject.get(fieldName);

        if (jsonNode == null)
        {
            return defaultValue;
        }
        else
        {
            // A present number or boolean comes back as its text.
            return jsonNode.asText(defaultValue);
        }
    }

    /**
     * Calls the lambda for each field until the end of the object is reached; the field's value is skipped if the lambda returns false.
     */
    public static void forEachField(JsonParser parser, Function2<String, JsonParser, Boolean> function) throws IOException
    {
        // Expects the parser on the object's START_OBJECT; this reads the first field name or
        // END_OBJECT.
        JsonToken token = parser.nextToken();

        // A null token means the input ended, which also stops the loop.
        while (token != JsonToken.END_OBJECT && token != null)
        {
            String name = parser.getCurrentName();
            // Moves onto the value, where the callback starts.
            parser.nextToken();
            Boolean tokenHandle = function.invoke(name, parser);

            if (!tokenHandle)
            {
                // Skips a nested object or array; for a scalar value it does nothing.
                parser.skipChildren();
            }

            token = parser.nextToken();
        }
    }

    public static void readFields(JsonParser parser, FieldReader... fields) throws IOException
    {
        Map<String, FieldReader> fieldMap = new HashMap<>(fields.length);
        FieldReader fieldWildcard = null;

        for (FieldReader field : fields)
        {
            if (field.mName == null)
            {
                // At most one catch-all reader is allowed.
                if (fieldWildcard != null)
                {
                    throw new IllegalArgumentException("There are more than 1 ValueReader with null key!");
                }

                fieldWildcard = field;
            }
            else
            {
                // A repeated name replaces the earlier reader.
                fieldMap.put(field.mName, field);
            }
        }

        JsonToken token = parser.nextToken();

        while (token != JsonToken.END_OBJECT && token != null)
        {
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            FieldReader field = fieldMap.get(fieldName);

            if (field != null)
            {
                field.readValue(parser);
            }
            else if (fieldWildcard != null)
            {
                // The catch-all gets no name argument; it can read it with
                // parser.getCurrentName().
                fieldWildcard.readValue(parser);
            }
            else
            {
                // Fields with no reader and no catch-all are skipped whole.
                parser.skipChildren();
            }

            token = parser.nextToken();
        }
    }
}
