package tax;

import java.util.HashMap;

/**
 * Models a tax schedule as a map from filing status to tax table.
 */
public class TaxSchedule extends HashMap<String, TaxTable> {
   private static final long serialVersionUID = 1L;

   /** Creator of this tax schedule */
   private String originator;

   /**
    * Constructs a tax schedule.
    * 
    * @param originator
    *            Creator of this tax schedule.
    */
   public TaxSchedule(String originator) {
      // The originator is only stored and returned; lookups are keyed by filing status, and
      // putting an existing status replaces its table.
      this.originator = originator;
   }

   /**
    * Returns the creator of this tax schedule.
    * 
    * @return Originator.
    */
   public String getOriginator() {
      return originator;
   }
}
