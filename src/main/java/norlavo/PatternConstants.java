package norlavo;

import kotlin.text.Regex;

/**
 * The dot is escaped because an unescaped dot matches any character.
 */
public abstract class PatternConstants {
   public static final Regex dotPattern = new Regex("\\.");
   public static final Regex colonPattern = new Regex(":");
   public static final Regex slashPattern = new Regex("\\/");
   public static final String separator = "-";
}
