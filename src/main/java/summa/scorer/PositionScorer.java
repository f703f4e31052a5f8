package summa.scorer;

import gate.Annotation;
import gate.AnnotationSet;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;

import java.util.ArrayList;

import summa.resources.frequency.DocumentFrequency;

/**
 * Puts on each sentence of the body "position_score" = 1/i for the i-th sentence of the body, and
 * "paragraph_score" = 1/j for the j-th sentence of its Paragraph, 0 where it lies in none.
 */
public class PositionScorer extends AbstractLanguageAnalyser {

  public void execute() throws ExecutionException {
    AnnotationSet all = document.getAnnotations();
    ArrayList sentences = DocumentFrequency.inBody(document, all.get("Sentence"));
    Integer paragraph = null;
    int j = 0;
    for (int i = 0; i < sentences.size(); i++) {
      Annotation sentence = (Annotation) sentences.get(i);
      sentence.getFeatures().put("position_score", new Double(1.0 / (i + 1)));
      AnnotationSet covering = all.getCovering("Paragraph",
          sentence.getStartNode().getOffset(), sentence.getEndNode().getOffset());
      if (covering.isEmpty()) {
        paragraph = null;
        sentence.getFeatures().put("paragraph_score", new Double(0.0));
      } else {
        Integer id = covering.iterator().next().getId();
        j = id.equals(paragraph) ? j + 1 : 1;
        paragraph = id;
        sentence.getFeatures().put("paragraph_score", new Double(1.0 / j));
      }
    }
  }
}
