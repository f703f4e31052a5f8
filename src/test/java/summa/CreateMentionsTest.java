/*
 * Stores a two-document corpus in a serial datastore, runs CreateMentions.main on it with a
 * '+'-joined type list, then reopens the store and checks the Mention annotations kept in each
 * document.
 */
package summa;

import static org.junit.Assert.assertEquals;

import gate.Annotation;
import gate.Corpus;
import gate.DataStore;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import summa.mds.CreateMentions;

public class CreateMentionsTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * bounds holds a start and an end offset for each entry of types, in the same order.
   */
  static Document document(String text, String[] types, long[] bounds) throws Exception {
    Document doc = Factory.newDocument(text);
    for (int t = 0; t < types.length; t++) {
      doc.getAnnotations().add(new Long(bounds[2 * t]), new Long(bounds[2 * t + 1]), types[t],
          Factory.newFeatureMap());
    }
    return doc;
  }

  @Test
  public void addsAMentionOverEachEntityOfTheGivenTypesToTheStoredDocuments() throws Exception {
    TestSupport.init();
    String location = folder.getRoot().toURI() + "ds";
    DataStore ds = Factory.createDataStore("gate.persist.SerialDataStore", location);
    Corpus corpus = Factory.newCorpus("news");
    String[] types = {"Person", "Organization", "Location"};
    // The spans are Ann Lee 0-7, Acme Corp 15-24 and Paris 28-33.
    corpus.add(document("Ann Lee joined Acme Corp in Paris.", types, new long[] {0, 7, 15, 24, 28, 33}));
    corpus.add(document("Bob Smith left Rome.", new String[] {"Person", "Location"},
        new long[] {0, 9, 15, 19}));
    // adopt gives the persistent copy of the corpus and sync writes it; the store is then closed
    // before main opens the same location.
    ds.sync((Corpus) ds.adopt(corpus));
    ds.close();

    System.setProperty("summa", TestSupport.CREOLE);
    // Only Person and Organization are asked for, so Paris and Rome, both Location, must get no
    // Mention.
    CreateMentions.main(new String[] {location, "news", "Person+Organization"});

    ds = Factory.openDataStore("gate.persist.SerialDataStore", location);
    FeatureMap fm = Factory.newFeatureMap();
    fm.put(DataStore.DATASTORE_FEATURE_NAME, ds);
    // The first stored corpus id is taken, since this store holds only the one corpus adopted
    // above.
    fm.put(DataStore.LR_ID_FEATURE_NAME, ds.getLrIds("gate.corpora.SerialCorpusImpl").get(0));
    Corpus stored = (Corpus) Factory.createResource("gate.corpora.SerialCorpusImpl", fm);
    ArrayList mentions = new ArrayList();
    for (Iterator ite = stored.iterator(); ite.hasNext();) {
      Document doc = (Document) ite.next();
      ArrayList sorted = TestSupport.sorted(doc, "Mention");
      for (int m = 0; m < sorted.size(); m++) {
        Annotation mention = (Annotation) sorted.get(m);
        assertEquals(mention.getFeatures().get("string"), Utils.stringFor(doc, mention));
        mentions.add(mention.getFeatures().get("type") + ":" + mention.getFeatures().get("string"));
      }
    }
    // Sorting keeps the check from depending on the order of documents or annotations.
    Collections.sort(mentions);
    assertEquals("[Organization:Acme Corp, Person:Ann Lee, Person:Bob Smith]", mentions.toString());
  }

  @Test
  public void aStoreThatCannotBeOpenedIsReported() throws Exception {
    System.setProperty("summa", TestSupport.CREOLE);
    // There is no assertion, so the test passes as long as main returns without throwing for a
    // store location that does not exist.
    CreateMentions.main(new String[] {folder.getRoot().toURI() + "none", "news", "Person"});
  }
}
