/*
 * Checks the game-over screen after the last life is lost with 16000 points. It compares the text
 * lines, the commands offered, and the score saved in record 1 of the "Submarine" store.
 */
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GameOverTest extends MidletTest {
    @Test
    public void lastLifeShowsGameOverWithHighScoresAndSavesThem() throws Exception {
        start();
        calmSea();
        gameOver(16000);
        // Each line is drawn three times: twice for its outline, then itself.
        List<String> lines = new ArrayList<String>(new LinkedHashSet<String>(drawn.subList(drawn.indexOf("GAMEOVER"), drawn.size())));
        // 16000 ranks between 17,500 and 15,000, and 10,000 drops off the five-entry list.
        assertEquals(List.of("GAMEOVER", "YOUR SCORE: 16,000", "HI-SCORE", "20,000", "17,500", "16,000",
                "15,000", "12,500", "DESTROYED", "SUBMARINEE: 3/4 75%"), lines);
        assertEquals(List.of("Option", "Restart", "Exit"), commands());
        RecordStore store = RecordStore.openRecordStore("Submarine", false);
        byte[] scores = store.getRecord(1);
        // Each score takes four big-endian bytes, so bytes 8 to 11 hold the third entry, the new
        // 16000.
        assertEquals(16000, ((scores[8] & 255) << 24) + ((scores[9] & 255) << 16) + ((scores[10] & 255) << 8) + (scores[11] & 255));
    }
}
