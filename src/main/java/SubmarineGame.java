import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class SubmarineGame extends MIDlet {
	public static MIDlet midlet;
	public static SubmarineCanvas canvas;
	private Thread thread;
	public SubmarineGame() {
		// OptionForm reads both statics to reach the canvas and the display, so they must be set
		// before any form opens.
		midlet = this;
		canvas = new SubmarineCanvas();
		Display display = Display.getDisplay(this);
		display.setCurrent(canvas);
	}
	protected final void startApp() throws MIDletStateChangeException {
		// The game thread loads the images at once, and MicroEmulator finds them only once it has
		// started this MIDlet. Started once: a resume after pauseApp keeps the running thread.
		if (thread == null) {
			thread = new Thread(canvas);
			thread.start();
		}
	}
	protected final void pauseApp() {}
	protected final void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {}
}
