package summa.resources.frequency;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;
import gate.util.InvalidOffsetException;
import gate.util.OffsetComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Weighs the terms of the document's body by tf x idf: the document feature "doc_vector" over the
 * whole body, "lead_vector" over its first leadPercent % of sentences (at least one), and a
 * "sentence_vector" annotation over each sentence of the body. A term is the lower-cased string
 * of a word Token.
 */
public class DocumentFrequency extends AbstractLanguageAnalyser {

  private IDFTable tableName;
  private Double leadPercent;

  public void execute() throws ExecutionException {
    AnnotationSet all = document.getAnnotations();
    ArrayList sentences = inBody(document, all.get("Sentence"));
    int lead = Math.max(1, (int) (sentences.size() * leadPercent.doubleValue() / 100));
    FeatureMap docCounts = Factory.newFeatureMap();
    FeatureMap leadCounts = Factory.newFeatureMap();
    AnnotationSet allTokens = all.get("Token");
    for (int s = 0; s < sentences.size(); s++) {
      Annotation sentence = (Annotation) sentences.get(s);
      Long start = sentence.getStartNode().getOffset();
      Long end = sentence.getEndNode().getOffset();
      AnnotationSet tokens = allTokens.getContained(start, end);
      FeatureMap counts = Factory.newFeatureMap();
      addTerms(counts, tokens);
      addTerms(docCounts, tokens);
      if (s < lead) {
        addTerms(leadCounts, tokens);
      }
      try {
        all.add(start, end, "sentence_vector", weigh(counts));
      } catch (InvalidOffsetException ioe) {
        throw new ExecutionException(ioe);
      }
    }
    document.getFeatures().put("doc_vector", weigh(docCounts));
    document.getFeatures().put("lead_vector", weigh(leadCounts));
  }

  /**
   * The annotations of the set that lie within the span of the document's TEXT markup, in
   * document order; none where the document has no TEXT markup.
   */
  public static ArrayList inBody(Document doc, AnnotationSet set) {
    AnnotationSet text = doc.getAnnotations("Original markups").get("TEXT");
    ArrayList list = new ArrayList();
    if (text != null && !text.isEmpty()) {
      list.addAll(set.getContained(text.firstNode().getOffset(), text.lastNode().getOffset()));
    }
    Collections.sort(list, new OffsetComparator());
    return list;
  }

  /** Adds to counts one for the term of each word token of the set. */
  public static void addTerms(FeatureMap counts, AnnotationSet tokens) {
    Iterator ite = tokens.iterator();
    while (ite.hasNext()) {
      FeatureMap token = ((Annotation) ite.next()).getFeatures();
      if ("word".equals(token.get("kind"))) {
        String term = token.get("string").toString().toLowerCase();
        Double count = (Double) counts.get(term);
        counts.put(term, new Double(count == null ? 1.0 : count.doubleValue() + 1));
      }
    }
  }

  /** The sentence_vector annotation's features over the sentence; empty where there is none. */
  public static FeatureMap sentenceVector(Document doc, Annotation sentence) {
    AnnotationSet vectors = doc.getAnnotations().getCovering("sentence_vector",
        sentence.getStartNode().getOffset(), sentence.getEndNode().getOffset());
    if (vectors.isEmpty()) {
      return Factory.newFeatureMap();
    }
    return vectors.iterator().next().getFeatures();
  }

  FeatureMap weigh(FeatureMap counts) {
    FeatureMap vector = Factory.newFeatureMap();
    Iterator ite = counts.keySet().iterator();
    while (ite.hasNext()) {
      String term = (String) ite.next();
      double tf = ((Double) counts.get(term)).doubleValue();
      vector.put(term, new Double(tf * tableName.getIDF(term)));
    }
    return vector;
  }

  public IDFTable getTableName() {
    return tableName;
  }

  public void setTableName(IDFTable tableName) {
    this.tableName = tableName;
  }

  public Double getLeadPercent() {
    return leadPercent;
  }

  public void setLeadPercent(Double leadPercent) {
    this.leadPercent = leadPercent;
  }
}
