/*
 * Builds one raw term-count vector from all the title annotations, then compares the tf x idf
 * sentence_vector of each Sentence with it by cosine; the two parameters name where the title
 * annotations are found.
 */
package summa.scorer;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Factory;
import gate.FeatureMap;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;

import java.util.Iterator;

import summa.resources.frequency.DocumentFrequency;

/**
 * Puts "title_sent_sim" on each Sentence: the cosine of its sentence_vector and the counts of the
 * terms under the annotations of type annotationType in the set annotationSetName.
 */
public class TitleSentenceSim extends AbstractLanguageAnalyser {

  private String annotationSetName;
  private String annotationType;

  public void execute() throws ExecutionException {
    AnnotationSet all = document.getAnnotations();
    // These counts are not weighed by idf, unlike the sentence vectors they are compared with.
    FeatureMap title = Factory.newFeatureMap();
    // Title annotations are read from the named set, but their Tokens come from the default set,
    // so a token under two overlapping title annotations is counted twice.
    Iterator ite = document.getAnnotations(annotationSetName).get(annotationType).iterator();
    while (ite.hasNext()) {
      Annotation annotation = (Annotation) ite.next();
      DocumentFrequency.addTerms(title, all.get("Token").getContained(
          annotation.getStartNode().getOffset(), annotation.getEndNode().getOffset()));
    }
    ite = all.get("Sentence").iterator();
    while (ite.hasNext()) {
      Annotation sentence = (Annotation) ite.next();
      // A sentence with no vector, or with no term shared with the title, gets 0.0.
      sentence.getFeatures().put("title_sent_sim", new Double(
          Cosine.cosine(DocumentFrequency.sentenceVector(document, sentence), title)));
    }
  }

  public String getAnnotationSetName() {
    return annotationSetName;
  }

  public void setAnnotationSetName(String annotationSetName) {
    this.annotationSetName = annotationSetName;
  }

  public String getAnnotationType() {
    return annotationType;
  }

  public void setAnnotationType(String annotationType) {
    this.annotationType = annotationType;
  }
}
