/*
 * Checks the first screen: the canvas is current, it has four commands and a HUD, the frame rate
 * is steady, and the host shows the sea and the ship in their colours.
 */
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends MidletTest {
    @Test
    public void startShowsSeaHudAndShipAndKeepsFramesComing() throws Exception {
        start();
        assertSame(SubmarineGame.canvas, display().getCurrent());
        assertEquals(List.of("Pause", "Option", "Restart", "Exit"), commands());
        int from = frames();
        Thread.sleep(3000);
        int count = frames() - from;
        // 36 to 48 frames in 3 seconds means 12 to 16 frames a second.
        assertTrue(count + " frames in 3 s", count >= 36 && count <= 48);
        drawn.clear();
        waitFrames(2);
        int at = drawn.indexOf("P2");
        // HUD order: lives, bombs, meter, score, high score.
        assertEquals(List.of("P2", "B" + get("maxBombs"), "0", "0", "20,000"), drawn.subList(at, at + 5));
        // The F value must lie in the same 12 to 16 range.
        assertTrue(drawn.get(at + 5), drawn.get(at + 5).matches("F1[2-6]"));
        // What the host shows: it paints the canvas onto its screen.
        Image screen = Image.createImage(SubmarineGame.canvas.getWidth(), SubmarineGame.canvas.getHeight());
        display().paint(screen.getGraphics());
        int[] sea = new int[1];
        int[] ship = new int[1];
        screen.getRGB(sea, 0, 1, 0, screen.getHeight() - 1, 1, 1);
        // This samples a point on the ship, 16 pixels right of the screen's centre.
        screen.getRGB(ship, 0, 1, screen.getWidth() / 2 + 16, (Integer) get("shipY") + 4, 1, 1);
        assertEquals(0x4040FF, sea[0] & 0xFFFFFF);
        assertEquals(0x808080, ship[0] & 0xFFFFFF);
    }
}
