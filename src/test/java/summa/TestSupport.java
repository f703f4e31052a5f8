package summa;

import gate.Annotation;
import gate.Document;
import gate.Factory;
import gate.Gate;
import gate.util.OffsetComparator;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/** GATE with the project's plugin directory, and the test corpora. */
public class TestSupport {

  public static final String CREOLE = new File("creole").toURI().toString();
  public static final String DATA = "src/test/resources/";

  public static void init() throws Exception {
    Gate.init();
    Gate.getCreoleRegister().registerDirectories(new URL(CREOLE));
  }

  /** A file of ANNIE's jar, e.g. "tokeniser/DefaultTokeniser.rules". */
  public static URL annie(String path) throws Exception {
    return new URL("jar:" + new File(System.getProperty("annie.jar")).toURI() + "!/resources/" + path);
  }

  public static Document load(String name) throws Exception {
    return Factory.newDocument(new File(DATA + name).toURI().toURL(), "ISO-8859-1");
  }

  /** The annotations of the type in the default set, in document order. */
  public static ArrayList sorted(Document doc, String type) {
    ArrayList list = new ArrayList(doc.getAnnotations().get(type));
    Collections.sort(list, new OffsetComparator());
    return list;
  }

  public static double feature(Annotation annotation, String name) {
    return Double.parseDouble(annotation.getFeatures().get(name).toString());
  }
}
