package summa.scorer;

import gate.FeatureMap;

import java.util.Iterator;

/**
 * Cosine similarity of two term vectors. Values are read as numbers from their text, since some
 * vectors hold Strings.
 */
public class Cosine {

  /** Sum over shared terms of a x b, over the product of the two norms; 0 where a norm is 0. */
  public static double cosine(FeatureMap a, FeatureMap b) {
    double product = 0.0;
    Iterator ite = a.keySet().iterator();
    while (ite.hasNext()) {
      Object term = ite.next();
      if (b.containsKey(term)) {
        product += value(a, term) * value(b, term);
      }
    }
    double norms = norm(a) * norm(b);
    if (norms == 0.0) {
      return 0.0;
    }
    return product / norms;
  }

  static double norm(FeatureMap vector) {
    double sum = 0.0;
    Iterator ite = vector.keySet().iterator();
    while (ite.hasNext()) {
      double value = value(vector, ite.next());
      sum += value * value;
    }
    return Math.sqrt(sum);
  }

  static double value(FeatureMap vector, Object term) {
    return Double.parseDouble(vector.get(term).toString());
  }
}
