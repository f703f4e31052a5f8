/*
 * Sums the sentence_vector weights of each sentence in one pass while tracking the largest sum,
 * then writes each sum divided by that largest in a second pass.
 */
package summa.scorer;

import gate.Annotation;
import gate.FeatureMap;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;

import java.util.ArrayList;
import java.util.Iterator;

import summa.resources.frequency.DocumentFrequency;

/**
 * Puts "tf_idf_norm" on each Sentence: the sum of its sentence_vector weights over the largest
 * such sum in the document.
 */
public class TermFrequencyScorer extends AbstractLanguageAnalyser {

  public void execute() throws ExecutionException {
    ArrayList sentences = new ArrayList(document.getAnnotations().get("Sentence"));
    double[] sums = new double[sentences.size()];
    double max = 0.0;
    for (int s = 0; s < sentences.size(); s++) {
      // A sentence with no sentence_vector gets an empty map, so its sum stays 0.
      FeatureMap vector = DocumentFrequency.sentenceVector(document, (Annotation) sentences.get(s));
      Iterator ite = vector.keySet().iterator();
      while (ite.hasNext()) {
        sums[s] += Cosine.value(vector, ite.next());
      }
      max = Math.max(max, sums[s]);
    }
    // Sums 2.5 and 5 give 0.5 and 1.0; because max starts at 0, every sentence gets 0.0 when no
    // sum is positive.
    for (int s = 0; s < sentences.size(); s++) {
      ((Annotation) sentences.get(s)).getFeatures().put("tf_idf_norm",
          new Double(max == 0.0 ? 0.0 : sums[s] / max));
    }
  }
}
