/*
 * Checks steering in the default layout. Holding a key speeds the ship up, releasing it lets the
 * ship coast to a stop, and its x is clamped at 0 and at width - 32.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SteerTest extends MidletTest {
    @Test
    public void layoutKeysSteerWithSpeedFrictionAndEdges() throws Exception {
        start();
        calmSea();
        // Number key 1, the default layout: FIRE (5 on a phone) steers left, RIGHT steers right.
        int right = SubmarineGame.canvas.getKeyCode(Canvas.RIGHT);
        Sprite ship = (Sprite) get("playerSprite");
        int x0 = ship.getX();
        display().keyPressed(right);
        waitFrames(3);
        int x3 = ship.getX();
        waitFrames(3);
        int x6 = ship.getX();
        display().keyReleased(right);
        // The second three frames cover more ground than the first three, so the ship speeds up.
        assertTrue(x0 + " " + x3 + " " + x6, x0 < x3 && x3 - x0 < x6 - x3);
        waitFrames(2);
        int coasting = ship.getX();
        waitFrames(75);
        int stopped = ship.getX();
        waitFrames(2);
        // The ship keeps drifting right after the key is released, then stops and stays still.
        assertTrue(x6 + " " + coasting + " " + stopped, x6 < coasting && coasting < stopped && stopped == ship.getX());
        key(right, 60);
        // Sixty frames held right take the ship to its right limit, where it is held.
        assertEquals(SubmarineGame.canvas.getWidth() - 32, ship.getX());
        key(SubmarineGame.canvas.getKeyCode(Canvas.FIRE), 100);
        // One hundred frames held left take the ship to 0.
        assertEquals(0, ship.getX());
    }
}
