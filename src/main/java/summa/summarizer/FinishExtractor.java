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

/**
 * Builds a GATE pipeline that tokenises with a grammar and rules given as URLs, splits and scores
 * sentences, and from main writes one extract of the best-ranked sentences per document.
 */
public class FinishExtractor {
	
	protected SerialController controller;

	/**
	 * PRs run in the order they are added here, so the annotation reset comes first and the
	 * combiner last. Each PR is created in its own try, so one that fails to load is reported and
	 * left out while the rest are still added. If the controller itself cannot be created, it
	 * stays null and nothing is added.
	 */
	public FinishExtractor(String tableName, long numDocs, URL tokGrammar, URL tokRules) {
	  try {
		controller = (SerialController) Factory.createResource(
				"gate.creole.SerialController", 
				Factory.newFeatureMap(),
				Factory.newFeatureMap(),
				"StandAlone Document Analyser for Summarization");
		//Load the reseter
		System.out.println("Loading reseter...");
		FeatureMap fm_reset = Factory.newFeatureMap();
		ProcessingResource reset = null;
		try {
			reset = (ProcessingResource) Factory.createResource(
					"gate.creole.annotdelete.AnnotationDeletePR", 
					fm_reset, 
					Factory.newFeatureMap());
			controller.add(reset);
		} 
		catch (ResourceInstantiationException rie) {
		  rie.printStackTrace();
		}
		
		//Load tokeniser in the pipeline
		System.out.println("Loading tokeniser...");
		FeatureMap fm_tokens = Factory.newFeatureMap();
		// These URLs come from main, which stops if either is malformed.
		fm_tokens.put("transducerGrammarURL", tokGrammar);
		fm_tokens.put("tokeniserRulesURL", tokRules);
		ProcessingResource tokens = null;
		try {
			tokens = (ProcessingResource) Factory.createResource(
					"gate.creole.tokeniser.DefaultTokeniser", 
					fm_tokens, 
					Factory.newFeatureMap());
			controller.add(tokens);
		} 
		catch (ResourceInstantiationException rie) {
			rie.printStackTrace();
		}	        
		
		//Load sentence splitter in the pipe
		FeatureMap fm_split = Factory.newFeatureMap();
	ProcessingResource split = null;
	try {
		split = (ProcessingResource) Factory.createResource(
				"gate.creole.splitter.SentenceSplitter", 
				fm_split, 
				Factory.newFeatureMap());
		controller.add(split);
	} 
	catch (ResourceInstantiationException rie) {
		rie.printStackTrace();
	}	        
	
	//Load document structure discoverer in the pipe
	FeatureMap fm_structure = Factory.newFeatureMap();
	ProcessingResource structure = null;
	try {
		structure = (ProcessingResource) Factory.createResource(
				"summa.resources.structure.LatimesStructure", 
				fm_structure, 
				Factory.newFeatureMap());
		controller.add(structure);
	} 
	catch (ResourceInstantiationException rie) {
		rie.printStackTrace();
	}	        
	
	IDFTable idfTable = new IDFTable(tableName, numDocs);	
	//Create TF-IDF and find the document topic from the sentences
	System.out.println("Loading corpus statistics...");
	FeatureMap fm_corpus_stat = Factory.newFeatureMap();
	// The tableName parameter receives the loaded IDFTable object, not the file name.
	fm_corpus_stat.put("tableName", idfTable);
	fm_corpus_stat.put("leadPercent", new Double(10));
	ProcessingResource corpus_stat = null;
	try {
		corpus_stat = (ProcessingResource) Factory.createResource(
				"summa.resources.frequency.DocumentFrequency", 
				fm_corpus_stat, 
				Factory.newFeatureMap());
		controller.add(corpus_stat);
	} 
	catch (ResourceInstantiationException rie) {
		rie.printStackTrace();
	}	        
	
	// Describe the scorer of document frequency
	System.out.println("Loading term frequency scorer...");
	FeatureMap fm_freq = Factory.newFeatureMap();
	ProcessingResource freq = null;
	try {
		freq = (ProcessingResource) Factory.createResource(
				"summa.scorer.TermFrequencyScorer", 
				fm_freq, 
				Factory.newFeatureMap());
		controller.add(freq);
	} 
	catch (ResourceInstantiationException rie) {
		rie.printStackTrace();
	}	 
	
	// Describe the scorer of document-sentence similarity
	System.out.println("Loading document sentence similarity...");
	FeatureMap fm_doc_sent = Factory.newFeatureMap();
	ProcessingResource doc_sent= null;
	try {
		doc_sent = (ProcessingResource) Factory.createResource(
				"summa.scorer.DocumentSentenceSim", 
				fm_doc_sent, 
				Factory.newFeatureMap());
		controller.add(doc_sent);
	} 
	catch (ResourceInstantiationException rie) {
		rie.printStackTrace();
	}	 
	
	// Describe the scorer of sentence positions
	System.out.println("Loading position scorer...");
	FeatureMap fm_position = Factory.newFeatureMap();
	ProcessingResource position= null;
	try {
		position = (ProcessingResource) Factory.createResource(
				"summa.scorer.PositionScorer", 
				fm_position, 
				Factory.newFeatureMap());
		controller.add(position);
	} 
	catch (ResourceInstantiationException rie) {
		rie.printStackTrace();
	}	 
	
	// Prepare the sentence scorer features
	FeatureMap fm_combiner = Factory.newFeatureMap();
	// Features and weights are kept as two lists of equal length and order: five features at 0.2
	// each, summing to 1.0.
	ArrayList features = new ArrayList();
	features.add("tf_idf_norm");
	features.add("paragraph_score");
	features.add("lead_sent_sim");
	features.add("position_score");
	features.add("doc_sent_sim");
	ArrayList weigths = new ArrayList();
	weigths.add(new String("0.2"));
	weigths.add(new String("0.2"));
	weigths.add(new String("0.2"));
	weigths.add(new String("0.2"));
	weigths.add(new String("0.2"));
	fm_combiner.put("sumFeatures", features);
	fm_combiner.put("sumWeigths", weigths);
	fm_combiner.put("compression", new String("100"));
	fm_combiner.put("sentCompression", new Boolean(true));

	// Combine all features in an unique sentence score
	ProcessingResource combiner = null;
	try {
		combiner = (ProcessingResource) Factory.createResource(
				"summa.SimpleSummarizer", 
				fm_combiner, 
				Factory.newFeatureMap());
		controller.add(combiner);
	} 
	catch (ResourceInstantiationException rie) {
		rie.printStackTrace();
	}	 

	} catch (ResourceInstantiationException rie) {
	  rie.printStackTrace();
	}
  }
	
	public SerialController getController() {
	  return controller;
	}
	
	/**
	 * Gives every PR the same document; a PR that rejects it is reported and the others still
	 * receive it.
	 */
	public void setDocument(Document doc) {
	  java.util.Iterator itePR = controller.getPRs().iterator();
	  while (itePR.hasNext()) {
		ProcessingResource pr = (ProcessingResource) itePR.next();
		try {
		  pr.setParameterValue("document", doc);
		}
		catch (ResourceInstantiationException rie) {
		  rie.printStackTrace();
		}
	  }
	}
	
	/**
	 * Calls execute on each PR itself, in the order they were added to the controller. An
	 * ExecutionException from one PR is printed, and the PRs after it still run on the same
	 * document.
	 */
	public void execute() {
	  java.util.Iterator itePR = controller.getPRs().iterator();
	  while (itePR.hasNext()) {
		ProcessingResource pr = (ProcessingResource) itePR.next();
		try {
		  pr.execute();
		}
		catch (ExecutionException ee) {
		  ee.printStackTrace();
		}
	  }
	}
	
public static void main(String[] args) {
  Corpus corpus;
  Document doc;
  
	// At least eight arguments are needed and any extra ones are ignored; with fewer, only the
	// usage text is printed.
	if (args.length>7)
	{
	  Calendar calStart = Calendar.getInstance();
	  String creole = args[0]; //Document Analyser with Finish
	  String corpusLoc = args[1];   //Folder with the files to be processed
	  String outDir = args[2];       //Folder where to put the results
	  String idfTableName = args[3]; //Table with IDFs
	  long numDocs = new Long(args[4]).longValue(); //Number of documents used to build the table with IDF
	  int maxRank = new Integer(args[5]).intValue();  //Only sentences with less or equal rank wil go to the summary (most important)
	  String finishGrammar = args[6]; // The grammar to apply on Finish tokeniser
	  String finishRules = args[7];  // The rules for Finish tokeniser

	  // If either URL is malformed, the trace is printed and nothing is processed.
	  URL URLTokGrammar =null, URLTokRules=null;
	  try {
		URLTokGrammar = new URL(finishGrammar);
		URLTokRules = new URL(finishRules);
	  }
	  catch (MalformedURLException murle) {
		murle.printStackTrace();
		return;
	  }
	  try {
		// Initialise GATE - this must be done before calling any GATE APIs
		Gate.init();
		// Get the GATE CREOLE register
		CreoleRegister reg = Gate.getCreoleRegister();
		// URL for where to find CREOLE plugins
		URL creoleURL = new URL(creole);
		// Register directory of CREOLE plugins
		try {
		  // A registration failure is reported and processing goes on.
		  reg.registerDirectories(creoleURL); //where is Document Analyser
		}
		catch (GateException e) {
		  Err.prln("Couldn't register CREOLE directory: " + creoleURL);
		  Err.prln(e);
		}
		
		//Here we create all our resources
		FinishExtractor extractor = new FinishExtractor(idfTableName, numDocs, URLTokGrammar, URLTokRules);
		
		//Create the corpus to process
		corpus = (Corpus) Factory.createResource("gate.corpora.CorpusImpl");
		
		//           add the documents in the corpus (FileFileter - read only files)
		FileFilter filter = new FileFilter(){
		  // Only plain files are read; subdirectories are skipped.
		  public boolean accept(File pathname) {
			return pathname.isFile(); //choose only the data files
		  }//end of method
		};
		URL docLoc = new URL(corpusLoc);
		corpus.populate( 
					   docLoc, //the URL that points to the corpus folder 
					   filter, 
					   "ISO-8859-1", //encoding 
					   false); //no recursive
		
		
		//processing
		Iterator iteCorpus = corpus.iterator();
		while (iteCorpus.hasNext()) {
		  doc = (Document) iteCorpus.next();
		  
		  //Get the name of the document
		  FeatureMap docFM = doc.getFeatures();
		  // Keeps the last path segment of the source URL and drops the five-character ".sgml"
		  // suffix, e.g. "file:/c/a1.sgml" becomes "a1".
		  String docName = (String) docFM.get("gate.SourceURL");
		  int beginName = docName.lastIndexOf("/");
		  docName = docName.substring(beginName+1, docName.length());
		  if (docName.endsWith(".sgml")) {
			docName = docName.substring(0, docName.length()-5);
		  }
		  //1 - run the extractor
		  //Document Content
		  DocumentContent content = doc.getContent();
		  System.out.println(docName);
		  extractor.setDocument(doc);
		  extractor.execute();
		  
		  // get all document annotations
		  AnnotationSet all = doc.getAnnotations();
		  
		  //Get the markups
		  AnnotationSet markup = doc.getAnnotations("Original markups");
		  AnnotationSet textMark = markup.get("TEXT");
		  // The text span runs from the earliest start to the latest end over all TEXT annotations
		  // in the original markup; both are null, and no sentence is read, where there is none.
		  Long startText = textMark.isEmpty() ? null : textMark.firstNode().getOffset();
		  Long endText = textMark.isEmpty() ? null : textMark.lastNode().getOffset();
		  System.out.println(startText);
		  
		  //Get the sorted sentences
		  AnnotationSet sentences = all.get("Sentence");
		  //The sorted list of sentences. Every list item has a summa.
		  SummaryExtractor extract = new SummaryExtractor();
		  ArrayList listSent;
		  if ((sentences != null) && !sentences.isEmpty() && (startText != null)){
			// Ranking must come before the loop, which reads each sentence's rank feature.
			SentenceRanker.RankSentences(sentences);
			// create the list
			listSent = new ArrayList(sentences);
			// sort it
			Collections.sort(listSent, new OffsetComparator());	
			// The list is sorted by offset, so s+1 is the 1-based position among all sentences of
			// the document, including those outside TEXT that are skipped below.
			for (int s=0;s<listSent.size();s++) {
			  Annotation sentence = (Annotation) listSent.get(s);
			  Long start = sentence.getStartNode().getOffset();
			  Long end = sentence.getEndNode().getOffset();
              
			  //Use only the sentences in text
			  if(start.compareTo(startText)>=0 && end.compareTo(endText)<=0) {
				// Only sentences lying wholly inside that span reach this point.
				FeatureMap fm = sentence.getFeatures();
				int rank = new Integer(fm.get("rank").toString()).intValue();
				
				// maxRank is inclusive, and smaller ranks are the more important ones.
				if (rank<=maxRank){
				  try {
					String sentenceContent = content.getContent(start, end).toString();
					extract.addSentence(sentenceContent, s+1, rank);
				  }
				  catch (InvalidOffsetException ioe) {
					//we'll never get here unless something is REALLY wrong
					ioe.printStackTrace();
				  }	      
				}
			  }//end of text
			}//end of sentences
		  }
		  else {
			listSent = new ArrayList();
		  }
		  
		  // The second argument counts all sentences, kept or not, and is 0 when the document has
		  // none.
		  extract.show(outDir+"/"+docName+".sgml", listSent.size());
		  
		  //delete all annotations/document to free up the memory
		  doc.cleanup();
		}//end of the while cycle                                         
	  }
	  catch (GateException ee) {
		ee.printStackTrace();
	  }
	  catch (MalformedURLException murle) {
		murle.printStackTrace();
	  }
	  catch (IOException ioe) {
		ioe.printStackTrace();
	  }
	  
	  
	  Calendar calEnd = Calendar.getInstance();
	  // Dividing by 1000 gives whole seconds, e.g. 12345 ms prints 12.
	  long elapsed = (calEnd.getTimeInMillis() - calStart.getTimeInMillis())/1000;
	  System.out.println(calStart.getTime().toString() + " - " + calEnd.getTime().toString());
	  System.out.println("milisec " + elapsed);
	  
	}
	
	
	else {// "don't run without arguments" mode
	  // Advise on usage
	  System.out.println(
						 "Parameters required for the Finish extractor: \n" +
						 "Creole Directory   :\tfile:/...\n" +
						 "Corpus Location    :\tfile:/...\n" +
						 "Output Directory   :\t/home/...\n" +
						 "Table with IDFs    :\t/home/...\n" +
						 "#docs for IDF      :\t<long>\n" +
						 "MaxRank            :\t<integer>\n" +
						 "Finish Tok Grammar :\tfile:/...\n" +
						 "Finish Tok Rules   :\tfile:/...\n");
	}//end of else

  }
}
