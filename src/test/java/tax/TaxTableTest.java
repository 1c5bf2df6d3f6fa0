package tax;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Tests tax tables read from a file and set up in code.
 */
public class TaxTableTest {
   @Test
   public void readTableTaxesEachRangeAtItsRate() throws Exception {
      TaxTable table = new TaxTable();
      table.read("data/single");

      assertEquals("Single", table.getFilingStatus());
      // An income at a boundary stays in the lower range.
      assertEquals(10, table.getUninterpolatedRate(11600), 0);
      assertEquals(1160, table.getUninterpolatedTax(11600), 1e-9);
      assertEquals(12, table.getUninterpolatedRate(11601), 0);
      // 1160 + 12% of 35550 + 22% of 12850 = 1160 + 4266 + 2827.
      assertEquals(8253, table.getUninterpolatedTax(60000), 1e-9);
   }

   @Test
   public void tableSetUpInCodeTaxesFromZeroAndInterpolates() {
      TaxTable table = new TaxTable();
      table.setBoundaries(new double[] { 10000, 40000, Double.POSITIVE_INFINITY });
      table.setRates(new double[] { 10, 15, 25 });

      // 1000 + 15% of 5000, and 1000 + 4500 + 25% of 10000.
      assertEquals(1750, table.getUninterpolatedTax(15000), 1e-9);
      assertEquals(8000, table.getUninterpolatedTax(50000), 1e-9);
      // No range lies below range 0, so its rate is not interpolated.
      assertEquals(10, table.getInterpolatedRate(5000), 0);
      assertEquals(500, table.getInterpolatedTax(5000), 1e-9);
      // Halfway through the 15% range the rate is halfway between 10 and 15: 1000 + 12.5% of 15000.
      assertEquals(12.5, table.getInterpolatedRate(25000), 1e-9);
      assertEquals(2875, table.getInterpolatedTax(25000), 1e-9);
      // The last range has no upper boundary to interpolate towards.
      assertEquals(25, table.getInterpolatedRate(50000), 0);
   }
}
