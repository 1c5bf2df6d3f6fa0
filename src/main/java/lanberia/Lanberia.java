package lanberia;

import javax.swing.SwingUtilities;

import lanberia.gui.LanberiaController;
import lanberia.gui.LanberiaWindow;

/**
 * Starts the Lanberia application.
 */
public class Lanberia {
   /**
    * Creates the controller and the main window and shows the window.
    * 
    * @param args
    *           Command-line arguments (not used).
    */
   public static void main(String[] args) {
      SwingUtilities.invokeLater(
            () -> new LanberiaWindow(new LanberiaController()).setVisible(true));
   }
}
