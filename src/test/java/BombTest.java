/*
 * Checks bombing from the keys through to the score. Two drop keys put bombs in flight beside the
 * ship, and the bomb count in the HUD goes down. Bombs placed by hand while paused sink a
 * submarine and a destroyer, and a third bomb keeps falling. An escaping destroyer costs points,
 * and the score never goes below zero.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BombTest extends MidletTest {
    @Test
    public void bombKeysDropBombsThatSinkSubmarinesAndDestroyers() throws Exception {
        start();
        calmSea();
        int max = (Integer) get("maxBombs");
        int[] states = (int[]) get("bombStates");
        int[] bombX = (int[]) get("bombX");
        float[] bombY = (float[]) get("bombY");
        int shipX = (int) (float) (Float) get("shipX");
        // Number key 1: GAME_A (key 1) drops to the left of the ship, UP to the right.
        key(SubmarineGame.canvas.getKeyCode(Canvas.GAME_A), 1);
        key(SubmarineGame.canvas.getKeyCode(Canvas.UP), 1);
        waitFrames(1);
        int dropped = 0;
        for (int i = 0; i < max; i++) {
            // Idle slots hold -1 and falling bombs hold 0, so adding one to each state counts the
            // bombs in flight.
            dropped += states[i] + 1;
        }
        // The first bomb takes slot 0, six pixels left of the ship, and the last takes the next
        // free slot, 34 pixels right of it, so the drops are 40 apart.
        assertEquals(shipX - 6, bombX[0]);
        assertEquals(shipX + 34, bombX[dropped - 1]);
        // The HUD draws "B" plus the bombs left, so with max 5 and two dropped it shows "B3".
        assertTrue(dropped + " dropped", dropped >= 2 && drawn.contains("B" + (max - dropped)));

        int top = (Integer) get("enemyMinY");
        int destroyerY = (Integer) get("enemyMaxY") - 4;
        paused(() -> {
            Arrays.fill(states, -1);
            Arrays.fill((int[]) get("submarineStates"), -1);
            // Bomb 0 falls onto a submarine at the top of the band, bomb 1 onto a destroyer, and
            // bomb 2 falls on, clear of both.
            ((int[]) get("submarineStates"))[0] = 0;
            ((float[]) get("submarineX"))[0] = 40;
            ((int[]) get("submarineY"))[0] = top;
            ((float[]) get("submarineSpeed"))[0] = 0;
            set("destroyerState", 0);
            set("destroyerX", 100f);
            set("destroyerY", destroyerY);
            set("destroyerSpeed", 0f);
            drop(0, 50, top - 4);
            drop(1, 110, destroyerY - 4);
            drop(2, 80, top + 20);
        });
        // The score shows as 550 once both hits have counted.
        waitUntil(() -> drawn.contains("550"));
        int at = drawn.indexOf("550");
        // The bomb count is drawn two strings before the score, and it reads max - 1 because only
        // bomb 2 is still out.
        assertEquals("B" + (max - 1), drawn.get(at - 2));
        assertEquals(0, states[2]);
        // bombY is a float, so the cast truncates; the bomb has fallen one pixel past where it was
        // placed.
        assertEquals(top + 21, (int) bombY[2]);

        // An escaping destroyer costs 200, and the score stops at zero.
        paused(() -> escape());
        // 550 - 200 = 350.
        waitUntil(() -> drawn.contains("350"));
        paused(() -> {
            set("score", 100);
            // With the score at 100, the 200 charge would reach -100, but the score stops at 0.
            escape();
        });
        waitFrames(2);
        // The HUD order is lives, bombs, meter, score, so the score is three strings after "P2".
        assertEquals("0", drawn.get(drawn.indexOf("P2") + 3));
    }

    /**
     * Puts a falling bomb straight into a slot at (x, y), without using the drop keys.
     */
    private static void drop(int slot, int x, int y) {
        ((int[]) get("bombStates"))[slot] = 0;
        ((int[]) get("bombX"))[slot] = x;
        ((float[]) get("bombY"))[slot] = y;
    }

    /**
     * Puts the destroyer one pixel in from the right edge, moving right, so it leaves the field on
     * the following frames.
     */
    private static void escape() {
        set("destroyerState", 0);
        set("destroyerX", (float) SubmarineGame.canvas.getWidth() - 1);
        set("destroyerSpeed", 1f);
    }
}
