/*
 * Checks that a new game colours the sky by the hour in GMT+9, and draws the HUD text in the
 * inverse of the sky colour. The test works out the two colours that bound the sky's colour at
 * this hour, then checks that each channel of one sky pixel falls between them.
 */
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SkyTest extends MidletTest {
    @Test
    public void newGameColoursSkyAndHudTextByTheHourInJapan() throws Exception {
        // The clock is read before start, because the game picks its sky when the game begins.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+9:00"));
        start();
        calmSea();
        waitFrames(2);
        // Night is longest in December and shortest in June: 18:00 to 7:00 and 20:00 to 5:00.
        float hour = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60f;
        // Calendar months count from 0, so this is the distance from June, from 0 to 6. In March
        // it is 3, giving night from 19:00 to 6:00.
        float months = Math.abs(now.get(Calendar.MONTH) - 5);
        float nightFrom = 20 - months / 3;
        float nightTo = 5 + months / 3;
        // Night is flat, and each hour next to dawn or dusk blends from one colour to the next,
        // with day flat between them.
        int[] ends = hour >= nightFrom || hour < nightTo ? new int[] {0, 0}
                : hour < nightTo + 1 ? new int[] {0, 0xFFFF80}
                : hour < nightTo + 2 ? new int[] {0xFFFF80, 0xA0A0FF}
                : hour < nightFrom - 2 ? new int[] {0xA0A0FF, 0xA0A0FF}
                : hour < nightFrom - 1 ? new int[] {0xA0A0FF, 0xFF6030} : new int[] {0xFF6030, 0};
        Image buffer = (Image) field(GameCanvas.class, "offscreenBuffer").get(SubmarineGame.canvas);
        int[] pixel = new int[1];
        // Samples column 1 at the ship's bottom row, which is still sky.
        buffer.getRGB(pixel, 0, 1, 1, (Integer) get("shipBottom"), 1, 1);
        int sky = pixel[0] & 0xFFFFFF;
        for (int shift = 0; shift < 24; shift += 8) {
            int channel = (sky >> shift) & 255;
            int a = (ends[0] >> shift) & 255;
            int b = (ends[1] >> shift) & 255;
            assertTrue(Integer.toHexString(sky) + " at " + hour, Math.min(a, b) <= channel && channel <= Math.max(a, b));
        }
        // The lives text is drawn in the bitwise inverse of that sky colour.
        assertEquals(~sky & 0xFFFFFF, (int) inks.get(drawn.lastIndexOf("P2")));
    }
}
