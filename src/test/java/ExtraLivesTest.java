import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExtraLivesTest extends MidletTest {
    @Test
    public void keysSummingTo222GiveSevenLivesWhileFewLivesAndLowScore() throws Exception {
        start();
        calmSea();
        // '6' + '7' + '8' + '9' = 54 + 55 + 56 + 57 = 222
        holdAll();
        waitUntil(() -> drawn.contains("P9"));
        holdAll();
        assertFalse("no more once lives reach 3", drawn.contains("P16"));
        paused(() -> {
            set("lives", 2);
            set("score", 10000);
            set("nextLifeScore", 99999);
        });
        holdAll();
        assertTrue("none from a score of 10000", drawn.contains("P2") && !drawn.contains("P9"));
    }

    private static void holdAll() throws Exception {
        for (int key = '6'; key <= '9'; key++) {
            display().keyPressed(key);
        }
        waitFrames(2);
        for (int key = '6'; key <= '9'; key++) {
            display().keyReleased(key);
        }
        waitFrames(2);
    }
}
