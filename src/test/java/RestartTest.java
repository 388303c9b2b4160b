/*
 * Checks Restart after a game over: a new game starts at the level chosen before, and Pause is
 * offered again.
 */
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RestartTest extends MidletTest {
    @Test
    public void restartBeginsANewGameFromTheChosenLevel() throws Exception {
        start();
        calmSea();
        command("Option");
        choose(4, "Mid");
        command("OK");
        command("Pause");
        gameOver(1234);
        assertEquals(Arrays.asList("Option", "Restart", "Exit"), commands());
        drawn.clear();
        command("Restart");
        waitUntil(() -> drawn.size() > 4);
        // The HUD reads lives, bombs, meter, score, so at Mid a new game starts with 5,000 points.
        assertEquals(Arrays.asList("P2", "B" + get("maxBombs"), "0", "5,000"), drawn.subList(0, 4));
        assertTrue(commands().contains("Pause"));
    }
}
