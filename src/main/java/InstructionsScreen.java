/*
 * Shows the controls and the mission text in a form. Its only command, Back, sends the player to a
 * new start screen through the midlet.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Form showing the game instructions.
 */
class InstructionsScreen extends Form implements CommandListener {

	private final Mutants midlet;

	public InstructionsScreen(Mutants midlet) {
		super("Instructions");

		this.midlet = midlet;

		append("Go up <2>\nGo down <8>\nGo left <4>\nGo right <6>\nExit game <1>\nYour mission is to get through a labyrinth full of traps and attacking spider mutants to rescue your girlfriend, who is trapped and packed in a cocoon in the mutants\' earth. ");
		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
	}

	/**
	 * Any command returns to the start screen, since Back is the only command added.
	 */
	public void commandAction(Command c, Displayable d) {
		midlet.instructionsScreenBackRequest();
	}
}
