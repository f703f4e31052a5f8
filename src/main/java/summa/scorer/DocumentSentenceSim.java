package summa.scorer;

import gate.Annotation;
import gate.FeatureMap;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;

import java.util.Iterator;

import summa.resources.frequency.DocumentFrequency;

/**
 * Puts on each Sentence "doc_sent_sim", the cosine of its sentence_vector and the doc_vector, and
 * "lead_sent_sim", the cosine of its sentence_vector and the lead_vector.
 */
public class DocumentSentenceSim extends AbstractLanguageAnalyser {

  public void execute() throws ExecutionException {
    FeatureMap docFM = document.getFeatures();
    Iterator ite = document.getAnnotations().get("Sentence").iterator();
    while (ite.hasNext()) {
      Annotation sentence = (Annotation) ite.next();
      FeatureMap vector = DocumentFrequency.sentenceVector(document, sentence);
      sentence.getFeatures().put("doc_sent_sim",
          new Double(Cosine.cosine(vector, (FeatureMap) docFM.get("doc_vector"))));
      sentence.getFeatures().put("lead_sent_sim",
          new Double(Cosine.cosine(vector, (FeatureMap) docFM.get("lead_vector"))));
    }
  }
}
