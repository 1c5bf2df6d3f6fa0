/*
 * Drives the window and controller the way a user would, by opening the window, choosing menu
 * items, answering the file chooser and message dialogs, and then checking fields, buttons, title
 * and results. Each read or change of Swing state runs through onEdt, which posts a FutureTask to
 * the event thread and waits for its result. The await helper repeats such a task until it returns
 * something, which is how the tests wait for windows and dialogs to appear. Tests that use the
 * helpers call open() first, because the helpers rely on the window and controller fields it sets.
 */
package lanberia.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import gui.Row;
import lanberia.Lanberia;

/**
 * Tests the program's jobs through its window and controller, joined as its main class joins them.
 * Needs a display (Xvfb).
 */
public class LanberiaWindowTest {
   // The window under test.
   private LanberiaWindow window;

   // The window's controller.
   private LanberiaController controller;

   /**
    * Runs after every test, failed ones included, so that leftover windows and dialogs are not
    * found by the next test's searches for a showing frame or dialog.
    */
   @After
   public void closeWindows() throws Exception {
      onEdt(() -> {
         for (Window w : Window.getWindows())
            w.dispose();
         return null;
      });
   }

   @Test
   public void startOpensWindowWithDisabledControls() throws Exception {
      // main only posts the window's creation with invokeLater and returns, so the test must poll
      // for a showing LanberiaWindow instead of reading it right away.
      Lanberia.main(new String[0]);
      window = (LanberiaWindow) await(() -> {
         for (Frame frame : Frame.getFrames())
            if (frame instanceof LanberiaWindow && frame.isShowing())
               return frame;
         return null;
      });

      onEdt(() -> {
         assertEquals("Lanberia", window.getTitle());
         assertNotNull(window.getIconImage());
         assertEquals(LanberiaWindow.FILE, window.getJMenuBar().getMenu(0).getText());
         assertEquals(LanberiaWindow.EXIT, window.getJMenuBar().getMenu(0).getItem(0).getText());
         assertEquals(LanberiaWindow.READ, window.getJMenuBar().getMenu(1).getItem(0).getText());
         assertFalse(calculateButton().isEnabled());
         assertFalse(window.incomeField.isEnabled());
         assertFalse(window.filingStatusField.isEnabled());
         // Both fields sit in one row, income on the left, the filing status taking the spare width.
         Container row = window.incomeField.getParent().getParent();
         // Each field sits in a wrapper panel whose parent is the row, hence the two getParent
         // calls.
         assertTrue(row instanceof Row);
         assertTrue(row == window.filingStatusField.getParent().getParent());
         assertTrue(window.incomeField.getParent().getX() < window.filingStatusField.getParent().getX());
         assertTrue(window.incomeField.getWidth() < window.filingStatusField.getWidth());
         return null;
      });
   }

   @Test
   public void readAddsSortedStatusesAndNamesFile() throws Exception {
      open();
      read("data/single.tax");
      read("data/married.tax");
      // After two reads the title names the file read last.
      assertEquals("Lanberia - married.tax", onEdt(window::getTitle));
      // Reading a status again adds no second entry.
      read("data/single.tax");

      onEdt(() -> {
         String[] items = new String[window.filingStatusField.getItemCount()];
         for (int i = 0; i < items.length; i++)
            items[i] = window.filingStatusField.getItemAt(i);
         // The empty item comes first and the statuses follow in sorted order, with Single listed
         // once although it was read twice.
         assertArrayEquals(new String[] { "", "Married", "Single" }, items);
         assertTrue(window.incomeField.isEnabled());
         assertTrue(window.filingStatusField.isEnabled());
         assertEquals("Lanberia - single.tax", window.getTitle());
         return null;
      });
   }

   @Test
   public void calculateNeedsStatusAndIncomeAndShowsTax() throws Exception {
      open();
      read("data/single.tax");

      onEdt(() -> {
         window.incomeField.setText("50000");
         // An income alone leaves the button disabled, because a filing status must also be
         // chosen.
         assertFalse(calculateButton().isEnabled());
         window.filingStatusField.setSelectedItem("Single");
         assertTrue(calculateButton().isEnabled());
         // doClick runs the button's action before it returns, and this task already runs on the
         // event thread, so the results can be read on the next line.
         calculateButton().doClick();
         // 10% of 11600 + 12% of 35550 + 22% of 2850 = 1160 + 4266 + 627 = 6053.
         assertEquals("Marginal Tax Rate: %22.00", result(0));
         assertEquals("Tax: $   6053.00", result(1));

         // A negative income is taxed as 0.
         window.incomeField.setText("-5");
         calculateButton().doClick();
         assertEquals("Tax: $      0.00", result(1));

         window.incomeField.setText("");
         assertFalse(calculateButton().isEnabled());

         // The income is empty here, so the button is disabled; the Calculate command is therefore
         // sent straight to the controller to reach its invalid-status message.
         window.filingStatusField.setSelectedItem("");
         controller.actionPerformed(
               new ActionEvent(window, ActionEvent.ACTION_PERFORMED, LanberiaWindow.CALCULATE));
         assertEquals("Invalid filing status.", result(0));
         return null;
      });
   }

   @Test
   public void readReportsWrongTypeAndMissingFile() throws Exception {
      open();
      // pom.xml fails the file type check; message() waits for the error dialog, returns its text
      // and closes it.
      read("pom.xml");
      assertEquals(LanberiaController.INVALID_FILE_TYPE, message());
      read("data/missing.tax");
      assertEquals(LanberiaController.ERROR_OPENING_FILE, message());
      assertFalse(onEdt(window.incomeField::isEnabled));
   }

   @Test
   public void exitEndsProgram() throws Exception {
      open();
      // This manager allows every permission but turns System.exit into an exception carrying the
      // exit status, so the Exit item can run without ending the test's JVM.
      System.setSecurityManager(new SecurityManager() {
         @Override
         public void checkPermission(Permission permission) {
         }

         @Override
         public void checkExit(int status) {
            throw new SecurityException("exit " + status);
         }
      });
      try {
         onEdt(() -> {
            window.getJMenuBar().getMenu(0).getItem(0).doClick();
            return null;
         });
         fail("File > Exit did not exit");
      } catch (ExecutionException ee) {
         assertEquals("exit 0", ee.getCause().getMessage());
      } finally {
         // The manager is removed in finally so that later tests can exit and run normally.
         System.setSecurityManager(null);
      }
   }

   // Creates and shows the window and its controller as the main class does.
   private void open() throws Exception {
      controller = new LanberiaController();
      // The window is built on the event thread, while the controller is created on the test
      // thread.
      window = onEdt(() -> new LanberiaWindow(controller));
      onEdt(() -> {
         window.setVisible(true);
         return null;
      });
   }

   // Chooses Utilities > Read and answers its file chooser with a path.
   private void read(String path) throws Exception {
      // The click is posted instead of run through onEdt, because it opens a modal chooser;
      // waiting on it with onEdt would block until the timeout.
      SwingUtilities.invokeLater(() -> window.getJMenuBar().getMenu(1).getItem(0).doClick());
      JFileChooser chooser = (JFileChooser) find(dialog(), c -> c instanceof JFileChooser);
      onEdt(() -> {
         assertEquals(LanberiaController.DATA_FILES, chooser.getFileFilter().getDescription());
         chooser.setSelectedFile(new File(path));
         // Approving the selection closes the modal chooser, so the menu action goes on to read
         // the chosen file on the event thread.
         chooser.approveSelection();
         return null;
      });
      // Waits for read() to finish.
      onEdt(() -> null);
   }

   // Returns the shown message dialog's text and closes the dialog.
   private String message() throws Exception {
      JDialog dialog = dialog();
      return onEdt(() -> {
         // The text is taken from the JOptionPane found inside the dialog's component tree.
         String text = (String) ((JOptionPane) find(dialog, c -> c instanceof JOptionPane)).getMessage();
         dialog.dispose();
         return text;
      });
   }

   // Returns a line of the results list.
   @SuppressWarnings("unchecked")
   private String result(int index) {
      // The first JList in the window is taken as the results list, and its lines are read from
      // the model.
      return ((JList<String>) find(window, c -> c instanceof JList)).getModel().getElementAt(index);
   }

   // Returns the Calculate button.
   private AbstractButton calculateButton() {
      // The button is matched by its action command, not by its label.
      return (AbstractButton) find(window, c -> c instanceof AbstractButton
            && LanberiaWindow.CALCULATE.equals(((AbstractButton) c).getActionCommand()));
   }

   // Waits for a dialog to show.
   private static JDialog dialog() throws Exception {
      return (JDialog) await(() -> {
         for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing())
               return w;
         return null;
      });
   }

   // Finds a component in a container's tree.
   private static Component find(Container container, Predicate<Component> test) {
      // The search is depth-first in component order and returns the first match, or null if none
      // matches.
      for (Component child : container.getComponents()) {
         if (test.test(child))
            return child;
         if (child instanceof Container) {
            Component found = find((Container) child, test);
            if (found != null)
               return found;
         }
      }
      return null;
   }

   // Polls the event thread until a task returns something, for at most ten seconds.
   private static <T> T await(Callable<T> task) throws Exception {
      // The task is tried 100 times with a 100 ms pause between tries.
      for (int i = 0; i < 100; i++) {
         T result = onEdt(task);
         if (result != null)
            return result;
         // The sleep happens on the test thread, so the event thread keeps handling events between
         // tries.
         Thread.sleep(100);
      }
      throw new AssertionError("timed out");
   }

   // Runs a task on the event thread and returns its result.
   private static <T> T onEdt(Callable<T> task) throws Exception {
      FutureTask<T> future = new FutureTask<T>(task);
      SwingUtilities.invokeLater(future);
      // get throws TimeoutException after ten seconds, and any exception thrown by the task comes
      // back wrapped in an ExecutionException.
      return future.get(10, TimeUnit.SECONDS);
   }
}
