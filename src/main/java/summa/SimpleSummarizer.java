/*
 * Gives each Sentence a weighted feature sum as its score, has SentenceRanker.RankSentences put
 * ranks on them, then walks the ranked list and marks sentences as Summary until the next one
 * would pass the length budget. The four parameters are filled through their setters before
 * execute runs, and sumFeatures and sumWeigths are read in parallel by position.
 */
package summa;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Factory;
import gate.FeatureMap;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;
import gate.util.InvalidOffsetException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Puts "score" on each Sentence, the sum of weight x feature value over sumFeatures and
 * sumWeigths (a missing feature counts 0), and a "Summary" annotation over each of the
 * best-scored sentences that the compression keeps: compression is a percentage of the
 * document's sentences when sentCompression is true, of its words when false.
 */
public class SimpleSummarizer extends AbstractLanguageAnalyser {

  /**
   * Entry f of sumWeigths weighs entry f of sumFeatures, so it needs at least as many entries;
   * both lists are read through toString, so Strings and numbers both work.
   */
  private List sumFeatures;
  private List sumWeigths;
  private String compression;
  private Boolean sentCompression;

  public void execute() throws ExecutionException {
    AnnotationSet all = document.getAnnotations();
    AnnotationSet sentences = all.get("Sentence");
    Iterator ite = sentences.iterator();
    while (ite.hasNext()) {
      FeatureMap fm = ((Annotation) ite.next()).getFeatures();
      double score = 0.0;
      for (int f = 0; f < sumFeatures.size(); f++) {
        Object value = fm.get(sumFeatures.get(f));
        if (value != null) {
          // Feature values are parsed from their text, so a value that is not a number throws
          // NumberFormatException out of execute.
          score += Double.parseDouble(sumWeigths.get(f).toString())
              * Double.parseDouble(value.toString());
        }
      }
      fm.put("score", new Double(score));
    }
    ArrayList ranked = SentenceRanker.RankSentences(sentences);
    double[] lengths = new double[ranked.size()];
    double total = 0.0;
    AnnotationSet tokens = all.get("Token");
    for (int s = 0; s < ranked.size(); s++) {
      Annotation sentence = (Annotation) ranked.get(s);
      // In sentence mode every sentence costs 1, so 10 sentences with compression "30" give a
      // limit of 10 x 30 / 100 = 3 sentences; in word mode a sentence costs the word tokens inside
      // its span.
      lengths[s] = sentCompression.booleanValue() ? 1 : words(tokens.getContained(
          sentence.getStartNode().getOffset(), sentence.getEndNode().getOffset()));
      total += lengths[s];
    }
    double limit = total * Double.parseDouble(compression) / 100;
    double kept = 0.0;
    // The loop ends at the first sentence that would overrun the limit, even if a later, shorter
    // one would fit: with word costs 12, 20, 5 and a limit of 25, only the first is kept, and a
    // top sentence longer than the limit leaves no Summary at all.
    for (int s = 0; s < ranked.size() && kept + lengths[s] <= limit; s++) {
      kept += lengths[s];
      Annotation sentence = (Annotation) ranked.get(s);
      try {
        all.add(sentence.getStartNode().getOffset(), sentence.getEndNode().getOffset(),
            "Summary", Factory.newFeatureMap());
      } catch (InvalidOffsetException ioe) {
        throw new ExecutionException(ioe);
      }
    }
  }

  /** The number of word tokens in the set. */
  public static int words(AnnotationSet tokens) {
    int words = 0;
    Iterator ite = tokens.iterator();
    while (ite.hasNext()) {
      if ("word".equals(((Annotation) ite.next()).getFeatures().get("kind"))) {
        words++;
      }
    }
    return words;
  }

  public List getSumFeatures() {
    return sumFeatures;
  }

  public void setSumFeatures(List sumFeatures) {
    this.sumFeatures = sumFeatures;
  }

  public List getSumWeigths() {
    return sumWeigths;
  }

  public void setSumWeigths(List sumWeigths) {
    this.sumWeigths = sumWeigths;
  }

  public String getCompression() {
    return compression;
  }

  public void setCompression(String compression) {
    this.compression = compression;
  }

  public Boolean getSentCompression() {
    return sentCompression;
  }

  public void setSentCompression(Boolean sentCompression) {
    this.sentCompression = sentCompression;
  }
}
