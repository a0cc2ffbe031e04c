/*
 * Checks that JoinerFactory.create returns a separate StringJoiner on each call, so adding to one
 * leaves the other untouched, and that an empty joiner still prints its prefix and suffix.
 */
package text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.StringJoiner;

import org.junit.Test;

public class JoinerFactoryTest {

    @Test
    public void eachCallGivesANewJoinerWithPrefixAndSuffixEvenWhenEmpty() {
        StringJoiner first = JoinerFactory.create(", ", "[", "]");
        StringJoiner second = JoinerFactory.create(", ", "[", "]");
        assertNotSame(first, second);
        first.add("a").add("b");
        assertEquals("[a, b]", first.toString());
        assertEquals("[]", second.toString());
    }
}
