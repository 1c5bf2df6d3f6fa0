package tax;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Models and processes tax data.
 */
public class TaxTable {
   /** Boundaries between income ranges for taxation purposes */
   private double[] boundaries;

   /** Tax rates in % for each range */
   private double[] rates;

   /** Filing status (single, married, etc.) */
   private String filingStatus;

   // Accepts a double income figure and returns the
   // amount of tax accumulated up to but not including the level in which
   // the income figure lies.
   private double calculateBaseTax(double income) {
      double result = 0d;

      // Calc. index of designated tax rate.
      int index = indexOf(income);

      // Sum up the taxes from rate and height (boundary) for the given income
      // for all indices up to and not including income.
      for (int i = 0; i < index; i++) {
         if (i == 0)
            result += (rates[i] / 100) * boundaries[i];
         else
            result += (rates[i] / 100) * (boundaries[i] - boundaries[i - 1]);
      }

      return result;
   }

   /**
    * Returns filing status.
    * 
    * @return Filing status.
    */
   public String getFilingStatus() {
      return filingStatus;
   }

   /**
    * Returns an interpolated tax rate for an income.
    * 
    * @param income
    *            Income in dollars.
    * @return Interpolated tax rate in %.
    */
   public double getInterpolatedRate(double income) {
      // The last range is returned before interpolating because its infinite upper boundary would
      // make the coefficient 0 there.
      int index = indexOf(income);

      // If the index is pointing to the first or last tax rate in the table,
      // return it as it is.
      if (index == 0 || index == rates.length - 1)
         return rates[index];

      // Example: boundaries {10000, 40000, ...} and rates {10, 15, ...}; income 25000 lies in
      // range 1, giving a coefficient of 0.5 and a rate of 0.5 * 15 + 0.5 * 10 = 12.5.
      double interpolationCoefficient = (income - boundaries[index - 1])
            / (boundaries[index] - boundaries[index - 1]);
      return interpolationCoefficient * rates[index]
            + (1 - interpolationCoefficient) * rates[index - 1];
   }

   /**
    * Returns an interpolated tax for an income.
    * 
    * @param income
    *            Income in dollars.
    * @return Interpolated tax in dollars.
    */
   public double getInterpolatedTax(double income) {
      int index = indexOf(income);

      if (index == 0)
         return calculateBaseTax(income) + (getInterpolatedRate(income) / 100)
               * income;

      return calculateBaseTax(income) + (getInterpolatedRate(income) / 100)
            * (income - boundaries[index - 1]);
   }

   /**
    * Returns an uninterpolated tax rate for an income.
    * 
    * @param income
    *            Income in dollars.
    * @return Uninterpolated tax rate in %.
    */
   public double getUninterpolatedRate(double income) {
      return rates[indexOf(income)];
   }

   /**
    * Returns an uninterpolated tax for an income.
    * 
    * @param income
    *            Income in dollars.
    * @return Uninterpolated tax in dollars.
    */
   public double getUninterpolatedTax(double income) {
      int index = indexOf(income);

      // Incomes in the lowest range have no lower boundary to subtract.
      if (index == 0)
         return calculateBaseTax(income)
               + (getUninterpolatedRate(income) / 100) * income;

      // Example: boundaries {10000, 40000, inf}, rates {10, 15, 25}, income 50000 gives a base of
      // 0.10 * 10000 + 0.15 * 30000 = 5500 plus 0.25 * 10000 = 2500, so 8000.
      return calculateBaseTax(income) + (getUninterpolatedRate(income) / 100)
            * (income - boundaries[index - 1]);
   }

   // Returns the index of the first boundary that income does not exceed.
   private int indexOf(double income) {
      int index = 0;

      // Income equal to a boundary stays in the lower range. After read() the last boundary is
      // infinite, so a finite income always stops within the arrays. Example: boundaries {10000,
      // 40000, inf} give index 0 for 10000 and 1 for 10000.01.
      while (index < boundaries.length && income > boundaries[index])
         index++;

      return index;
   }

   /**
    * Reads tax table data from file.
    * 
    * @param fileName
    *            Filename.
    * @throws IOException
    *             On I/O error.
    */
   public void read(String fileName) throws IOException {
      // The ".tax" suffix is added here, so callers pass the path without it.
      BufferedReader in = new BufferedReader(
            new FileReader(fileName + ".tax"));

      try {
         // Read first line and get filing status and number of rates.
         String line = in.readLine();
         // The expected layout is a header line "status<TAB>count", then count lines of
         // "rate<TAB>boundary". A missing line makes readLine return null, and the split then
         // throws NullPointerException.
         String[] tokens = line.split("\t");
         filingStatus = tokens[0];
         int rateCount = Integer.parseInt(tokens[1]);

         // Initialize arrays.
         boundaries = new double[rateCount];
         rates = new double[rateCount];

         // Read other lines.
         for (int i = 0; i < rateCount; i++) {
            line = in.readLine();
            tokens = line.split("\t");
            rates[i] = Double.parseDouble(tokens[0]);

            if (i == rateCount - 1) {
               // The last line's boundary is ignored. An infinite top boundary lets indexOf stop
               // inside the arrays for every finite income.
               boundaries[i] = Double.POSITIVE_INFINITY;
            } else
               boundaries[i] = Double.parseDouble(tokens[1]);
         }
      } finally {
         in.close();
      }
   }

   /**
    * Sets boundary values.
    * 
    * @param boundaries
    *            Boundary values.
    */
   public void setBoundaries(double[] boundaries) {
      // The array is kept by reference. indexOf scans it in order, so it is expected to ascend and
      // to match rates in length.
      this.boundaries = boundaries;
   }

   /**
    * Sets tax rates.
    * 
    * @param rates
    *            Tax rates.
    */
   public void setRates(double[] rates) {
      this.rates = rates;
   }
}
