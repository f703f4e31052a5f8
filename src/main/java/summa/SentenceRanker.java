package summa;

import gate.Annotation;
import gate.AnnotationSet;
import gate.util.OffsetComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** Ranks sentences by their "score" feature. */
public class SentenceRanker {

  /**
   * Puts the feature "rank" (Integer) 1..n on each sentence of the set, by descending score, ties
   * in document order; a sentence without a score counts 0. Returns the sentences in rank order.
   */
  public static ArrayList RankSentences(AnnotationSet sentences) {
    ArrayList list = new ArrayList(sentences);
    Collections.sort(list, new OffsetComparator());
    // the sort is stable, so sentences of equal score keep their document order
    Collections.sort(list, new Comparator() {
      public int compare(Object o1, Object o2) {
        return Double.compare(score((Annotation) o2), score((Annotation) o1));
      }
    });
    for (int i = 0; i < list.size(); i++) {
      ((Annotation) list.get(i)).getFeatures().put("rank", new Integer(i + 1));
    }
    return list;
  }

  static double score(Annotation sentence) {
    Object score = sentence.getFeatures().get("score");
    return score == null ? 0.0 : Double.parseDouble(score.toString());
  }
}
