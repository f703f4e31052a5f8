/*
 * Builds a GATE pipeline that tokenises and sentence-splits Lithuanian text, reads document
 * structure, gathers corpus term statistics, scores sentences on several features and combines the
 * scores. main then runs that pipeline over every file in a corpus directory and writes a ranked
 * extract for each document. The constructor adds each stage to one SerialController in a fixed
 * order, and all stages share one Document, so the order of addition is the order in which they
 * work on it. setDocument must be called before execute, because every stage takes the document as
 * a parameter. After execution, main keeps only the sentences inside the TEXT markup whose rank is
 * within the limit, and hands them to SummaryExtractor.
 */
package summa.summarizer;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Corpus;
import gate.CreoleRegister;
import gate.Document;
import gate.DocumentContent;
import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.ProcessingResource;
import gate.creole.ExecutionException;
import gate.creole.ResourceInstantiationException;
import gate.creole.SerialController;
import gate.util.Err;
import gate.util.GateException;
import gate.util.InvalidOffsetException;
import gate.util.OffsetComparator;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

import summa.SentenceRanker;
import summa.resources.frequency.IDFTable;

public class LithuanianExtractor {

  /**
   * Holds the stages in the order they were added; setDocument and execute walk this list
   * themselves rather than running the controller as a whole.
   */
  protected SerialController controller;

  /**
   * tableName and numDocs build the IDFTable handed to the corpus statistics stage, and the four
   * URLs configure the tokeniser and the splitter. Each stage is created inside its own try, so a
   * stage that fails to instantiate is reported and left out, while the remaining stages are still
   * added.
   */
  public LithuanianExtractor(String tableName, long numDocs,
                             URL tokGrammar, URL tokRules,
                             URL splGrammar, URL splLists) {
    try {
      controller = (SerialController)
        Factory.createResource("gate.creole.SerialController",
                               Factory.newFeatureMap(),
                               Factory.newFeatureMap(),
                               "StandAlone Document Analyser for Summarization");

      System.out.println("Loading reseter...");
      FeatureMap fm_reset = Factory.newFeatureMap();
      try {
        // Runs first, so annotations from an earlier pass over the same document are removed
        // before new ones are added.
        ProcessingResource reset = (ProcessingResource)
          Factory.createResource("gate.creole.annotdelete.AnnotationDeletePR",
                                 fm_reset, Factory.newFeatureMap());
        controller.add(reset);
      }
      catch(ResourceInstantiationException rie) {
        rie.printStackTrace();
      }

      System.out.println("Loading tokeniser...");
      FeatureMap fm_tokens = Factory.newFeatureMap();
      // Both URLs come straight from the command line; a malformed one never reaches here, because
      // main returns before building the extractor.
      fm_tokens.put("transducerGrammarURL", tokGrammar);
      fm_tokens.put("tokeniserRulesURL", tokRules);
      try {
        ProcessingResource tokens = (ProcessingResource)
          Factory.createResource("gate.creole.tokeniser.DefaultTokeniser",
                                 fm_tokens, Factory.newFeatureMap());
        controller.add(tokens);
      }
      catch(ResourceInstantiationException rie) {
        rie.printStackTrace();
      }
      // end of tokeniser

      FeatureMap fm_split = Factory.newFeatureMap();
      // Added after the tokeniser, since the splitter works on the tokens the tokeniser produces.
      fm_split.put("gazetteerListsURL", splLists);
      fm_split.put("transducerURL", splGrammar);
      try {
        ProcessingResource split = (ProcessingResource)
          Factory.createResource("gate.creole.splitter.SentenceSplitter",
                                 fm_split, Factory.newFeatureMap());
        controller.add(split);
      }
      catch(ResourceInstantiationException rie) {
        rie.printStackTrace();
      }
      // end of sentence splitter

      FeatureMap fm_structure = Factory.newFeatureMap();
      try {
        ProcessingResource structure = (ProcessingResource)
          Factory.createResource("summa.resources.structure.LatimesStructure",
                                 fm_structure, Factory.newFeatureMap());
        controller.add(structure);
      }
      catch(ResourceInstantiationException rie) {
        rie.printStackTrace();
      }
      // end of latimes structure


      IDFTable idfTable = new IDFTable(tableName, numDocs);

      System.out.println("Loading corpus statistics...");
      FeatureMap fm_corpus_stat = Factory.newFeatureMap();
      // The IDFTable object itself, not its name string, goes under the tableName key.
      fm_corpus_stat.put("tableName", idfTable);
      // score just the lead_percent lines of each doc
      fm_corpus_stat.put("leadPercent",new Double(10));
      try {
        ProcessingResource corpus_stat = (ProcessingResource)
          Factory.createResource("summa.resources.frequency.DocumentFrequency",
                                 fm_corpus_stat, Factory.newFeatureMap());
        controller.add(corpus_stat);
      }
      catch(ResourceInstantiationException rie) {
        rie.printStackTrace();
      }

      System.out.println("Loading term frequency scorer...");
      FeatureMap fm_freq = Factory.newFeatureMap();
      try {
        ProcessingResource freq = (ProcessingResource)
          Factory.createResource("summa.scorer.TermFrequencyScorer",
                                 fm_freq, Factory.newFeatureMap());
        controller.add(freq);
      }
      catch(ResourceInstantiationException rie) {
        rie.printStackTrace();
      }


      System.out.println("Loading document sentence similarity...");
      FeatureMap fm_doc_sent = Factory.newFeatureMap();
      try {
        ProcessingResource doc_sent = (ProcessingResource)
          Factory.createResource("summa.scorer.DocumentSentenceSim",
                                 fm_doc_sent, Factory.newFeatureMap());
        controller.add(doc_sent);
      }
      catch(ResourceInstantiationException rie) {
        rie.printStackTrace();
      }

      System.out.println("Loading position scorer...");
      FeatureMap fm_position = Factory.newFeatureMap();
      try {
        ProcessingResource position = (ProcessingResource)
          Factory.createResource("summa.scorer.PositionScorer",
                                 fm_position, Factory.newFeatureMap());
        controller.add(position);
      }
      catch(ResourceInstantiationException rie) {
        rie.printStackTrace();
      }

      System.out.println("Loading length scorer...");
      FeatureMap fm_length = Factory.newFeatureMap();
      try {
        ProcessingResource length = (ProcessingResource)
          Factory.createResource("summa.scorer.LengthScorer",
                                 fm_length, Factory.newFeatureMap());
        controller.add(length);
      }
      catch(ResourceInstantiationException rie) {
        rie.printStackTrace();
      }

      System.out.println("Loading title scorer...");
      FeatureMap fm_title = Factory.newFeatureMap();
      fm_title.put("annotationSetName","Original markups"); // annotation set
      fm_title.put("annotationType","TITLE"); // annotation type
      try {
        ProcessingResource title = (ProcessingResource)
          Factory.createResource("summa.scorer.TitleSentenceSim",
                                 fm_title, Factory.newFeatureMap());
        controller.add(title);
      }
      catch(ResourceInstantiationException rie) {
        rie.printStackTrace();
      }

      FeatureMap fm_combiner = Factory.newFeatureMap();
      // Features and weights are paired by list position: lead_sent_sim 1, position_score 0.25,
      // length_norm 0 and title_sent_sim 0, so only the first two get a non-zero weight. The
      // weights are passed as strings, not as numbers.
      ArrayList features = new ArrayList();
      features.add("lead_sent_sim");      // document similarity feature
      features.add("position_score");     // positional feature
      features.add("length_norm");        // length
      features.add("title_sent_sim");     // title similarity
      ArrayList weigths = new ArrayList(); // importance of each
      weigths.add(new String("1"));
      weigths.add(new String("0.25"));
      weigths.add(new String("0"));
      weigths.add(new String("0"));
      fm_combiner.put("sumFeatures", features);
      fm_combiner.put("sumWeigths", weigths);
      fm_combiner.put("compression", new String("100"));
      fm_combiner.put("sentCompression", new Boolean(true));
      try {
        ProcessingResource combiner = (ProcessingResource)
          Factory.createResource("summa.SimpleSummarizer",
                                 fm_combiner, Factory.newFeatureMap());
        controller.add(combiner);
      }
      catch(ResourceInstantiationException rie) {
        rie.printStackTrace();
      }

    } catch (ResourceInstantiationException rie) {
      rie.printStackTrace();
    }
  }

  public SerialController getController(){
    return controller;
  }

  /**
   * Sets the document parameter on each stage in turn. A stage that rejects it prints the trace
   * and the loop goes on to the next stage. It must be called for each new document before
   * execute.
   */
  public void setDocument(Document doc) {
    // gets any of the PRs from controller
    Iterator itePR = controller.getPRs().iterator();
    while(itePR.hasNext()){
      ProcessingResource pr = (ProcessingResource)itePR.next();
      try {
        pr.setParameterValue("document",doc);
      }
      catch(ResourceInstantiationException rie){
        rie.printStackTrace();
      }
    } // end of setting document
  }

  /**
   * Calls execute on each stage directly, in list order, instead of calling the controller's own
   * execute. An ExecutionException from one stage is printed, and the following stages still run
   * on the same document.
   */
  public void execute() {
    Iterator itePR = controller.getPRs().iterator();
    while(itePR.hasNext()){
      ProcessingResource pr = (ProcessingResource)itePR.next();
      try {
        pr.execute();
      }
      catch(ExecutionException ee){
        ee.printStackTrace();
      }
    } // end of execution
  }

  /**
   * Expects ten arguments, in the order shown by the usage message; with nine or fewer, only that
   * message is printed. numDocs and maxRank are parsed with Long and Integer, so non-numeric text
   * in either throws before any document is read.
   */
  public static void main(String[] args) {
    if (args.length > 9){

      Calendar calStart = Calendar.getInstance();

      String creole = args[0];
      String corpusLoc = args[1];
      String outDir = args[2];
      String idfTableName = args[3];
      long numDocs = new Long(args[4]).longValue();
      int maxRank = new Integer(args[5]).intValue();

      String tokGrammar = args[6];
      String tokRules = args[7];
      String splGrammar = args[8];
      String splLists = args[9];
      URL URLTokGrammar = null;
      URL URLTokRules = null;
      URL URLsplGrammar = null;
      URL URLsplLists = null;
      // On a malformed URL the trace is printed and nothing is processed.
      try {
        URLTokGrammar = new URL(tokGrammar);
        URLTokRules = new URL(tokRules);
        URLsplGrammar = new URL(splGrammar);
        URLsplLists = new URL(splLists);
      }
      catch(MalformedURLException murle){
        murle.printStackTrace();
        return;
      }

      try {
        // GATE must be initialised before plugins are registered or any resource is created.
        Gate.init();

        // initialize the CREOLE register
        CreoleRegister reg = Gate.getCreoleRegister();
        // register all found creole plugins
        URL creoleURL = new URL(creole);
        try  {
          // A failed registration is only reported. The extractor is still built, and any stage
          // whose class is then unknown fails on its own inside the constructor.
          reg.registerDirectories(creoleURL);
        }
        catch (GateException e) {
          Err.prln("Couldn't register CREOLE directory: "+creoleURL);
          Err.prln(e);
        }

        LithuanianExtractor extractor = new LithuanianExtractor(idfTableName,
                                                                numDocs,
                                                                URLTokGrammar,
                                                                URLTokRules,
                                                                URLsplGrammar,
                                                                URLsplLists);

        Corpus corpus = (Corpus)Factory.createResource("gate.corpora.CorpusImpl");

        // Accepts plain files only, so subdirectories are skipped, in line with the false recurse
        // flag passed to populate.
        FileFilter filter = new FileFilter(){
          public boolean accept(File pathname){
            return pathname.isFile();
          }
        };

        URL docLoc = new URL(corpusLoc);
        corpus.populate(docLoc, filter, "ISO-8859-1", false); // final param:: recurse directories

        Iterator iteCorpus = corpus.iterator();
        while(iteCorpus.hasNext()){
          Document doc = (Document)iteCorpus.next();
          FeatureMap docFM = doc.getFeatures();
          // Turns the source URL into a base name for the output file. For example,
          // file:/data/doc12.sgml becomes doc12, and its extract is written to outDir/doc12.sgml;
          // a name without .sgml keeps its whole last path segment.
          String docName = (String)docFM.get("gate.SourceURL");
          int beginName = docName.lastIndexOf("/");
          docName = docName.substring(beginName + 1, docName.length());
          if (docName.endsWith(".sgml"))
            docName = docName.substring(0, docName.length() - 5);
          DocumentContent content = doc.getContent();
          System.out.println(docName);
          // Each document is set and run through the whole pipeline before the next one is read.
          extractor.setDocument(doc);
          extractor.execute();

          // computing ranks; interested just on the 'real' text part
          AnnotationSet all = doc.getAnnotations();
          AnnotationSet markup = doc.getAnnotations("Original markups");
          AnnotationSet textMark = markup.get("TEXT");
          // The scoring window runs from the first TEXT start offset to the last TEXT end offset;
          // without TEXT both are null and no sentence is read.
          Long startText = textMark.isEmpty() ? null : textMark.firstNode().getOffset();
          Long endText = textMark.isEmpty() ? null : textMark.lastNode().getOffset();
          // Prints the start of the text window as a progress trace; it prints null when the
          // document has no TEXT markup.
          System.out.println(startText);
          
          AnnotationSet sentences = all.get("Sentence");
          SummaryExtractor extract = new SummaryExtractor();
          ArrayList listSent;
          // Ranking happens only when there are Sentence annotations and a TEXT span; otherwise
          // the extract is written with no sentences and numsent 0.
          if ( sentences != null && !sentences.isEmpty() && startText != null ){
            // sentences present
            AnnotationSet contSentences  = sentences.getContained(startText , endText);
            // Only the sentences inside the TEXT window are ranked; the loop below then reads each
            // one's rank feature.
            SentenceRanker.RankSentences(contSentences);

            listSent = new ArrayList(contSentences);
            // Sorting by offset makes s+1 the sentence's 1-based position in the window. Sentences
            // that are dropped later still count, so the ids in the output can have gaps.
            Collections.sort(listSent, new OffsetComparator());

            for (int s=0; s<listSent.size(); s++){
              Annotation sentence = (Annotation)listSent.get(s);
              Long start = sentence.getStartNode().getOffset();
              Long end = sentence.getEndNode().getOffset();
              // Checks each sentence's own offsets against the window bounds again before reading
              // its text.
              if ((start.compareTo(startText) >= 0) && 
                  (end.compareTo(endText) <= 0)){
                FeatureMap fm = sentence.getFeatures();
                int rank = new Integer(fm.get("rank").toString()).intValue();
                // Keeps a sentence when its rank is at most maxRank. With maxRank 3, ranks 1, 2
                // and 3 are written, in text order rather than rank order.
                if (rank<=maxRank){
                  try {
                    // Cuts the sentence text from the document content by its offsets; an invalid
                    // offset skips that sentence only.
                    String sentenceContent = content.getContent(start,end).toString();
                    extract.addSentence(sentenceContent, s+1, rank);
                  }
                  catch (InvalidOffsetException ioe){
                    ioe.printStackTrace();
                  }
                }
              }
            } // end of each sentence
          } // sentences present
          else
            listSent = new ArrayList();

          // numsent counts all sentences in the window, not only those written. For example, 20
          // sentences with 3 kept gives numsent 20 and three sentence lines.
          extract.show(outDir + "/" + docName + ".sgml", listSent.size());
          // Frees the document's resources once its extract is written, before the next document
          // is loaded.
          doc.cleanup();
        } // end of each document in corpus
      } catch (GateException ee){
        ee.printStackTrace();
      } catch (MalformedURLException murle){
        murle.printStackTrace();
      } catch (IOException ioe){
        ioe.printStackTrace();
      }
      
      Calendar calEnd = Calendar.getInstance();
      // Elapsed time in whole seconds: the millisecond difference is divided by 1000 with integer
      // division.
      long elapsed = ( calEnd.getTimeInMillis() - calStart.getTimeInMillis() )/1000;
      
      System.out.println(calStart.getTime().toString() + " - " +
                         calEnd.getTime().toString() );
      System.out.println("milisec " + elapsed);
    }
    else {
      // Printed when fewer than ten arguments are given; the lines list the arguments in the order
      // main reads them.
      System.out.println("Parameters required for the Lithuanian extractor: " + 
                         "\nCreole Directory   :\tfile:/..." +
                         "\nCorpus Location    :\tfile:/..." +
                         "\nOutput Directory   :\t/home/..." +
                         "\nTable with IDFs    :\t/home/..." +
                         "\n#docs for IDF      :\t<long>" +
                         "\nMaxRank            :\t<integer>" +
                         "\nLithuanian Tok Grammar :\tfile:/..." +
                         "\nLithuanian Tok Rules   :\tfile:/..." +
                         "\nLithuanian Split Grammar:\tfile:/..." +
                         "\nLithuanian Split Lists:\tfile:/...." +
                         "\n");
      
    }   

  }

}
