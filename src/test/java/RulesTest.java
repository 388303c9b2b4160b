/*
 * Tests three static rules of SubmarineCanvas directly through reflection, with no emulator:
 * inserting into the high-score list, putting commas in a score, and blending two colours.
 */
import java.lang.reflect.Method;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class RulesTest {
    /**
     * Looks up the method whose parameters are all int, one for each argument, and invokes it with
     * a null receiver, so it only works on static methods.
     */
    private static Object call(String name, int... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = int.class;
            values[i] = args[i];
        }
        Method m = SubmarineCanvas.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(null, values);
    }

    @Test
    public void highScoresStayDescendingWithTiesAfterTheEqualEntry() throws Exception {
        int[] scores = (int[]) MidletTest.field(SubmarineCanvas.class, "highScores").get(null);
        System.arraycopy(new int[] {20000, 17500, 15000, 12500, 10000}, 0, scores, 0, 5);
        call("insertHighScore", 25000);
        assertArrayEquals(new int[] {25000, 20000, 17500, 15000, 12500}, scores);
        // A tie goes after the equal entry, so the new 17500 follows the old one and 12500 drops
        // off.
        call("insertHighScore", 17500);
        assertArrayEquals(new int[] {25000, 20000, 17500, 17500, 15000}, scores);
        call("insertHighScore", 15000);
        // 15000 ties the last entry, and because ties go after it, the new score falls off the
        // list, which stays unchanged.
        assertArrayEquals(new int[] {25000, 20000, 17500, 17500, 15000}, scores);
    }

    @Test
    public void scoresGetACommaEveryThreeDigits() throws Exception {
        assertEquals("999", call("formatScore", 999));
        assertEquals("1,234", call("formatScore", 1234));
        assertEquals("1,234,567", call("formatScore", 1234567));
        // 1234567890 still fits in an int.
        assertEquals("1,234,567,890", call("formatScore", 1234567890));
    }

    @Test
    public void blendGoesFromTheFirstColourAtAnHoursStartToTheSecondAtItsEnd() throws Exception {
        // A weight of 100 gives the first colour and 0 gives the second.
        assertEquals(0, call("blendColor", 0, 0xFFFF80, 100));
        assertEquals(0xFFFF80, call("blendColor", 0, 0xFFFF80, 0));
        // Each channel is b + (a - b) * t / 100, so 100 + (200 - 100) * 25 / 100 = 125, which is
        // 0x7D.
        assertEquals(0x7D7D7D, call("blendColor", 0xC8C8C8, 0x646464, 25));
    }
}
