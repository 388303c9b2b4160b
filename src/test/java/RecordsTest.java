/*
 * Checks that saved data outlives the MIDlet. One run saves a high score of 30000 and three
 * options to file-backed record stores, then exits. A second start in the same home directory
 * shows that score as the top and the saved choices on the form.
 */
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

public class RecordsTest extends MidletTest {
    @Test
    public void savedScoresAndSettingsAreReadAtTheNextStart() throws Exception {
        // The host keeps record stores as files under user.home.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        // "--rms file" makes the host keep stores as files, so the next start can read them.
        start("--rms", "file");
        waitUntil(() -> drawn.contains("20,000"));
        calmSea();
        gameOver(30000);
        command("Option");
        assertEquals(Arrays.asList("Number key 1", "Wireless Toolkit", "Low"), Arrays.asList(chosen(0), chosen(2), chosen(4)));
        choose(0, "Cursor key 2");
        choose(2, "WX310SA");
        choose(4, "Mid");
        command("OK");
        command("Exit");
        waitUntil(() -> MIDletBridge.getMIDletContext(SubmarineGame.midlet) == null);

        // Clearing the field makes start wait for the new canvas, not the one from the run that
        // has ended.
        SubmarineGame.canvas = null;
        drawn.clear();
        start("--rms", "file");
        // 30000 ranks first, so it is drawn as the top score.
        waitUntil(() -> drawn.contains("30,000"));
        command("Option");
        assertEquals(Arrays.asList("Cursor key 2", "WX310SA", "Mid"), Arrays.asList(chosen(0), chosen(2), chosen(4)));
    }
}
