/*
 * Checks the Option form. The form has a key-layout choice at item 0, a help text at item 1, a
 * device choice at item 2, a command text at item 3 and a level choice at item 4. Cancel leaves
 * both the game and the record store unchanged. OK applies the choices, saves them to records 2 to
 * 4 and rebuilds the commands. After OK the game stays frozen until Pause is picked.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class OptionTest extends MidletTest {
    @Test
    public void okAppliesAndSavesTheChoicesAndCancelChangesNothing() throws Exception {
        start();
        calmSea();
        command("Option");
        OptionForm form = form();
        assertEquals(5, ((ChoiceGroup) form.get(0)).size());
        assertEquals(2, ((ChoiceGroup) form.get(2)).size());
        assertEquals(3, ((ChoiceGroup) form.get(4)).size());
        // These are the defaults when nothing has been saved.
        assertEquals(Arrays.asList("Number key 1", "Wireless Toolkit", "Low"), Arrays.asList(chosen(0), chosen(2), chosen(4)));
        String help = ((TextField) form.get(1)).getString();
        choose(0, "Cursor key 1");
        // The help text changes as soon as a layout is picked, before OK.
        assertTrue(((TextField) form.get(1)).getString().startsWith("  ↑         左爆"));
        assertNotEquals(help, ((TextField) form.get(1)).getString());
        choose(2, "WX310SA");
        // Picking the device rewrites the command text at item 3, which then lists commands by
        // number key.
        assertTrue(((TextField) form.get(3)).getString().contains("1 Restart"));
        command("Cancel");
        waitUntil(() -> display().getCurrent() == SubmarineGame.canvas);
        assertEquals("Number key 1", SubmarineGame.canvas.keyLayout);
        // Cancel leaves the store with no records, so nothing was saved.
        assertEquals(0, RecordStore.openRecordStore("Submarine", false).getNumRecords());

        command("Option");
        choose(0, "Cursor key 1");
        choose(2, "WX310SA");
        choose(4, "Hi");
        command("OK");
        waitUntil(() -> display().getCurrent() == SubmarineGame.canvas);
        RecordStore store = RecordStore.openRecordStore("Submarine", false);
        // The store keeps each choice as its UTF-8 label. Record 1 holds the scores, as
        // GameOverTest reads it.
        assertEquals("Cursor key 1", new String(store.getRecord(2), "UTF-8"));
        assertEquals("WX310SA", new String(store.getRecord(3), "UTF-8"));
        assertEquals("Hi", new String(store.getRecord(4), "UTF-8"));
        // The commands are rebuilt with the WX310SA types: Pause as EXIT.
        assertEquals(Command.EXIT, findCommand("Pause").getCommandType());
        int frozen = frames();
        Thread.sleep(500);
        // No frames pass after OK, so play stays frozen until Pause is picked.
        assertEquals(frozen, frames());
        command("Pause");
        // In Cursor key 1, LEFT steers left.
        Sprite ship = (Sprite) get("playerSprite");
        int x = ship.getX();
        key(SubmarineGame.canvas.getKeyCode(Canvas.LEFT), 5);
        assertTrue(ship.getX() < x);
        drawn.clear();
        command("Restart");
        // Restart starts from the saved level, and at Hi the HUD shows 10,000.
        waitUntil(() -> drawn.contains("10,000"));
    }
}
