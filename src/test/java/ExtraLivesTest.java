/*
 * Checks a hidden bonus: holding the digit keys 6 to 9 together gives seven extra lives, from 2 to
 * 9. The bonus comes only while lives are few and the score is low. Two presses of the Pause soft
 * key go first, so the key state that they leave behind is part of the test.
 */
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExtraLivesTest extends MidletTest {
    @Test
    public void keysSummingTo222GiveSevenLivesWhileFewLivesAndLowScore() throws Exception {
        start();
        calmSea();
        // Pause and resume on the soft key, as in the emulator's window: each leaves a release.
        softKey("Pause");
        softKey("Pause");
        waitFrames(2);
        // '6' + '7' + '8' + '9' = 54 + 55 + 56 + 57 = 222
        holdAll();
        waitUntil(() -> drawn.contains("P9"));
        holdAll();
        // Holding the keys again at 9 lives would make 16, which the rule forbids.
        assertFalse("no more once lives reach 3", drawn.contains("P16"));
        // The lives are put back to 2 with a score of 10000, and nextLifeScore is set out of
        // reach, so no earned life can confuse the check.
        paused(() -> {
            set("lives", 2);
            set("score", 10000);
            set("nextLifeScore", 99999);
        });
        holdAll();
        assertTrue("none from a score of 10000", drawn.contains("P2") && !drawn.contains("P9"));
    }

    /**
     * Finds each host soft button whose command has this label and presses and releases it through
     * the host's input method, the path a click on the emulator's window takes.
     */
    private static void softKey(String label) {
        J2SEInputMethod host = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (Object button : DeviceFactory.getDevice().getButtons()) {
            if (button instanceof SoftButton && label.equals(((SoftButton) button).getCommand().getLabel())) {
                host.buttonPressed((J2SEButton) button, '\0');
                host.buttonReleased((J2SEButton) button, '\0');
            }
        }
    }

    /**
     * Presses all four keys before releasing any, so the game sees them held together, then waits
     * two frames for the result to draw.
     */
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
