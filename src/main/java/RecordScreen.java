/*
 * Shows the value top_score returns for 0 in a form titled Top Score. Back returns to a new start
 * screen through the same midlet call the instructions screen uses.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

class RecordScreen extends Form implements CommandListener {

	private final Mutants midlet;

	public RecordScreen(Mutants midlet) {
		super("Top Score");

		this.midlet = midlet;

		Records rec = new Records();
		int top = rec.top_score(0);
		append(""+top);
		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		midlet.instructionsScreenBackRequest();
	}
}
