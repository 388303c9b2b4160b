/*
 * Checks that Pause stops frames and shows "PAUSE", and that a second Pause starts frames again.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PauseTest extends MidletTest {
    @Test
    public void pauseFreezesPlayAndShowsPauseUntilPressedAgain() throws Exception {
        start();
        command("Pause");
        // The wait lets a frame already in progress finish before the frame count is read.
        Thread.sleep(200);
        drawn.clear();
        int frozen = frames();
        Thread.sleep(1000);
        assertEquals(frozen, frames());
        assertTrue(drawn.contains("PAUSE"));
        command("Pause");
        waitFrames(5);
    }
}
