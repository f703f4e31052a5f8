/*
 * Runs the extractor main of each language on a test corpus, writing into a temporary folder. It
 * then reads the written extract files back and checks their numsent header, that the rank of each
 * sentence is within the limit and that the text of each sentence occurs in the body of the source
 * file.
 */
package summa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import summa.summarizer.FinishExtractor;
import summa.summarizer.LatimesExtractor;
import summa.summarizer.LithuanianExtractor;
import summa.summarizer.SwedishExtractor;

/** Each extractor's main on its test corpus. */
public class ExtractorsTest {

  @Rule
  public TemporaryFolder out = new TemporaryFolder();

  /**
   * The arguments are, in order: the CREOLE location, the corpus directory URL, the output folder,
   * the .idf table path, the number of entries in the corpus directory, maxRank, then one ANNIE
   * resource URL for each entry of urls.
   */
  String[] args(String corpus, String maxRank, String[] urls) throws Exception {
    ArrayList args = new ArrayList();
    args.add(TestSupport.CREOLE);
    args.add(new File(TestSupport.DATA + corpus).toURI().toString());
    args.add(out.getRoot().getPath());
    args.add(TestSupport.DATA + corpus + ".idf");
    args.add(new File(TestSupport.DATA + corpus).list().length + "");
    args.add(maxRank);
    for (int u = 0; u < urls.length; u++) {
      args.add(TestSupport.annie(urls[u]).toString());
    }
    return (String[]) args.toArray(new String[args.size()]);
  }

  /**
   * These are the paths of two ANNIE tokeniser resources, given to the extractors that take a
   * tokeniser.
   */
  static final String[] TOKENISER = {"tokeniser/postprocess.jape", "tokeniser/DefaultTokeniser.rules"};

  /**
   * The sentences of the extract written for the file, each checked to be a sentence of the
   * file's body with a rank within maxRank; numsent must be as given.
   */
  ArrayList extract(String corpus, String name, int numsent, int maxRank) throws Exception {
    String source = new String(Files.readAllBytes(new File(TestSupport.DATA + corpus + "/" + name
        + ".sgml").toPath()), "ISO-8859-1");
    // The body starts one character past the start of the first <TEXT>, so text before it is not
    // searched.
    String body = source.substring(source.indexOf("<TEXT>") + 1);
    String extract = new String(Files.readAllBytes(new File(out.getRoot(), name + ".sgml")
        .toPath()), "ISO-8859-1");
    assertTrue(extract, extract.startsWith("<EXTRACT numsent=\"" + numsent + "\""));
    ArrayList sentences = new ArrayList();
    // Group 1 is the rank and group 2 is the sentence text; '.' does not cross line ends, so each
    // match stays on one line.
    Matcher m = Pattern.compile("<sentence id=\\d+ rank=(\\d+)>(.*)</sentence>").matcher(extract);
    while (m.find()) {
      assertTrue(m.group(), Integer.parseInt(m.group(1)) <= maxRank);
      assertTrue(m.group(), body.indexOf(m.group(2)) > 0);
      sentences.add(m.group(2));
    }
    return sentences;
  }

  @Test
  public void latimesExtractsTheBestRankedBodySentences() throws Exception {
    LatimesExtractor.main(args("latimes", "3", new String[0]));
    // The output folder must hold exactly three files, one extract for each document checked
    // below.
    assertEquals(3, out.getRoot().list().length);
    ArrayList sentences = extract("latimes", "LA010189-0001", 8, 3);
    assertEquals(3, sentences.size());
    assertEquals("A winter storm flooded the harbor town on Sunday.", sentences.get(0));
    assertEquals(3, extract("latimes", "LA010189-0002", 6, 3).size());
    // The third document gives numsent 0 and no sentence.
    assertEquals(0, extract("latimes", "LA010189-0003", 0, 3).size());
  }

  @Test
  public void finnishExtractsWithTheGivenTokeniser() throws Exception {
    FinishExtractor.main(args("latimes", "2", TOKENISER));
    assertEquals(3, out.getRoot().list().length);
    assertEquals(2, extract("latimes", "LA010189-0001", 8, 2).size());
    assertEquals(2, extract("latimes", "LA010189-0002", 6, 2).size());
    assertEquals(0, extract("latimes", "LA010189-0003", 0, 2).size());
  }

  @Test
  public void swedishExtractsFromBlankLineParagraphs() throws Exception {
    SwedishExtractor.main(args("swedish", "2", TOKENISER));
    assertEquals(2, extract("swedish", "SV-0001", 6, 2).size());
    assertEquals(2, extract("swedish", "SV-0002", 4, 2).size());
    assertEquals(0, extract("swedish", "SV-0003", 0, 2).size());
  }

  @Test
  public void lithuanianExtractsWithTheGivenTokeniserAndSplitter() throws Exception {
    // Lithuanian gets the sentence splitter's grammar and gazetteer list as well as the tokeniser.
    LithuanianExtractor.main(args("lithuanian", "3", new String[] {TOKENISER[0], TOKENISER[1],
        "sentenceSplitter/grammar/main.jape", "sentenceSplitter/gazetteer/lists.def"}));
    assertEquals(3, extract("lithuanian", "LT-0001", 4, 3).size());
    assertEquals(3, extract("lithuanian", "LT-0002", 4, 3).size());
    assertEquals(0, extract("lithuanian", "LT-0003", 0, 3).size());
  }
}
