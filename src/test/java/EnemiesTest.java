import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EnemiesTest extends MidletTest {
    @Test
    public void fishFromSubmarinesFillTheMeterAndCostALife() throws Exception {
        start();
        int[] fish = (int[]) get("fishStates");
        float[] fishY = (float[]) get("fishY");
        float[] submarineX = (float[]) get("submarineX");
        waitUntil(() -> Arrays.stream(fish).anyMatch(state -> state == 0));
        int i = 0;
        while (fish[i] != 0) {
            i++;
        }
        float y = fishY[i];
        float x = submarineX[i];
        waitFrames(2);
        assertTrue("the fish rises", fishY[i] < y);
        assertTrue("its submarine crosses", submarineX[i] != x);

        calmSea();
        paused(() -> {
            set("hitMeter", 0);
            fishAtShip();
        });
        waitUntil(() -> drawn.contains("70"));
        int lives = Integer.parseInt(drawn.get(drawn.indexOf("70") - 2).substring(1));
        paused(() -> fishAtShip());
        // Waits for the four HUD strings that follow the meter, so the clear below cuts no frame.
        waitUntil(() -> drawn.contains("100") && drawn.indexOf("100") + 4 < drawn.size());
        // The frame that shows the hit is held for two seconds, then a life is gone and the field
        // is cleared.
        long hit = System.currentTimeMillis();
        drawn.clear();
        waitUntil(() -> drawn.size() > 2);
        assertTrue(System.currentTimeMillis() - hit > 1800);
        assertEquals("P" + (lives - 1), drawn.get(0));
        assertEquals("0", drawn.get(2));
        for (int state : fish) {
            assertEquals(-1, state);
        }

        // An extra life 6000 points in, then every 5000.
        paused(() -> set("score", 6000));
        waitUntil(() -> drawn.contains("P" + lives));
        paused(() -> set("score", 10999));
        waitFrames(2);
        assertTrue(drawn.contains("P" + lives) && !drawn.contains("P" + (lives + 1)));
        paused(() -> set("score", 11000));
        waitUntil(() -> drawn.contains("P" + (lives + 1)));
    }
}
