/*
 * Checks Centroid on hand-built documents: the centroid of two doc_vectors, its top terms and
 * their printed form, then the similarity it writes on each sentence, including which sentences
 * get no value.
 */
package summa;

import static org.junit.Assert.assertEquals;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;

import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.Test;

import summa.centroid.Centroid;

public class CentroidTest {

  static Document document(String text, FeatureMap docVector) throws Exception {
    Document doc = Factory.newDocument(text);
    doc.getFeatures().put("doc_vector", docVector);
    return doc;
  }

  @Test
  public void centroidTopTermsAndSentenceSimilarity() throws Exception {
    TestSupport.init();
    Document a = document("a", HelpersTest.vector(new String[] {"storm", "harbor"},
        new Object[] {new Double(2), new Double(4)}));
    Document b = document("b", HelpersTest.vector(new String[] {"storm", "budget"},
        new Object[] {new Double(4), new Double(2)}));
    // Each term is averaged over both documents, with a missing term counting as 0: storm is (2 +
    // 4) / 2 = 3, harbor is 4 / 2 = 2 and budget is 2 / 2 = 1.
    FeatureMap centroid = Centroid.createCentroid(new Document[] {a, b});
    assertEquals(HelpersTest.vector(new String[] {"storm", "harbor", "budget"},
        new Object[] {new Double(3), new Double(2), new Double(1)}), centroid);

    Hashtable top = Centroid.getTopTerms(centroid, 2);
    assertEquals(2, top.size());
    assertEquals("harbor storm ", Centroid.showCentroidTerms(top));

    // the heading lies outside TEXT; the first body sentence shares storm with the centroid, the
    // second no term, the third has no vector
    Document doc = Factory.newDocument("Head. Storm. Budget? None.");
    doc.getAnnotations("Original markups").add(new Long(6), new Long(26), "TEXT",
        Factory.newFeatureMap());
    AnnotationSet all = doc.getAnnotations();
    // These are start and end offset pairs: "Head." is 0-5, "Storm." is 6-12, "Budget?" is 13-20
    // and "None." is 21-26; only the last three lie inside TEXT.
    long[] bounds = {0, 5, 6, 12, 13, 20, 21, 26};
    for (int s = 0; s < bounds.length; s += 2) {
      all.add(new Long(bounds[s]), new Long(bounds[s + 1]), "Sentence", Factory.newFeatureMap());
    }
    all.add(new Long(6), new Long(12), "sentence_vector",
        HelpersTest.vector(new String[] {"storm"}, new Object[] {new Double(5)}));
    all.add(new Long(13), new Long(20), "sentence_vector",
        HelpersTest.vector(new String[] {"rain"}, new Object[] {new Double(1)}));
    Centroid.ComputeCentroidSimilarity(doc, centroid);
    ArrayList sentences = TestSupport.sorted(doc, "Sentence");
    assertEquals(null, ((Annotation) sentences.get(0)).getFeatures().get("sent_cluster_centroid_sim"));
    // The cosine of storm 5 with the centroid (3, 2, 1) is 5 x 3 / (5 x sqrt 14) = 3 / sqrt 14.
    assertEquals(3 / Math.sqrt(14), TestSupport.feature((Annotation) sentences.get(1),
        "sent_cluster_centroid_sim"), 1e-9);
    // Sentences with no shared term or no vector get the String "0.0", not a Double.
    assertEquals("0.0", ((Annotation) sentences.get(2)).getFeatures().get("sent_cluster_centroid_sim"));
    assertEquals("0.0", ((Annotation) sentences.get(3)).getFeatures().get("sent_cluster_centroid_sim"));
  }
}
