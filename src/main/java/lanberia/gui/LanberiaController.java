package lanberia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import tax.TaxSchedule;
import tax.TaxTable;

/**
 * Defines a controller for the Lanberia application.
 */
public class LanberiaController
      implements ActionListener, DocumentListener, ItemListener {
   /** Data files caption */
   static final String DATA_FILES = "Data Files";

   /** Error caption */
   static final String ERROR = "Error";

   /** Error opening file message */
   static final String ERROR_OPENING_FILE = "Error Opening File";

   /** Invalid file type message */
   static final String INVALID_FILE_TYPE = "Invalid File Type";

   /** No matches message */
   static final String NO_MATCHES = "No Matches";

   /** Filename extension filter */
   private FileNameExtensionFilter taxFilter;

   /** Lanberia window */
   private LanberiaWindow window;

   /** File chooser */
   private JFileChooser fileChooser;

   /** Tax schedule */
   private TaxSchedule schedule;

   /**
    * Constructs a Lanberia controller.
    */
   public LanberiaController() {
      super();
      // read() reads this extension back to check the chosen file's suffix.
      taxFilter = new FileNameExtensionFilter(DATA_FILES, "tax");
      this.fileChooser = new JFileChooser();
      this.fileChooser.setCurrentDirectory(new File("."));

      // The schedule starts empty; only read() adds tables, one per filing status.
      schedule = new TaxSchedule("United States");
   }

   /**
    * Responds to button and menu commands.
    * 
    * @param ae
    *           Action event.
    */
   @Override
   public void actionPerformed(ActionEvent ae) {
      String ac = ae.getActionCommand();

      // The button carries CALCULATE as its action command. The menu items use their labels, EXIT
      // and READ, as Swing's default command.
      if (ac.equals(LanberiaWindow.CALCULATE)) {
         calculate();
      } else if (ac.equals(LanberiaWindow.EXIT)) {
         System.exit(0);
      } else if (ac.equals(LanberiaWindow.READ)) {
         read();
      }
   }

   // Calculates the tax for the taxable income figure.
   private void calculate() {
      List<String> results = new ArrayList<String>();

      window.displayResults(null);

      // The empty placeholder entry, or no selection, finds no table here and yields the invalid
      // status message.
      TaxTable table = schedule.get(window.getFilingStatus());
      if (table == null) {
         results.add("Invalid filing status.");
      } else {
         double income = window.getTaxableIncome();
         // Negative income is taxed as zero; unparsable text already arrives here as 0.
         if (income < 0)
            income = 0;
         double marginalRate = table.getUninterpolatedRate(income);
         double taxes = table.getUninterpolatedTax(income);
         results.add(
               String.format("Marginal Tax Rate: %%%5.2f", marginalRate));
         results.add(String.format("Tax: $%10.2f", taxes));
      }

      window.displayResults(results);
   }

   /**
    * Responds to a document change event in the income field.
    * 
    * @param e
    *           Document event.
    */
   @Override
   public void changedUpdate(DocumentEvent e) {
   }

   // Enables the Calculate button only if we have a non-empty filing status
   // and income.
   private void checkCalculatability() {
      // The empty placeholder item counts as no filing status.
      boolean disable = (window.filingStatusField.getSelectedItem() == null
            || window.filingStatusField.getSelectedItem().equals("")
            || window.incomeField.getText().equals("")
            || window.incomeField.getText() == null);

      window.enableCalculation(!disable);
   }

   /**
    * Responds to a document change event in an income field.
    * 
    * @param de
    *           Document event.
    */
   @Override
   public void insertUpdate(DocumentEvent de) {
      checkCalculatability();
   }

   /**
    * Responds to a filing status selection.
    * 
    * @param ie
    *           Item event.
    */
   @Override
   public void itemStateChanged(ItemEvent ie) {
      checkCalculatability();
   }

   // Puts up a file selection dialog and reads the contents of the
   // selected file into the tax schedule.
   private void read() {
      this.fileChooser.setFileFilter(this.taxFilter);
      // A null parent centers the dialog on the screen.
      int option = this.fileChooser.showOpenDialog(null);

      // If something was selected, read the data therein and
      // update the filing statuses as appropriate.
      if (option == JFileChooser.APPROVE_OPTION) {
         String path = this.fileChooser.getSelectedFile().getPath();
         String extension = taxFilter.getExtensions()[0];

         if (path.endsWith("." + extension)) {
            // Drops the last four characters, the ".tax" suffix, because TaxTable.read appends it
            // again; "single.tax" becomes "single".
            String name = path.substring(0, path.length() - 4);

            try {
               // Read file into schedule.
               TaxTable table = new TaxTable();
               table.read(name);

               String filingStatus = table.getFilingStatus();

               // A file whose filing status is already loaded replaces that table, and
               // addFilingStatus skips the duplicate entry.
               schedule.put(filingStatus, table);

               // Indicate availability of tax schedule.
               setTaxScheduleIsAvailable(true);

               // Add the filing status to the UI.
               window.addFilingStatus(filingStatus);

               // Show the name of the file read in the title.
               window.setFileName(this.fileChooser.getSelectedFile().getName());
            } catch (IOException ioe) {
               // Only I/O errors are reported here; malformed content raises unchecked exceptions
               // that leave this method.
               JOptionPane.showMessageDialog(null, ERROR_OPENING_FILE, ERROR,
                     JOptionPane.ERROR_MESSAGE);
            }
         } else {
            JOptionPane.showMessageDialog(null, INVALID_FILE_TYPE, ERROR,
                  JOptionPane.ERROR_MESSAGE);
         }
      }
   }

   /**
    * Responds to a document change event in the income field.
    * 
    * @param e
    *           Document event.
    */
   @Override
   public void removeUpdate(DocumentEvent e) {
      checkCalculatability();
   }

   // Enables or disables data entry.
   private void setTaxScheduleIsAvailable(boolean available) {
      // Income and filing status stay disabled until the first table loads.
      window.enableDataEntry(available);
   }

   /**
    * Sets window.
    * 
    * @param window
    *           Window.
    */
   public void setWindow(LanberiaWindow window) {
      this.window = window;
   }
}
