package summa.resources.ADTs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

/**
 * A set of documents standing for an extract: the key is their indices joined by ':' in
 * increasing order ("" is the empty set) and the size is their summed sizes.
 */
public class PseudoExtract {

  private String key;
  private int size;

  public PseudoExtract(String key, int size) {
    this.key = key;
    this.size = size;
  }

  public String getKey() {
    return key;
  }

  public int getSize() {
    return size;
  }

  public void show() {
    System.out.println(key + " " + size);
  }

  /** One successor for each index in the key, with that index taken out and its size subtracted. */
  public static PseudoExtract[] Succesors(PseudoExtract extract, int[] sizes, int top) {
    ArrayList indices = indices(extract.getKey());
    PseudoExtract[] succesors = new PseudoExtract[indices.size()];
    for (int i = 0; i < indices.size(); i++) {
      ArrayList rest = new ArrayList(indices);
      Integer index = (Integer) rest.remove(i);
      succesors[i] = new PseudoExtract(join(rest), extract.getSize() - sizes[index.intValue()]);
    }
    return succesors;
  }

  /**
   * One successor for each candidate (a String index) not yet in the key, with it put in and its
   * size added.
   */
  public static PseudoExtract[] Succesors2(PseudoExtract extract, int[] sizes, int top,
                                           ArrayList candidates) {
    ArrayList indices = indices(extract.getKey());
    ArrayList succesors = new ArrayList();
    for (int c = 0; c < candidates.size(); c++) {
      Integer index = new Integer((String) candidates.get(c));
      if (!indices.contains(index)) {
        ArrayList more = new ArrayList(indices);
        more.add(index);
        Collections.sort(more);
        succesors.add(new PseudoExtract(join(more), extract.getSize() + sizes[index.intValue()]));
      }
    }
    return (PseudoExtract[]) succesors.toArray(new PseudoExtract[succesors.size()]);
  }

  static ArrayList indices(String key) {
    ArrayList indices = new ArrayList();
    StringTokenizer tokenizer = new StringTokenizer(key, ":");
    while (tokenizer.hasMoreTokens()) {
      indices.add(new Integer(tokenizer.nextToken()));
    }
    return indices;
  }

  static String join(ArrayList indices) {
    String key = "";
    for (int i = 0; i < indices.size(); i++) {
      key += (i == 0 ? "" : ":") + indices.get(i);
    }
    return key;
  }
}
