package gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Lays out components side by side in one row.
 */
public class Row extends JPanel {
   /** Serial UID */
   private static final long serialVersionUID = 1L;

   /**
    * Constructs an empty row.
    */
   public Row() {
      super(new GridBagLayout());
   }

   /**
    * Adds a component to the row.
    * 
    * @param component
    *           Component.
    * @param column
    *           Column, counted from the left.
    * @param weight
    *           Share of the spare width that the component takes; 0 keeps its preferred width.
    */
   public void add(Component component, int column, int weight) {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = column;
      constraints.gridy = 0;
      constraints.weightx = weight;
      constraints.fill = GridBagConstraints.HORIZONTAL;

      add(component, constraints);
   }
}
