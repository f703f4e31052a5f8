package summa.resources.frequency;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Document frequencies read from a text file, one term a line, "term<TAB>df", where df is the
 * number of the numDocs documents that hold the term. A file that can't be read is reported and
 * gives an empty table.
 */
public class IDFTable {

  private Hashtable table = new Hashtable();
  private long numDocs;

  public IDFTable(String tableName, long numDocs) {
    this.numDocs = numDocs;
    try {
      BufferedReader reader = new BufferedReader(
          new InputStreamReader(new FileInputStream(tableName), "ISO-8859-1"));
      String line;
      while ((line = reader.readLine()) != null) {
        int tab = line.indexOf('\t');
        if (tab > 0) {
          table.put(line.substring(0, tab), new Double(line.substring(tab + 1).trim()));
        }
      }
      reader.close();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
  }

  /** ln(numDocs / df); a term that the table lacks counts as df = 1. */
  public double getIDF(String term) {
    Double df = (Double) table.get(term);
    return Math.log(numDocs / (df == null ? 1.0 : df.doubleValue()));
  }
}
