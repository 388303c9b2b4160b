/*
 * Builds an options screen where the player picks a key layout, a menu layout and a starting
 * level, each pre-selected from the current values held in the shared game canvas. Each choice's
 * label string is itself the setting value. The constructor matches the canvas strings against the
 * labels, and OK passes the selected labels back to the canvas setters. Changing the key or menu
 * choice rebuilds that choice's read-only example text, while Cancel returns to the canvas without
 * writing anything.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

final class OptionForm extends Form implements CommandListener,
		ItemStateListener {

	private ChoiceGroup keyConfigGroup;
	private TextField keyConfigText;
	private ChoiceGroup menuConfigGroup;
	private TextField menuConfigText;
	private ChoiceGroup levelConfigGroup;
	private Command okCommand;
	private Command cancelCommand;
	private SubmarineCanvas gameCanvas;

	OptionForm() {
		super("Option");
		// Read from the static field set in the game's constructor, so this form must be built
		// only after that canvas exists.
		gameCanvas = SubmarineGame.canvas;

		keyConfigGroup = new ChoiceGroup("Key config:", ChoiceGroup.POPUP);
		append(keyConfigGroup);
		keyConfigGroup.append("Number key 1", null);
		keyConfigGroup.append("Number key 2", null);
		keyConfigGroup.append("Number key 3", null);
		keyConfigGroup.append("Cursor key 1", null);
		keyConfigGroup.append("Cursor key 2", null);
		// Labels are compared exactly; if the stored layout matches none of them, no index is set
		// and the popup keeps its own default selection.
		if (gameCanvas.keyLayout.equals("Number key 1")) {
			keyConfigGroup.setSelectedIndex(0, true);
		}
		if (gameCanvas.keyLayout.equals("Number key 2")) {
			keyConfigGroup.setSelectedIndex(1, true);
		}
		if (gameCanvas.keyLayout.equals("Number key 3")) {
			keyConfigGroup.setSelectedIndex(2, true);
		}
		if (gameCanvas.keyLayout.equals("Cursor key 1")) {
			keyConfigGroup.setSelectedIndex(3, true);
		}
		if (gameCanvas.keyLayout.equals("Cursor key 2")) {
			keyConfigGroup.setSelectedIndex(4, true);
		}

		keyConfigText = new TextField("Key config Ex.", "", 200,
				TextField.UNEDITABLE | TextField.SENSITIVE
						| TextField.NON_PREDICTIVE);
		append(keyConfigText);
		// Runs only after keyConfigText exists, since updateKeyHelp writes into that field and
		// would fail on a null field.
		updateKeyHelp(keyConfigGroup.getString(keyConfigGroup
				.getSelectedIndex()));

		menuConfigGroup = new ChoiceGroup("Menu config:", ChoiceGroup.POPUP);
		append(menuConfigGroup);
		menuConfigGroup.append("WX310SA", null);
		menuConfigGroup.append("Wireless Toolkit", null);
		if (gameCanvas.deviceName.equals("WX310SA")) {
			menuConfigGroup.setSelectedIndex(0, true);
		}
		if (gameCanvas.deviceName.equals("Wireless Toolkit")) {
			menuConfigGroup.setSelectedIndex(1, true);
		}

		menuConfigText = new TextField("Menu config Ex.", "", 100,
				TextField.UNEDITABLE | TextField.SENSITIVE);
		append(menuConfigText);
		updateMenuHelp(menuConfigGroup.getString(menuConfigGroup
				.getSelectedIndex()));

		levelConfigGroup = new ChoiceGroup("Start level config:",
				ChoiceGroup.POPUP);
		append(levelConfigGroup);
		levelConfigGroup.append("Low", null);
		levelConfigGroup.append("Mid", null);
		levelConfigGroup.append("Hi", null);
		if (gameCanvas.difficulty.equals("Low")) {
			levelConfigGroup.setSelectedIndex(0, true);
		}
		if (gameCanvas.difficulty.equals("Mid")) {
			levelConfigGroup.setSelectedIndex(1, true);
		}
		if (gameCanvas.difficulty.equals("Hi")) {
			levelConfigGroup.setSelectedIndex(2, true);
		}
		// Registered once all initial selections are in place; from then on, user changes reach
		// itemStateChanged.
		setItemStateListener(this);

		okCommand = new Command("OK", Command.OK, 0);
		addCommand(okCommand);
		cancelCommand = new Command("Cancel", Command.CANCEL, 0);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	/**
	 * The level group has no example text, so changes to it are ignored here and only read when OK
	 * is pressed.
	 */
	public final void itemStateChanged(Item item) {
		if (item == keyConfigGroup) {
			updateKeyHelp(keyConfigGroup.getString(keyConfigGroup
					.getSelectedIndex()));
		} else if (item == menuConfigGroup) {
			updateMenuHelp(menuConfigGroup.getString(menuConfigGroup
					.getSelectedIndex()));
		}
	}

	/**
	 * On OK, the three setters run before saveRecords so the saved record holds the new values.
	 * Both OK and Cancel end by showing the canvas again.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			gameCanvas.setKeyLayout(keyConfigGroup.getString(keyConfigGroup
					.getSelectedIndex()));
			gameCanvas
					.setDeviceName(menuConfigGroup.getString(menuConfigGroup
							.getSelectedIndex()));
			gameCanvas.setDifficulty(levelConfigGroup
					.getString(levelConfigGroup.getSelectedIndex()));
			gameCanvas.saveRecords();

			Display display = Display.getDisplay(SubmarineGame.midlet);
			display.setCurrent(gameCanvas);
		}
		if (c == cancelCommand) {
			Display display = Display.getDisplay(SubmarineGame.midlet);
			display.setCurrent(gameCanvas);
		}
	}

	/**
	 * The field is cleared first, so a value matching no label leaves the example empty rather
	 * than showing the previous layout's text. The compared strings must stay identical to the
	 * labels appended in the constructor.
	 */
	private void updateKeyHelp(String value) {
		String text = "";
		keyConfigText.setString("");
		if (value.equals("Number key 1")) {
			text = "１２３  左爆 右爆  －\n４５６  両爆  左   右\n７８９   －   －   －\n＊０＃  （なし/両爆）";
			keyConfigText.setString(text);
		} else if (value.equals("Number key 2")) {
			text = "１２３  －　左爆 右爆\n４５６  左   右　両爆\n７８９  －   －   －\n＊０＃  （なし/両爆）";
			keyConfigText.setString(text);
		} else if (value.equals("Number key 3")) {
			text = "  ↑         両爆\r\n←○→   左　両爆　右\r\n  ↓         両爆\r\n１２３  左爆 両爆 右爆\r\n４５６   左　両爆　右\r\n７８９  左爆 両爆 右爆\r\n＊０＃  （なし/両爆）";
			keyConfigText.setString(text);
		} else if (value.equals("Cursor key 1")) {
			text = "  ↑         左爆\n←○→   左　両爆　右\n  ↓         右爆\r\n１２３  左爆 左爆 右爆\r\n４５６   左　両爆　右\r\n７８９  左爆 右爆 右爆\r\n＊０＃  （なし/両爆）";
			keyConfigText.setString(text);
		} else if (value.equals("Cursor key 2")) {
			text = "  ↑         右爆\n←○→   左　両爆　右\n  ↓         左爆\r\n１２３  左爆 右爆 右爆\r\n４５６   左　両爆　右\r\n７８９  左爆 左爆 右爆\r\n＊０＃  （なし/両爆）";
			keyConfigText.setString(text);
		}
	}

	/**
	 * Both devices currently get the same example text; the split only matters if their menus come
	 * to differ.
	 */
	private void updateMenuHelp(String value) {
		String text = "";
		menuConfigText.setString("");
		if (value.equals("WX310SA")) {
			text = "           1 Restart\n           2 Option\n           3 Exit\nPause      メニュー";
			menuConfigText.setString(text);
		} else if (value.equals("Wireless Toolkit")) {
			text = "           1 Restart\n           2 Option\n           3 Exit\nPause      メニュー";
			menuConfigText.setString(text);
		}
	}
}
