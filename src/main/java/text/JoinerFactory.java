package text;

import java.util.StringJoiner;

/**
 * A factory class to create custom string joiners.
 */
public abstract class JoinerFactory {
    /**
     * Returns a new joiner on each call; prefix and suffix appear even when nothing is added.
     */
    public static StringJoiner create(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
        return new StringJoiner(delimiter, prefix, suffix);
    }
}
