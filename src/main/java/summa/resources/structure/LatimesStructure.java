/*
 * Copies the P markups of the body from the Original markups set into the default set as Paragraph
 * annotations, which PositionScorer looks up with getCovering.
 */
package summa.resources.structure;

import gate.Annotation;
import gate.Factory;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;
import gate.util.InvalidOffsetException;

import java.util.ArrayList;

import summa.resources.frequency.DocumentFrequency;

/** Adds a "Paragraph" annotation over each P markup inside the document's TEXT markup. */
public class LatimesStructure extends AbstractLanguageAnalyser {

  public void execute() throws ExecutionException {
    // inBody returns nothing when there is no TEXT markup, so such a document gets no Paragraph,
    // and P markups outside TEXT are left out.
    ArrayList paragraphs = DocumentFrequency.inBody(document,
        document.getAnnotations("Original markups").get("P"));
    for (int p = 0; p < paragraphs.size(); p++) {
      Annotation paragraph = (Annotation) paragraphs.get(p);
      try {
        document.getAnnotations().add(paragraph.getStartNode().getOffset(),
            paragraph.getEndNode().getOffset(), "Paragraph", Factory.newFeatureMap());
      } catch (InvalidOffsetException ioe) {
        throw new ExecutionException(ioe);
      }
    }
  }
}
