import java.awt.Graphics2D;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.fail;

/**
 * Starts SubmarineGame in MicroEmulator's Headless host and works it as a user does: keys, commands,
 * and what the canvas draws.
 */
public abstract class MidletTest {
    /** Every string the game draws on its canvas, in order. */
    static final List<String> drawn = new Vector<String>();
    /** The colour each of them is drawn in. */
    static final List<Integer> inks = new Vector<Integer>();

    static void start(String... hostArgs) throws Exception {
        System.setProperty("java.awt.headless", "true");
        List<String> args = new ArrayList<String>(List.of(hostArgs));
        args.add("--appclassloader");
        args.add("system");
        args.add("SubmarineGame");
        int from = frames();
        Headless.main(args.toArray(new String[0]));
        waitUntil(() -> SubmarineGame.canvas != null && SubmarineGame.canvas.isShown() && frames() > from + 2);
        // The game draws through one Graphics of its buffer; a recording one takes its place.
        J2SEMutableImage buffer = (J2SEMutableImage) field(GameCanvas.class, "offscreenBuffer").get(SubmarineGame.canvas);
        Graphics recorder = new J2SEDisplayGraphics((Graphics2D) buffer.getImage().getGraphics(), buffer) {
            public void drawString(String str, int x, int y, int anchor) {
                inks.add(getColor() & 0xFFFFFF);
                drawn.add(str);
                super.drawString(str, x, y, anchor);
            }
        };
        recorder.setFont(((Graphics) get("graphics")).getFont());
        set("graphics", recorder);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static List<String> commands() {
        List<String> labels = new ArrayList<String>();
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            labels.add(((CommandUI) ui).getCommand().getLabel());
        }
        return labels;
    }

    /** The current screen's command with this label, or null. */
    static Command findCommand(String label) {
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            Command c = ((CommandUI) ui).getCommand();
            if (c.getLabel().equals(label)) {
                return c;
            }
        }
        return null;
    }

    /** Picks the command with this label once the current screen offers it. */
    static void command(String label) throws Exception {
        waitUntil(() -> findCommand(label) != null);
        display().commandAction(findCommand(label), display().getCurrent());
    }

    /** The OptionForm, once it is the current screen. */
    static OptionForm form() throws Exception {
        waitUntil(() -> display().getCurrent() instanceof OptionForm);
        return (OptionForm) display().getCurrent();
    }

    /** Picks an entry of the form's choice group at index item, as the user's pick does. */
    static void choose(int item, String entry) throws Exception {
        ChoiceGroup group = (ChoiceGroup) form().get(item);
        for (int i = 0; i < group.size(); i++) {
            if (group.getString(i).equals(entry)) {
                group.setSelectedIndex(i, true);
                group.notifyStateChanged();
                return;
            }
        }
        fail("no entry " + entry);
    }

    static String chosen(int item) throws Exception {
        ChoiceGroup group = (ChoiceGroup) form().get(item);
        return group.getString(group.getSelectedIndex());
    }

    static void key(int keyCode, int frames) throws Exception {
        display().keyPressed(keyCode);
        waitFrames(frames);
        display().keyReleased(keyCode);
    }

    /** Pauses the game, sets up a state it reaches only by chance, then resumes. */
    static void paused(Runnable setUp) throws Exception {
        command("Pause");
        Thread.sleep(200);
        setUp.run();
        drawn.clear();
        command("Pause");
    }

    /** Stops enemies from coming or firing (every roll comes up 99) and clears the fish already out. */
    static void calmSea() {
        set("random", new Random() {
            public int nextInt() {
                return 198;
            }
        });
        Arrays.fill((int[]) get("fishStates"), -1);
    }

    /** Puts a fish just under the centre of the ship, so it hits on the next frame. */
    static void fishAtShip() {
        ((int[]) get("fishX"))[0] = (int) (float) (Float) get("shipX") + 12;
        ((float[]) get("fishY"))[0] = (Integer) get("shipY") + 6;
        ((int[]) get("fishAnimTicks"))[0] = 10;
        ((int[]) get("fishStates"))[0] = 0;
    }

    /** Loses the last life to a fish at the ship with this score, 3 of 4 enemies sunk. */
    static void gameOver(int score) throws Exception {
        paused(() -> {
            set("lives", 0);
            set("score", score);
            set("nextLifeScore", 99999);
            set("nextDestroyerScore", 99999);
            set("kills", 3);
            set("submarinesSpawned", 4);
            set("hitMeter", 40);
            fishAtShip();
        });
        waitUntil(() -> drawn.contains("GAMEOVER"));
        // The rest of the screen is drawn and the scores are saved right after.
        Thread.sleep(500);
    }

    static int frames() {
        return (Integer) get("frameCount");
    }

    static void waitFrames(int n) throws Exception {
        int target = frames() + n;
        waitUntil(() -> frames() >= target);
    }

    static void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last drawn: " + drawn.subList(Math.max(0, drawn.size() - 20), drawn.size()));
            }
            Thread.sleep(5);
        }
    }

    static Field field(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    static Object get(String name) {
        try {
            return field(SubmarineCanvas.class, name).get(SubmarineGame.canvas);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(String name, Object value) {
        try {
            field(SubmarineCanvas.class, name).set(SubmarineGame.canvas, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
