/*
 * Main menu list that sends the chosen entry to the midlet's request methods. The level entry
 * instead steps the midlet's start_level, wrapping from 3 back to 1, and rewrites its own label in
 * place.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class StartScreen extends List implements CommandListener {
  private final Mutants midlet;  
  
  StartScreen (Mutants m) {
      
    super ("The Mutants", List.IMPLICIT);
    
    midlet = m;
    
    append ("New Game", null);
    append ("Start Level " + midlet.start_level, null);
    append ("Instructions", null);
    append ("Top Score", null);
    append ("Exit", null);
    
    setCommandListener (this);
  }
  
  public void commandAction (Command c, Displayable d) {
    // Dispatch goes by label text, not index, so renaming an entry means changing its test below.
    String label = getString (getSelectedIndex ());

    if (label.equals ("New Game")) { // Start a new game.
      midlet.startScreenNewGameRequest ();
    }
    else if (label.indexOf ("Start Level") != -1) { // Choose level:
      if (midlet.start_level == 3) {
        midlet.start_level = 1;
      }
      else {
        midlet.start_level++;
      }
      // Index 1 is the level entry because it is the second one appended; e.g. level 3 becomes 1
      // and the label reads "Start Level 1".
      set (1, "Start Level " + midlet.start_level, null);
    }
    else if (label.equals ("Instructions")) {
      midlet.startScreenInstructionsRequest ();
    }
    else if (label.equals ("Top Score")) {
      midlet.recordScreenRequest ();
    }
    else if (label.equals ("Exit")) {
      midlet.startScreenExitRequest ();
    }
  }
  
}
