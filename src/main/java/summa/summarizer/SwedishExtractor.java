/*
 * Builds a GATE pipeline that scores Swedish sentences and extracts summaries from them. The
 * pipeline runs annotation reset, tokenising, sentence splitting, structure, IDF-based corpus
 * statistics, term frequency, document–sentence similarity and position scoring, then a summarizer
 * that combines weighted features. main initialises GATE and loads every file at a corpus URL. For
 * each document it sets the document on every resource, runs them, ranks the sentences inside the
 * TEXT markup and hands those ranked up to maxRank to SummaryExtractor. setDocument has to come
 * before execute, because each processing resource reads its own "document" parameter.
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

/**
 * Holds one controller whose processing resources are reused for every document in turn.
 */
public class SwedishExtractor {
	/**
	 * Stays null if the controller itself cannot be created, since that exception is caught in the
	 * constructor.
	 */
	protected  SerialController controller = null;
	
	/**
	 * Resources are added in the order they are created, and execute walks the controller's list
	 * in that order. A resource that fails to instantiate is printed and left out, while the rest
	 * are still added.
	 */
	public SwedishExtractor(String tableName, long numDocs, URL tokGrammar, URL tokRules){
		try{
			controller = (SerialController) Factory.createResource("gate.creole.SerialController", Factory.newFeatureMap(),
			Factory.newFeatureMap(), "StandAlone Document Analyser for Summarization");
			ProcessingResource reset = null;
			ProcessingResource tokens = null;
			ProcessingResource split = null;
			ProcessingResource structure = null;
			ProcessingResource corpus_stat = null;
			ProcessingResource freq = null;
			ProcessingResource doc_sent = null;
			ProcessingResource position = null;
			ProcessingResource combiner = null;
		
			System.out.println("Loading reseter...");
			FeatureMap fm_reset = Factory.newFeatureMap();
			try{
				reset = (ProcessingResource)Factory.createResource("gate.creole.annotdelete.AnnotationDeletePR", fm_reset, Factory.newFeatureMap());
				controller.add(reset);
			}catch(ResourceInstantiationException rie){rie.printStackTrace();}
			
			System.out.println("Loading tokeniser...");
			FeatureMap fm_tokens = Factory.newFeatureMap();
			// These URLs come from main's last two arguments, so the tokeniser uses the Swedish
			// grammar and rules rather than its defaults.
			fm_tokens.put("transducerGrammarURL",tokGrammar);
			fm_tokens.put("tokeniserRulesURL",tokRules);
			try{
				tokens = (ProcessingResource)Factory.createResource("gate.creole.tokeniser.DefaultTokeniser", fm_tokens, Factory.newFeatureMap());
				controller.add(tokens);
			}catch(ResourceInstantiationException rie){rie.printStackTrace();}
			
			FeatureMap fm_split = Factory.newFeatureMap();
			try{
				split = (ProcessingResource)Factory.createResource("gate.creole.splitter.SentenceSplitter", fm_split, Factory.newFeatureMap());
				controller.add(split);
			}catch(ResourceInstantiationException rie){rie.printStackTrace();}
			
			FeatureMap fm_structure = Factory.newFeatureMap();
			try{
				structure = (ProcessingResource)Factory.createResource("summa.resources.structure.SwedishTextStructure", fm_structure, Factory.newFeatureMap());
				controller.add(structure);
			}catch (ResourceInstantiationException rie){rie.printStackTrace();}
			
			// The table is built from the given name and document count and passed to the
			// frequency resource under the key "tableName".
			IDFTable idfTable = new IDFTable(tableName, numDocs);
			System.out.println("Loading corpus statistics...");
			FeatureMap fm_corpus_stat = Factory.newFeatureMap();
			fm_corpus_stat.put("tableName",idfTable);
			fm_corpus_stat.put("leadPercent",new Double(10));
			
			try{
				corpus_stat = (ProcessingResource)Factory.createResource("summa.resources.frequency.DocumentFrequency", fm_corpus_stat, Factory.newFeatureMap());
				controller.add(corpus_stat);
			}catch(ResourceInstantiationException rie){rie.printStackTrace();}
			
			System.out.println("Loading term frequency scorer...");
			FeatureMap fm_freq = Factory.newFeatureMap();
			try{
				freq = (ProcessingResource)Factory.createResource("summa.scorer.TermFrequencyScorer", fm_freq, Factory.newFeatureMap());
				controller.add(freq);
			}catch(ResourceInstantiationException rie){rie.printStackTrace();}
			
			System.out.println("Loading document sentence similarity...");
			FeatureMap fm_doc_sent = Factory.newFeatureMap();
			try{
				doc_sent = (ProcessingResource)Factory.createResource("summa.scorer.DocumentSentenceSim", fm_doc_sent, Factory.newFeatureMap());
				controller.add(doc_sent);
			}catch(ResourceInstantiationException rie){rie.printStackTrace();}
			
			System.out.println("Loading position scorer...");
			FeatureMap fm_position = Factory.newFeatureMap();
			try{
				position = (ProcessingResource)Factory.createResource("summa.scorer.PositionScorer", fm_position, Factory.newFeatureMap());
				controller.add(position);
			}catch(ResourceInstantiationException rie){rie.printStackTrace();}
			
			
			FeatureMap fm_combiner = Factory.newFeatureMap();
			// Features and weights are paired by list index, so "lead_sent_sim" gets "1" and
			// "position_score" gets "0.25". The weights are passed as strings, not numbers.
			ArrayList features = new ArrayList();
			features.add("lead_sent_sim");
			features.add("position_score");
			ArrayList weigths = new ArrayList();
			weigths.add(new String("1"));
			weigths.add(new String("0.25"));
			fm_combiner.put("sumFeatures",features);
			fm_combiner.put("sumWeigths",weigths);
			fm_combiner.put("compression",new String("100"));
			fm_combiner.put("sentCompression",new Boolean(true));
			try{
				combiner = (ProcessingResource)Factory.createResource("summa.SimpleSummarizer", fm_combiner, Factory.newFeatureMap());
				controller.add(combiner);
			}catch(ResourceInstantiationException rie){rie.printStackTrace();}

			
		} catch (ResourceInstantiationException rie){
			rie.printStackTrace();
		}
	}
	
	/** Get the underlying controller*/
	public SerialController getController(){
		return controller;
	}
	
	/** Send a document to the pipeline*/
	public void setDocument(Document doc){
		// Every resource in the controller receives the same document. A failure on one is printed
		// and the loop continues, so the others still get it.
		Iterator itePR = controller.getPRs().iterator();
		while (itePR.hasNext()){
			ProcessingResource pr = (ProcessingResource) itePR.next();
			try{
				pr.setParameterValue("document",doc);
			}catch(ResourceInstantiationException rie){
				rie.printStackTrace();
			}
		}
	}
	
	/** Execute the pipeline*/
	public void execute(){
		// Each resource is executed directly instead of through the controller. An
		// ExecutionException from one is printed and the following resources still run on whatever
		// annotations exist by then.
		Iterator itePR = controller.getPRs().iterator();
		while (itePR.hasNext()){
			ProcessingResource pr = (ProcessingResource) itePR.next();
			try{
				pr.execute();
			}catch(ExecutionException ee){
				ee.printStackTrace();
			}
		}
	}

	public static void main (String [] args){
		// At least eight arguments are needed and any beyond the eighth are ignored. With fewer,
		// only the usage text is printed.
		if (args.length > 7 ) {
			Calendar calStart = Calendar.getInstance();
			String creole = args[0];
			String corpusLoc = args[1];
			String outDir = args[2];
			String idfTableName = args[3];
			// The count and the rank limit are parsed here, and a non-numeric value throws before
			// any processing starts.
			long numDocs = new Long(args[4]).longValue();
			int maxRank = new Integer(args[5]).intValue();
			String SwedishGrammar = args[6];
			String SwedishRules = args[7];
			
			URL URLTokGrammar = null;
			URL URLTokRules = null;
			// On a malformed URL the stack trace is printed and nothing is processed.
			try{
				URLTokGrammar = new URL(SwedishGrammar);
				URLTokRules = new URL(SwedishRules);
			}catch(MalformedURLException murle){
				murle.printStackTrace();
				return;
			}
			
			// initialise the GATE library
			try{
				// GATE must be initialised before any resource is created or the CREOLE directory
				// is registered. A registration failure is reported but processing goes on.
				Gate.init();
				CreoleRegister reg = Gate.getCreoleRegister();
				URL creoleURL = new URL(creole);
				try {
					reg.registerDirectories(creoleURL);
				} catch (GateException e){
					Err.prln("Couldn't register CREOLE directory: " + creoleURL);
					Err.prln(e);
				}
		
				SwedishExtractor extractor = new SwedishExtractor(idfTableName, numDocs, URLTokGrammar, URLTokRules);
				Corpus corpus = (Corpus) Factory.createResource("gate.corpora.CorpusImpl");
			
				// Only regular files are accepted, so subdirectories at the corpus location are
				// skipped.
				FileFilter filter = new FileFilter() {
					public boolean accept(File pathname) {
						return (pathname.isFile());
					}
				};
			
				URL docLoc = new URL(corpusLoc);
				// Files are read as ISO-8859-1, and the false flag keeps loading to the top
				// directory only.
				corpus.populate(docLoc,filter,"ISO-8859-1",false);
				Iterator iteCorpus = corpus.iterator();
				while (iteCorpus.hasNext()){
					Document doc = (Document) iteCorpus.next();
					FeatureMap docFM = doc.getFeatures();
					String docName = (String) docFM.get("gate.SourceURL");
					// The output name is the last path segment of the source URL minus a trailing
					// ".sgml", e.g. "file:/c/a12.sgml" gives "a12".
					int beginName = docName.lastIndexOf("/");
					docName = docName.substring(beginName+1,docName.length());
					if (docName.endsWith(".sgml"))
						docName = docName.substring(0,docName.length()-5);
					DocumentContent content = doc.getContent();
					System.out.println(docName);
					extractor.setDocument(doc);
					extractor.execute();
					AnnotationSet all = doc.getAnnotations();
					AnnotationSet markup = doc.getAnnotations("Original markups");
					AnnotationSet textMark = markup.get("TEXT");
					// The TEXT element of the original markup bounds the part of the document that
					// gets summarized; without it both are null and no sentence is read.
					Long startText = textMark.isEmpty() ? null : textMark.firstNode().getOffset();
					Long endText = textMark.isEmpty() ? null : textMark.lastNode().getOffset();
					System.out.println(startText);
					
					//We obtain the annotations we can use for summarization: Sentences
					AnnotationSet sentences = all.get("Sentence");
					SummaryExtractor extract = new SummaryExtractor();
					ArrayList listSent;
					// Sentences are only read when the splitter produced some and a TEXT span was
					// found. Otherwise an empty list leads to an output with no sentences.
					if (sentences != null && !sentences.isEmpty() && startText != null){
						// Only sentences lying within the TEXT span are ranked, so headers outside
						// it cannot enter the summary.
						AnnotationSet contSentences = sentences.getContained(startText,endText);
						SentenceRanker.RankSentences(contSentences);
						listSent = new ArrayList(contSentences);
						// Sorting by offset puts the list in document order, so the index s gives
						// each sentence's position in the text.
						Collections.sort(listSent,new OffsetComparator());
						System.out.println("NORMAL ORDER");
						for (int s=0;s<listSent.size();s++){
							Annotation sentence = (Annotation) listSent.get(s);
							Long start = sentence.getStartNode().getOffset();
							Long end = sentence.getEndNode().getOffset();
							System.out.println(start+" - "+end);
							// Each sentence is checked again against the TEXT bounds before its
							// features are read.
							if ((start.compareTo(startText) >= 0) && (end.compareTo(endText) <= 0)){
								FeatureMap fm = sentence.getFeatures();
								System.out.println(fm);
								// The rank feature is read through its string form. With maxRank
								// 3, sentences ranked 1 to 3 are kept and the rest are skipped.
								int rank = new Integer(fm.get("rank").toString()).intValue();
								if (rank <= maxRank){
									try{
										String sentenceContent = content.getContent(start,end).toString();
										// The position passed is 1-based, e.g. the third sentence
										// in offset order is added with position 3.
										extract.addSentence(sentenceContent,s+1,rank);
									}catch(InvalidOffsetException ioe){
										ioe.printStackTrace();
									}
								}
							}
						}
					}else
						listSent = new ArrayList();
					// The count passed is every contained sentence, not just the selected ones,
					// and the file goes to outDir under the name derived above.
					extract.show(outDir+"/"+docName+".sgml",listSent.size());
					// Cleaning up each document after its output is written keeps its annotations
					// from building up across the corpus.
					doc.cleanup();
				}
			}catch(GateException ee){
				ee.printStackTrace();
			}catch(MalformedURLException murle){
				murle.printStackTrace();
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
			Calendar calEnd = Calendar.getInstance();
			// The millisecond difference is divided by 1000 in whole numbers, e.g. 2500 ms prints
			// as 2.
			long elapsed = (calEnd.getTimeInMillis() - calStart.getTimeInMillis()) / 1000;
			System.out.println(calStart.getTime().toString() + " - " + calEnd.getTime().toString());
			System.out.println("milisec "+elapsed);
		} else {
			// Lists the eight arguments in the order main reads them.
			System.out.println("Parameters required for the Swedish extractor: \n"+
			                   "Creole Directory   :\t"+"file:/...\n"+
			                   "Corpus Location    :\t"+"file:/...\n"+
			                   "Output Directory   :\t"+"/home/...\n"+
			                   "Table with IDFs    :\t"+"/home/...\n"+
					           "#docs for IDF      :\t"+"<long>\n"+
					           "MaxRank            :\t"+"<integer>\n"+
					           "Swedish Tok Grammar :\t"+"file:/...\n"+
					           "Swedish Tok Rules   :\t"+"file:/...\n"); 
		}
	}
}
