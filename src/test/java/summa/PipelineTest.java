/*
 * Runs LatimesExtractor, FinishExtractor, SwedishExtractor and LithuanianExtractor on single test
 * documents and checks the term vectors they leave on the document, the features on its Sentence
 * annotations, and its Paragraph and Summary annotations. Sentences are found by their 1-based
 * place in document order. The run helper rebuilds one processing resource by class name with new
 * parameters and reruns it on a document already processed, so a test can check a pipeline's
 * result and then a changed setting. GATE is initialised once before any test creates a resource.
 */
package summa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.ProcessingResource;
import gate.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import summa.resources.frequency.DocumentFrequency;
import summa.resources.frequency.IDFTable;
import summa.summarizer.FinishExtractor;
import summa.summarizer.LatimesExtractor;
import summa.summarizer.LithuanianExtractor;
import summa.summarizer.SwedishExtractor;

/** The rules of the processing resources, run in the extractors' own pipelines. */
public class PipelineTest {

  /**
   * Per-occurrence IDF weights over three documents: ln(3/1) for a term found in one of them,
   * ln(3/2) for a term found in two.
   */
  static final double LN3 = Math.log(3);
  static final double LN1_5 = Math.log(1.5);

  @BeforeClass
  public static void init() throws Exception {
    TestSupport.init();
  }

  /** LA010189-0001 through the LA Times pipeline. */
  static Document latimes() throws Exception {
    // The table holds document frequencies over 3 documents; execute runs the whole pipeline,
    // leaving its features on the document and its sentences.
    LatimesExtractor extractor = new LatimesExtractor(TestSupport.DATA + "latimes.idf", 3);
    Document doc = TestSupport.load("latimes/LA010189-0001.sgml");
    extractor.setDocument(doc);
    extractor.execute();
    return doc;
  }

  /**
   * Builds a fresh resource by class name with the given parameters and runs it once on the
   * document, which already carries the annotations and features of earlier runs.
   */
  static void run(String resource, FeatureMap parameters, Document doc) throws Exception {
    ProcessingResource pr = (ProcessingResource) Factory.createResource(resource, parameters);
    pr.setParameterValue("document", doc);
    pr.execute();
  }

  /** Sentences 3..8 of LA010189-0001 are its body; 1 and 2 are the DOCNO and the headline. */
  static Annotation sentence(Document doc, int s) {
    // The sorted list is 0-based, hence s - 1.
    return (Annotation) TestSupport.sorted(doc, "Sentence").get(s - 1);
  }

  @Test
  public void documentFrequencyWeighsBodyTermsByTfIdfWithALeadVector() throws Exception {
    Document doc = latimes();
    FeatureMap docVector = (FeatureMap) doc.getFeatures().get("doc_vector");
    // storm: twice in the body (once more in the headline), in no other document: 2 x ln(3/1)
    assertEquals(2 * LN3, ((Double) docVector.get("storm")).doubleValue(), 1e-9);
    // Harbor has a body tf of 3 at ln(3/2) each, being in two of the three documents.
    assertEquals(3 * LN1_5, ((Double) docVector.get("harbor")).doubleValue(), 1e-9);
    assertNull(docVector.get("floods"));
    // 10 % of six sentences: the first alone
    FeatureMap lead = (FeatureMap) doc.getFeatures().get("lead_vector");
    assertEquals(LN3, ((Double) lead.get("storm")).doubleValue(), 1e-9);
    assertNull(lead.get("mayor"));
    // The vector keeps each lower-cased token of the sentence, stop words such as the, a and on
    // included.
    FeatureMap first = DocumentFrequency.sentenceVector(doc, sentence(doc, 3));
    assertEquals(Arrays.asList(new String[] {"a", "flooded", "harbor", "on", "storm", "sunday",
        "the", "town", "winter"}), sortedKeys(first));
    assertEquals(LN1_5, ((Double) first.get("the")).doubleValue(), 1e-9);

    // Rerunning with leadPercent 50 puts the first three of the six body sentences in the lead,
    // which now holds both storms for 2 ln 3, while crews still lies beyond it.
    FeatureMap parameters = Factory.newFeatureMap();
    parameters.put("tableName", new IDFTable(TestSupport.DATA + "latimes.idf", 3));
    parameters.put("leadPercent", new Double(50));
    run("summa.resources.frequency.DocumentFrequency", parameters, doc);
    lead = (FeatureMap) doc.getFeatures().get("lead_vector");
    assertEquals(2 * LN3, ((Double) lead.get("storm")).doubleValue(), 1e-9);
    assertNull(lead.get("crews"));
  }

  static ArrayList sortedKeys(FeatureMap map) {
    ArrayList keys = new ArrayList(map.keySet());
    Collections.sort(keys);
    return keys;
  }

  @Test
  public void positionsCountInTheBodyAndInEachParagraph() throws Exception {
    Document doc = latimes();
    // The headline lies outside the body and gets no position score at all.
    assertNull(sentence(doc, 2).getFeatures().get("position_score"));
    // Position counts from the first body sentence, 1/(s-2) giving 1 down to 1/6; within each
    // paragraph the first sentence scores 1 and the second 0.5.
    double[] paragraph = {1, 0.5, 1, 0.5, 1, 0.5};
    for (int s = 3; s <= 8; s++) {
      assertEquals(1.0 / (s - 2), TestSupport.feature(sentence(doc, s), "position_score"), 1e-9);
      assertEquals(paragraph[s - 3], TestSupport.feature(sentence(doc, s), "paragraph_score"), 1e-9);
    }
    // the last paragraph taken away: its sentences lie in none
    AnnotationSet all = doc.getAnnotations();
    // Selects the Paragraph annotation starting at sentence 7's start offset and deletes it before
    // the scorer is rerun.
    all.remove(all.get("Paragraph").get(sentence(doc, 7).getStartNode().getOffset()).iterator().next());
    run("summa.scorer.PositionScorer", Factory.newFeatureMap(), doc);
    assertEquals(0.0, TestSupport.feature(sentence(doc, 8), "paragraph_score"), 0.0);
    // Sentence 6 lies in the untouched middle paragraph, so it keeps 0.5.
    assertEquals(0.5, TestSupport.feature(sentence(doc, 6), "paragraph_score"), 0.0);
  }

  @Test
  public void summarizerWeighsFeaturesAndKeepsTheBestSentencesWithinTheCompression()
      throws Exception {
    String[] features = {"tf_idf_norm", "paragraph_score", "lead_sent_sim", "position_score",
        "doc_sent_sim"};
    FinishExtractor extractor = new FinishExtractor(TestSupport.DATA + "latimes.idf", 3,
        TestSupport.annie("tokeniser/postprocess.jape"),
        TestSupport.annie("tokeniser/DefaultTokeniser.rules"));
    Document doc = TestSupport.load("latimes/LA010189-0001.sgml");
    extractor.setDocument(doc);
    extractor.execute();
    for (int s = 3; s <= 8; s++) {
      double sum = 0;
      for (int f = 0; f < features.length; f++) {
        sum += TestSupport.feature(sentence(doc, s), features[f]);
      }
      // Each of the five features weighs 0.2 in the default score.
      assertEquals(0.2 * sum, TestSupport.feature(sentence(doc, s), "score"), 1e-9);
    }
    // the headline has none of the features
    assertEquals(0.0, TestSupport.feature(sentence(doc, 2), "score"), 0.0);
    AnnotationSet all = doc.getAnnotations();
    // Eight Summary annotations, as many as the document's sentences.
    assertEquals(8, all.get("Summary").size());

    // by position alone: half the sentences are the first four of the body; half the 51 words
    // are the first two (9 and 6 words), since the third has 11
    FeatureMap parameters = Factory.newFeatureMap();
    // A feature named none, found on no sentence, adds nothing, so the score is 2 x
    // position_score: 2.0 for the first body sentence.
    parameters.put("sumFeatures", Arrays.asList(new String[] {"position_score", "none"}));
    parameters.put("sumWeigths", Arrays.asList(new String[] {"2", "1"}));
    parameters.put("compression", "50");
    parameters.put("sentCompression", Boolean.TRUE);
    // Old Summary annotations are removed first, or summary(doc) would also pick up the previous
    // run's.
    all.removeAll(all.get("Summary"));
    run("summa.SimpleSummarizer", parameters, doc);
    assertEquals(2.0, TestSupport.feature(sentence(doc, 3), "score"), 0.0);
    assertEquals(summary(doc), Arrays.asList(new Object[] {sentence(doc, 3), sentence(doc, 4),
        sentence(doc, 5), sentence(doc, 6)}));
    // Measured in words instead: 9 + 6 = 15 fits within 25.5, while adding the third sentence's 11
    // gives 26.
    parameters.put("sentCompression", Boolean.FALSE);
    all.removeAll(all.get("Summary"));
    run("summa.SimpleSummarizer", parameters, doc);
    assertEquals(summary(doc), Arrays.asList(new Object[] {sentence(doc, 3), sentence(doc, 4)}));
  }

  /** The sentences under a Summary annotation, in document order. */
  static ArrayList summary(Document doc) {
    ArrayList sentences = new ArrayList();
    ArrayList summary = TestSupport.sorted(doc, "Summary");
    for (int s = 0; s < summary.size(); s++) {
      Annotation annotation = (Annotation) summary.get(s);
      // Takes the first Sentence the set returns for each Summary span; a span with none would
      // throw NoSuchElementException.
      sentences.add(doc.getAnnotations().get("Sentence", annotation.getStartNode().getOffset(),
          annotation.getEndNode().getOffset()).iterator().next());
    }
    return sentences;
  }

  @Test
  public void swedishParagraphsAreTheBlocksBetweenBlankLines() throws Exception {
    SwedishExtractor extractor = new SwedishExtractor(TestSupport.DATA + "swedish.idf", 2,
        TestSupport.annie("tokeniser/postprocess.jape"),
        TestSupport.annie("tokeniser/DefaultTokeniser.rules"));
    Document doc = TestSupport.load("swedish/SV-0002.sgml");
    extractor.setDocument(doc);
    extractor.execute();
    ArrayList paragraphs = TestSupport.sorted(doc, "Paragraph");
    // The blank lines split the body into exactly two Paragraph annotations.
    assertEquals(2, paragraphs.size());
    assertEquals("Kommunen antog en ny budget på måndagen. Budgeten ger mer pengar till skolorna.",
        Utils.stringFor(doc, (Annotation) paragraphs.get(0)));
    assertEquals("Kritiker sa att budgeten glömmer hamnen. Borgmästaren skriver under i veckan.",
        Utils.stringFor(doc, (Annotation) paragraphs.get(1)));
  }

  @Test
  public void lithuanianSentencesGetLengthAndTitleSimilarity() throws Exception {
    LithuanianExtractor extractor = new LithuanianExtractor(TestSupport.DATA + "lithuanian.idf",
        2, TestSupport.annie("tokeniser/postprocess.jape"),
        TestSupport.annie("tokeniser/DefaultTokeniser.rules"),
        TestSupport.annie("sentenceSplitter/grammar/main.jape"),
        TestSupport.annie("sentenceSplitter/gazetteer/lists.def"));
    Document doc = TestSupport.load("lithuanian/LT-0001.sgml");
    extractor.setDocument(doc);
    extractor.execute();
    // body: "Sostineje vakar buvo baigtos statybos per Neri." "Darbai truko dvejus metus."
    // "Meras sake, kad Vilniuje atidarytas naujas tiltas sumazins spustis."
    // "Vairuotojai dziaugiasi."
    double[] length = {7.0 / 9, 4.0 / 9, 1, 2.0 / 9};
    // the third shares vilniuje, atidarytas, tiltas (ln 2) and naujas (in both documents: 0)
    // with the title: 3 ln2 / (ln2 sqrt(7) x 2)
    double[] title = {0, 0, 3 / (2 * Math.sqrt(7)), 0};
    for (int s = 0; s < 4; s++) {
      // s + 2 maps the four body sentences to Sentence places 2 to 5.
      assertEquals(length[s], TestSupport.feature(sentence(doc, s + 2), "length_norm"), 1e-9);
      assertEquals(title[s], TestSupport.feature(sentence(doc, s + 2), "title_sent_sim"), 1e-9);
    }
    // The TITLE element of the source markup stays in the Original markups set after the run.
    assertFalse(doc.getAnnotations("Original markups").get("TITLE").isEmpty());
  }
}
