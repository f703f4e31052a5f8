/*
 * Calls the helpers directly on small hand-made inputs: feature maps for the cosine, index keys
 * with a size table for the successors, a two-line tab-separated table file for the IDF, and five
 * bare Sentence annotations for the ranking, which initialises GATE itself to create its Document.
 */
package summa;

import static org.junit.Assert.assertEquals;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import summa.resources.ADTs.PseudoExtract;
import summa.resources.frequency.IDFTable;
import summa.scorer.Cosine;
import summa.summarizer.SummaryExtractor;

/**
 * The rules of Cosine, PseudoExtract's successors, IDFTable, SentenceRanker and SummaryExtractor's
 * text.
 */
public class HelpersTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  static FeatureMap vector(String[] terms, Object[] values) {
    FeatureMap vector = Factory.newFeatureMap();
    for (int i = 0; i < terms.length; i++) {
      vector.put(terms[i], values[i]);
    }
    return vector;
  }

  @Test
  public void cosineOverSharedTermsReadsStringsAndGivesZeroForAZeroNorm() {
    FeatureMap a = vector(new String[] {"x", "y"}, new Object[] {new Double(1), new Double(2)});
    FeatureMap b = vector(new String[] {"y", "z"}, new Object[] {"2", "1"});
    // Only y is shared: 2 x 2 = 4, with the string "2" read as a number, over norms sqrt(1+4) and
    // sqrt(4+1), giving 0.8.
    assertEquals(4 / (Math.sqrt(5) * Math.sqrt(5)), Cosine.cosine(a, b), 1e-9);
    // An empty vector has norm 0, which yields 0 instead of a division by zero.
    assertEquals(0.0, Cosine.cosine(a, Factory.newFeatureMap()), 0.0);
  }

  @Test
  public void extractTextIsItsSentencesOneALine() {
    SummaryExtractor extract = new SummaryExtractor();
    extract.addSentence("A storm.", 3, 1);
    extract.addSentence("Boats.", 4, 2);
    assertEquals("<sentence id=3 rank=1>A storm.</sentence>\n<sentence id=4 rank=2>Boats.</sentence>\n",
        extract.getExtractText());
  }

  static String show(PseudoExtract[] extracts) {
    String out = "";
    for (int i = 0; i < extracts.length; i++) {
      out += extracts[i].getKey() + "=" + extracts[i].getSize() + " ";
    }
    return out.trim();
  }

  @Test
  public void successorsTakeOutOrPutInOneIndexKeepingTheKeyInOrder() {
    int[] sizes = {10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110};
    PseudoExtract extract = new PseudoExtract("1:3:10", 170);
    // Each result drops one index and subtracts its size (170-20, 170-40, 170-110), and results
    // still over the top of 100 are kept.
    assertEquals("3:10=150 1:10=130 1:3=60", show(PseudoExtract.Succesors(extract, sizes, 100)));
    ArrayList candidates = new ArrayList(Arrays.asList(new String[] {"3", "0", "2", "10"}));
    // Indices 3 and 10 are already in the key and skipped; 0 and 2 go in by numeric value, so 10
    // stays last though "10" sorts before "3" as text.
    assertEquals("0:1:3:10=180 1:2:3:10=200",
        show(PseudoExtract.Succesors2(extract, sizes, 100, candidates)));
    assertEquals("2=30", show(PseudoExtract.Succesors2(new PseudoExtract("", 0), sizes, 100,
        new ArrayList(Arrays.asList(new String[] {"2"})))));
  }

  @Test
  public void idfIsTheLogOfDocumentsOverDfWithOneForUnknownTermsAndMissingFiles()
      throws Exception {
    File file = folder.newFile("table.idf");
    FileWriter writer = new FileWriter(file);
    writer.write("storm\t4\nharbor\t1\n");
    writer.close();
    IDFTable table = new IDFTable(file.getPath(), 8);
    // ln(8/4) for storm's df of 4 among 8 documents; an unknown term counts as df 1, ln(8/1), and
    // a missing file leaves every term unknown.
    assertEquals(Math.log(2), table.getIDF("storm"), 1e-9);
    assertEquals(Math.log(8), table.getIDF("council"), 1e-9);
    assertEquals(Math.log(8), new IDFTable(folder.getRoot() + "/none.idf", 8).getIDF("storm"),
        1e-9);
  }

  @Test
  public void ranksByDescendingScoreTiesInDocumentOrderMissingScoreAsZero() throws Exception {
    TestSupport.init();
    Document doc = Factory.newDocument("a. b. c. d. e.");
    AnnotationSet sentences = doc.getAnnotations();
    Object[] scores = {new Double(0.5), null, "0.9", new Double(0.5), new Double(-1)};
    for (int s = 0; s < scores.length; s++) {
      FeatureMap fm = Factory.newFeatureMap();
      if (scores[s] != null) {
        fm.put("score", scores[s]);
      }
      sentences.add(new Long(3 * s), new Long(3 * s + 2), "Sentence", fm);
    }
    SentenceRanker.RankSentences(sentences);
    ArrayList ranked = TestSupport.sorted(doc, "Sentence");
    // Read in document order: "0.9" parses and ranks first, the tied 0.5s take 2 and 3 in document
    // order, the missing score counts as 0 for rank 4, and -1 comes last.
    int[] ranks = {2, 4, 1, 3, 5};
    for (int s = 0; s < ranks.length; s++) {
      assertEquals(new Integer(ranks[s]), ((Annotation) ranked.get(s)).getFeatures().get("rank"));
    }
  }
}
