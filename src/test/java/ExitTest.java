/*
 * Checks that the Exit command ends the MIDlet, by waiting until the host drops its context for
 * it.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertNotNull;

public class ExitTest extends MidletTest {
    @Test
    public void exitEndsTheMidletInTheHost() throws Exception {
        start();
        assertNotNull(MIDletBridge.getMIDletContext(SubmarineGame.midlet));
        command("Exit");
        waitUntil(() -> MIDletBridge.getMIDletContext(SubmarineGame.midlet) == null);
    }
}
