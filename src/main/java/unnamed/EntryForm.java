/*
 * Collects a name for the high-score table: the form holds one text field pre-filled with the
 * game's playerName, capped at 12 characters with no input constraint, plus an OK command.
 * Pressing OK calls the game's saveHighScore, which can read the typed name back through getText.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class EntryForm extends Form implements CommandListener {
   private MainCanvas game;
   private Command okCommand;
   private TextField textField;

   public EntryForm(MainCanvas game) {
      super(StringResources.strings[64]);
      this.game = game;
      this.textField = new TextField(StringResources.strings[62], this.game.playerName, 12, 0);
      this.append(this.textField);
      this.okCommand = new Command(StringResources.strings[63], 4, 0);
      this.addCommand(this.okCommand);
      this.setCommandListener(this);
   }

   public void setText(String text) {
      this.textField.setString(text);
   }

   public String getText() {
      return this.textField.getString();
   }

   public void commandAction(Command cmd, Displayable displayable) {
      if(cmd == this.okCommand) {
         this.game.saveHighScore();
      }

   }
}
