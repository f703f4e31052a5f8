/*
 * Makes two passes over the Sentence set: the first counts the word tokens of each sentence and
 * keeps the maximum, the second divides each count by it.
 */
package summa.scorer;

import gate.Annotation;
import gate.AnnotationSet;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;

import java.util.ArrayList;

import summa.SimpleSummarizer;

/**
 * Puts "length_norm" on each Sentence: its word tokens over the most in any sentence of the
 * document.
 */
public class LengthScorer extends AbstractLanguageAnalyser {

  public void execute() throws ExecutionException {
    AnnotationSet all = document.getAnnotations();
    ArrayList sentences = new ArrayList(all.get("Sentence"));
    int[] words = new int[sentences.size()];
    int max = 0;
    AnnotationSet tokens = all.get("Token");
    for (int s = 0; s < sentences.size(); s++) {
      Annotation sentence = (Annotation) sentences.get(s);
      words[s] = SimpleSummarizer.words(tokens.getContained(sentence.getStartNode().getOffset(),
          sentence.getEndNode().getOffset()));
      max = Math.max(max, words[s]);
    }
    // Word counts 4, 10 and 0 give 0.4, 1.0 and 0.0; when no sentence holds a word token, every
    // sentence gets 0.0 instead of a division by zero.
    for (int s = 0; s < sentences.size(); s++) {
      ((Annotation) sentences.get(s)).getFeatures().put("length_norm",
          new Double(max == 0 ? 0.0 : (double) words[s] / max));
    }
  }
}
