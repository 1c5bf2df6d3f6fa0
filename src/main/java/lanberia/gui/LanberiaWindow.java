package lanberia.gui;

import gui.Row;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * Represents a GUI for the Lanberia application.
 */
public class LanberiaWindow extends JFrame {
   /** Calculate command */
   static final String CALCULATE = "Calculate";

   /** File menu caption */
   static final String FILE = "File";

   /** Exit command */
   static final String EXIT = "Exit";

   /** Filing status caption */
   static final String FILING_STATUS = "Filing Status";

   /** Read command */
   static final String READ = "Read";

   /** Taxable income caption */
   static final String TAXABLE_INCOME = "Income";

   /** Utilities caption */
   static final String UTILITIES = "Utilities";

   /** Serial UID */
   private static final long serialVersionUID = 1L;

   /** Calculate button */
   private JButton calculateButton;

   /** Filing status field */
   JComboBox<String> filingStatusField;

   /** Results area */
   private JList<String> resultsArea;

   /** Taxable income field */
   JTextField incomeField;

   /** Name of the file that was read */
   private String fileName;

   /** Lanberia controller */
   private LanberiaController controller;

   /**
    * Constructs a Lanberia window.
    * 
    * @param controller
    *           Lanberia controller.
    */
   public LanberiaWindow(LanberiaController controller) {
      super();
      this.controller = controller;

      // The controller gets this window before any listener is attached, since its callbacks
      // dereference the window.
      controller.setWindow(this);

      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      setIconImage(loadImage("Lanberia_icon.png"));

      incomeField = createJTextField();
      // Income and filing status stay disabled until a tax table is read.
      incomeField.setEnabled(false);
      incomeField.getDocument().addDocumentListener(controller);

      filingStatusField = createJComboBox(null);
      // createJComboBox makes the box editable; a fixed list limits choices to loaded filing
      // statuses.
      filingStatusField.setEditable(false);
      filingStatusField.setEnabled(false);
      // This is attached after the placeholder is added, so building the box sends no event to the
      // controller.
      filingStatusField.addItemListener(controller);

      resultsArea = new JList<String>(new DefaultListModel<String>());
      // The button must exist before performLayout, which adds it to the toolbar.
      calculateButton = createJButton("Calculate.png", CALCULATE);

      setFileName(null);
      performLayout();
      createMenuBar();

      // Calculate stays disabled until both a filing status and an income are entered.
      enableCalculation(false);

      setSize(800, 400);
   }

   /**
    * Adds a filing status to the combo box.
    * 
    * @param filingStatus
    *           Filing status.
    */
   public void addFilingStatus(String filingStatus) {
      // Example: items "", "Married", "Single" plus "Head" become "", "Head", "Married", "Single";
      // adding "Single" again changes nothing.
      addTo(filingStatusField, filingStatus);
   }

   // Adds an item to a combo box such that it stays sorted but duplicates
   // are not added.
   private void addTo(JComboBox<String> comboBox, String item) {
      // Get the old items out and get ready for the potentially longer list.
      int n = comboBox.getItemCount();
      // n counts the placeholder at index 0. The n-1 existing items fill slots 0 to n-2, and the
      // new item takes slot n-1. A case-sensitive match returns with the box unchanged. With n of
      // 0 the final write is out of range, so the box must hold the placeholder.
      String[] items = new String[n];

      // Add all but the first empty string.
      for (int i = 1; i < n; i++) {
         // Populate array.
         items[i - 1] = comboBox.getItemAt(i);

         // If the item already exists in the list, we are done.
         if (items[i - 1].contentEquals(item))
            return;
      }

      // Add the new item.
      items[n - 1] = item;

      // Repopulate the combo box.
      populate(comboBox, items);
   }

   // Creates a component embedded in a panel with a titled border.
   private JPanel createTitledComponent(String title, JComponent component) {
      JPanel result = new JPanel();
      result.setLayout(new BorderLayout());

      result.add(component, BorderLayout.CENTER);
      result.setBorder(BorderFactory.createTitledBorder(title));

      return result;
   }

   // Creates and hooks up a button.
   private JButton createJButton(String name, String actionCommand) {
      JButton result = new JButton(loadImageIcon(name));
      result.setActionCommand(actionCommand);
      result.addActionListener(controller);

      return result;
   }

   // Creates an editable combo box.
   private JComboBox<String> createJComboBox(String[] items) {
      JComboBox<String> result = new JComboBox<String>();
      // Editable by default; the constructor turns this off for the filing status box.
      result.setEditable(true);
      populate(result, items);

      return result;
   }

   // Creates and configures a text field.
   private JTextField createJTextField() {
      // 6 sets the preferred width in columns, not a limit on input length.
      return new JTextField("", 6);
   }

   // Creates the menu bar.
   private void createMenuBar() {
      JMenuBar menuBar = new JMenuBar();
      JMenu menu = new JMenu(FILE);
      JMenuItem item = new JMenuItem(EXIT);
      item.addActionListener(controller);

      menu.add(item);
      menuBar.add(menu);

      menu = new JMenu(UTILITIES);
      item = new JMenuItem(READ);
      item.addActionListener(controller);

      menu.add(item);
      menuBar.add(menu);

      setJMenuBar(menuBar);
   }

   /**
    * Displays results in the results area.
    * 
    * @param results
    *           Results text.
    */
   @SuppressWarnings("unchecked")
   public void displayResults(List<String> results) {
      // The cast holds because the constructor gives the list a DefaultListModel. A null list only
      // clears it.
      DefaultListModel<String> model = (DefaultListModel<String>) resultsArea
            .getModel();
      model.clear();

      if (results != null)
         for (String line : results)
            model.addElement(line);
   }

   /**
    * Controls the state of the calculate button.
    * 
    * @param enable
    *           Whether or not to enable it.
    */
   public void enableCalculation(boolean enable) {
      calculateButton.setEnabled(enable);
   }

   /**
    * Controls the state of the data entry controls.
    * 
    * @param enable
    *           Whether or not to enable them.
    */
   public void enableDataEntry(boolean enable) {
      incomeField.setEnabled(enable);
      filingStatusField.setEnabled(enable);
   }

   /**
    * Returns the name of the file that was read.
    * 
    * @return Name of the file that was read.
    */
   public String getFileName() {
      return fileName;
   }

   /**
    * Returns the filing status.
    * 
    * @return Filing status.
    */
   public String getFilingStatus() {
      // Returns "" for the placeholder and null when nothing is selected.
      return (String) filingStatusField.getSelectedItem();
   }

   /**
    * Returns the taxable income.
    * 
    * @return Taxable income.
    */
   public double getTaxableIncome() {
      double result;

      String text = incomeField.getText();
      if (text != null)
         try {
            // Empty or non-numeric text falls back to 0 instead of throwing.
            result = Double.parseDouble(text);
         } catch (NumberFormatException nfe) {
            result = 0;
         }
      else
         result = 0;

      return result;
   }

   // Loads an image icon from the classpath.
   private ImageIcon loadImageIcon(String name) {
      // Icons are looked up under /icons/ on the classpath.
      URL url = getClass().getResource("/icons/" + name);
      return new ImageIcon(url);
   }

   // Loads an image from the classpath.
   private Image loadImage(String name) {
      return loadImageIcon(name).getImage();
   }

   // Lays out the GUI components.
   private void performLayout() {
      Container contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout());

      // Create toolbar.
      JToolBar toolBar = new JToolBar();
      toolBar.setFloatable(false);

      // Add the calculation button to it.
      toolBar.add(calculateButton);
      contentPane.add(toolBar, BorderLayout.NORTH);

      // Create entry panel for income and filing status.
      Row entryPanel = new Row();
      entryPanel.add(createTitledComponent(TAXABLE_INCOME, incomeField), 1, 0);
      entryPanel.add(createTitledComponent(FILING_STATUS, filingStatusField), 2,
            100);

      // Create panel for input parameters and results.
      JPanel center = new JPanel();
      center.setLayout(new BorderLayout());
      center.add(entryPanel, BorderLayout.NORTH);

      JScrollPane sp = new JScrollPane(resultsArea);
      // Both scrollbars are shown even when the results fit.
      sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      center.add(sp, BorderLayout.CENTER);
      contentPane.add(center, BorderLayout.CENTER);
   }

   // Populates a combo box with sorted items.
   private void populate(JComboBox<String> comboBox, String[] items) {
      // The placeholder is always re-added first so it stays at index 0. There addTo skips it and
      // the controller treats it as no selection. Adding it to the emptied box selects it, so any
      // previous choice is reset.
      comboBox.removeAllItems();
      comboBox.addItem("");

      if (items != null) {
         // Sorts the caller's array in place; a null element throws here.
         Arrays.sort(items);

         for (String item : items)
            comboBox.addItem(item);
      }
   }

   /**
    * Sets the name of the file that was read.
    * 
    * @param name
    *           Name of the file that was read.
    */
   public void setFileName(String name) {
      this.fileName = name;

      String title = "Lanberia";

      // A null or empty name gives the bare title.
      if (name != null && !name.equals(""))
         title += " - " + name;

      setTitle(title);
   }
}
