/*
 * Runs a GATE pipeline that adds named-entity mentions to the single corpus kept in a serial data
 * store. main reads the store location, a name and a "+"-separated list of entity types, for
 * example "Person+Location" → ["Person", "Location"]. CreateMentions initialises GATE, registers
 * the plugin directory named by the "summa" system property, builds a controller holding one
 * summa.utils.CreateNEMention resource configured with the types as "NEList", and executes it over
 * the corpus before closing the store.
 */
package summa.mds;

import gate.Corpus;
import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.ProcessingResource;
import gate.creole.ExecutionException;
import gate.creole.ResourceInstantiationException;
import gate.creole.SerialAnalyserController;
import gate.persist.PersistenceException;
import gate.persist.SerialDataStore;
import gate.util.GateException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CreateMentions {

	/**
	 * Expects at least three arguments. The second is passed through to CreateMentions.
	 */
	public static void main(String args[])
	{
		String data_store_base=args[0];
		String name=args[1];
		String types=args[2];
		
		
		StringTokenizer tokenizer= new StringTokenizer(types,"+");
		String [] nes=new String[tokenizer.countTokens()];
		int i=0;
		while(tokenizer.hasMoreTokens())
		{
			nes[i]=tokenizer.nextToken();
			System.out.println(nes[i]);
			i++;
		}
		System.out.println(data_store_base);
		CreateMentions(data_store_base,name,nes);
		
	}
	
    public static void CreateMentions(String ds_location,String  name,String []labels) {
		
		try {
		//	 init the GATE library
		Gate.init();

		// This section registers the directories where plugins are
		//Find the SUMMAs plug-in and add it to the plug-ins known to GATE
		try {
			// The property must hold a URL. A malformed one is printed and setup continues without
			// the registration.
			Gate.getCreoleRegister().registerDirectories(new URL(System.getProperty("summa")));
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		
		
		
		SerialAnalyserController controller = (SerialAnalyserController) Factory.createResource(
		"gate.creole.SerialAnalyserController");

					
		//define the mentions
		FeatureMap mentions_fm=Factory.newFeatureMap();
		//the list of type of NE to be considaret as mentions
		ArrayList neTypes= new ArrayList(1);
		for(int i=0;i<labels.length;i++) {neTypes.add(i,labels[i]);}
				
		
		// The processing resource receives the entity types as its "NEList" parameter, in the
		// order they were given.
		mentions_fm.put("NEList", neTypes);
		
		
		ProcessingResource createMentions=(ProcessingResource)Factory.createResource("summa.utils.CreateNEMention",
				mentions_fm);
		
		controller.add(createMentions);
		//open the Data Store and get the corpus
		
				SerialDataStore ds=null;
				try {
					// If the store cannot be opened, the method returns before anything runs.
					ds=(SerialDataStore)Factory.openDataStore("gate.persist.SerialDataStore", ds_location);
				} catch (PersistenceException e) {
					e.printStackTrace();
					return;
				}
		     	
				List lrs=null;
				try {
					lrs=ds.getLrIds("gate.corpora.SerialCorpusImpl");
				} catch (PersistenceException e) {
					e.printStackTrace();
				}
				
				// The pipeline runs only when exactly one stored corpus is found. With zero or
				// several, no document is processed.
				if(lrs.size() == 1)
				{
				
					FeatureMap fm=Factory.newFeatureMap();
					fm.put("DataStore",ds);
					fm.put("LRPersistenceId",lrs.get(0));
					try {
						Corpus c=(Corpus)Factory.createResource("gate.corpora.SerialCorpusImpl",fm);
						
						controller.setCorpus(c);
						controller.execute();
					} 
					catch (ResourceInstantiationException rie) 
					{
						rie.printStackTrace();
					}
					catch (ExecutionException ee) 
					{
						ee.printStackTrace();
					}
				}
				
					try 
					{
						// The store is closed whether the pipeline ran or not.
						ds.close();
					} 
					catch(PersistenceException e) 
					{
						e.printStackTrace();
					}
		
		}
		catch (GateException ge) 
		{
		ge.printStackTrace();
		}
		
	}

}
