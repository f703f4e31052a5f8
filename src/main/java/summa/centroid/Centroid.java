/*
 * Builds and uses term-weight centroids held in GATE feature maps that map each term to a Double.
 * createCentroid gathers each document's "doc_vector" feature and averages them through Centroid,
 * which sums weights per term and then divides by the number of vectors. getTopTerms, and the
 * helpers that count, sum or print terms, rank terms by weight through compareIDFValue.
 * ComputeCentroidSimilarity scores each sentence of a document by the cosine between its sentence
 * vector and a given centroid.
 */
package summa.centroid;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import summa.scorer.Cosine;

public class Centroid
{
    
    /**
     * Get top terms
     */
    public static Hashtable getTopTerms(FeatureMap centroid,int top) {
        Hashtable table= new Hashtable();
        Iterator ite = centroid.keySet().iterator();
        ArrayList list=new ArrayList();
        
        while(ite.hasNext())
        {
            String key=(String)ite.next();
            Double value=(Double)centroid.get(key);
            Object pair[]=new Object[2];
            pair[0]=key;
            pair[1]=value;
            list.add(pair);
        }
        Collections.sort(list,compareIDFValue());
        for(int i=0;i<list.size() && i<top; i++)
        {
        	Object pair[]=(Object[])list.get(i);
            String key=(String)pair[0];
            Double value=(Double)pair[1];
            table.put(key, value);
        
        }
        return table;
    }
    
    
    /**
     * Prints only the highest-weighted quarter of the terms, rounded down by integer division.
     * With 7 terms 7/4 = 1, so one line is printed; with fewer than 4 terms nothing is printed.
     */
    public static void showCentroid(FeatureMap centroid) {
        Iterator ite = centroid.keySet().iterator();
        ArrayList list=new ArrayList();
        
        while(ite.hasNext())
        {
            String key=(String)ite.next();
            Double value=(Double)centroid.get(key);
            Object pair[]=new Object[2];
            pair[0]=key;
            pair[1]=value;
            list.add(pair);
        }
        Collections.sort(list,compareIDFValue());
        int size=list.size()/4;
        for(int i=0;i<list.size() && i<size; i++)
        {
            Object pair[]=(Object[])list.get(i);
            System.out.println(pair[0]+" ==> "+pair[1]);
        }
    }
    
    /**
     * Orders [term, Double] pairs by their second element, highest first, by negating
     * Double.compareTo. Any element that is not such a pair fails with a ClassCastException.
     */
    public static Comparator compareIDFValue()
    {
        Comparator comparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                Object r1[]= (Object[]) o1;
                Object r2[]= (Object[]) o2;
                Double d1=(Double)r1[1];
                Double d2=(Double)r2[1];
                return -1*d1.compareTo(d2);
            }
        };
        
        return comparator;
    }
    
    /**
     * Each term is placed in front of the text built so far, so the output lists terms from lowest
     * to highest weight, each followed by a space. For example, b:0.9 and a:0.5 give "a b ".
     */
    public static String showCentroidTerms(Hashtable topTerms) {
        Iterator ite = topTerms.keySet().iterator();
        ArrayList list=new ArrayList();
        
        while(ite.hasNext())
        {
            String key=(String)ite.next();
            Double value=(Double)topTerms.get(key);
            Object pair[]=new Object[2];
            pair[0]=key;
            pair[1]=value;
            list.add(pair);
        }
        Collections.sort(list,compareIDFValue());
        String out="";
        for(int i=0;i<list.size() ; i++)
        {
            Object pair[]=(Object[])list.get(i);
            out=pair[0]+" "+ out;
        }
        return out;
    }
    
    
    /**
     * Counts how many top terms occur as keys of the document's "doc_vector" feature, ignoring
     * their weights. A document without that feature yields 0.
     */
    public static int countCentroidTerms(Hashtable topTerms,Document doc) {
        int  count = 0;
        Enumeration enu=topTerms.keys();
	FeatureMap docfm=doc.getFeatures();
        if(docfm.containsKey("doc_vector"))
        {
            FeatureMap docvector=(FeatureMap)docfm.get("doc_vector");
            while(enu.hasMoreElements())
            {
                 String term=(String)enu.nextElement();

                 if(docvector.containsKey(term))count++;
            }
        }
      return count;
    }
    
    /**
     * Sums the sentence's own weights for the top terms it contains. Terms that are absent add
     * nothing, so a sentence with no top terms scores 0.0.
     */
    public static double measureCentroidTerms(Hashtable topTerms,FeatureMap sentenceVector) {
        double value = 0.0;
        Enumeration enu=topTerms.keys();
        
        while(enu.hasMoreElements())
        {
            String term=(String)enu.nextElement();
            
            if(sentenceVector.containsKey(term)){value+=((Double)sentenceVector.get(term)).doubleValue();}
        }
        
        
        return value;
    }
    
    public static int countCentroidTerms(Hashtable topTerms,FeatureMap sentenceVector) {
        int  count = 0;
        Enumeration enu=topTerms.keys();
        
        while(enu.hasMoreElements())
        {
            String term=(String)enu.nextElement();
            
            if(sentenceVector.containsKey(term))count++;
        }
        
        
        return count;
    }
    
    
    
    
    /**
     * Documents without a "doc_vector" feature are skipped. They are left out of both the sums and
     * the divisor that Centroid uses.
     */
    public static FeatureMap createCentroid(Document[] documents)
    {
    	Set supportSet= new HashSet();
        
        for(int d=0;d<documents.length;d++)
        {
            Document auxDOC=documents[d];
            FeatureMap docFM=auxDOC.getFeatures();
            
            if(docFM.containsKey("doc_vector")){
                FeatureMap docVector=(FeatureMap)docFM.get("doc_vector");
                // A HashSet holds the vectors, so two vectors that compare equal are stored only
                // once and count once in the average.
                supportSet.add(docVector);
            
            }
            
            
        }
        
        FeatureMap centroid=Centroid(supportSet);
         
        
        return centroid;
    }
    
    
    /**
     * Sums the vectors term by term without dividing. For example, {a:2, b:1} and {a:4} give {a:6,
     * b:1}. Every value must be a Double.
     */
    public static FeatureMap addFeatureMaps(Set SupportSet) 
    {
         FeatureMap centroid=Factory.newFeatureMap();
         
         
         Iterator ite = SupportSet.iterator();
         while(ite.hasNext())
        {
            FeatureMap vector = (FeatureMap)ite.next();
            Set keySet=vector.keySet();
            Iterator iteVec=keySet.iterator();
            while(iteVec.hasNext())
            {
                    String key=(String)iteVec.next();
                    Double freq=(Double)vector.get(key);

                    Double acc;
                    if(centroid.containsKey(key))
                    {
                            acc=(Double)centroid.get(key);
                            acc=new Double(acc.doubleValue()+freq.doubleValue());
                    }
                    else
                    {
                            acc=freq;
                    }
                    centroid.put(key,acc);
            }
        }
         
         
      return centroid;
    }
    
    /**
     * Divides every summed weight by supportSize. The caller supplies the number of vectors that
     * were summed, so the result is the average.
     */
    public static FeatureMap adjustCentroid(FeatureMap centroid,int supportSize)
    {
        //	make the average vector
	FeatureMap center=Factory.newFeatureMap();
        Set keySet=centroid.keySet();
         Iterator ite = keySet.iterator();
         while(ite.hasNext())
        {
            		String key = (String)ite.next();
            		Double freq=(Double)centroid.get(key);
                        center.put(key,new Double(freq.doubleValue()/supportSize));
        }
        
         
       return center;
     }
    
    /**
     * Averages the vectors in two passes: the first sums each term's weight, the second divides
     * each sum by the set size. A term missing from a vector counts as zero. For example, {a:2,
     * b:1} and {a:4} sum to {a:6, b:1} and average to {a:3, b:0.5}. An empty set gives an empty
     * map.
     */
    public static FeatureMap Centroid(Set SupportSet) 
    {
	//	make the average vector
	FeatureMap centroid=Factory.newFeatureMap();
        
         
        int supportSize=SupportSet.size();
         Iterator ite = SupportSet.iterator();
        while(ite.hasNext())
        {
            FeatureMap vector = (FeatureMap)ite.next();
            Set keySet=vector.keySet();
            Iterator iteVec=keySet.iterator();
            while(iteVec.hasNext())
            {
                String key=(String)iteVec.next();
                Double freq=(Double)vector.get(key);

                Double acc;
                if(centroid.containsKey(key))
                {
                    acc=(Double)centroid.get(key);
                    acc=new Double(acc.doubleValue()+freq.doubleValue());
                }
                else
                {
                    acc=freq;
                }
                centroid.put(key,acc);
            }
        }
	
        Set keySet=centroid.keySet();
         ite = keySet.iterator();
        while(ite.hasNext())
        {
            String key = (String)ite.next();
            Double freq=(Double)centroid.get(key);
            // Putting a value for an existing key replaces it and leaves the key set unchanged,
            // which keeps this iteration over the same keys valid.
            centroid.put(key,new Double(freq.doubleValue()/supportSize));
        }
        return centroid;
    }
    
    //	To use with vectors whose values are stored as strings
    //	make the average vector
	public static FeatureMap Centroid1(Set SupportSet) 
        {
            FeatureMap centroid=Factory.newFeatureMap();
            
            int supportSize=SupportSet.size();
            Iterator ite = SupportSet.iterator();
            while(ite.hasNext())
            {
                FeatureMap vector = (FeatureMap)ite.next();
                Set keySet=vector.keySet();
                Iterator iteVec=keySet.iterator();
                while(iteVec.hasNext())
                {
                    String key=(String)iteVec.next();
                    // Each value is parsed from its String form, so a value that is not numeric
                    // throws NumberFormatException.
                    Double freq=new Double((String)vector.get(key));
                    Double acc;
                    if(centroid.containsKey(key))
                    {
                        acc=(Double)centroid.get(key);
                        acc=new Double(acc.doubleValue()+freq.doubleValue());
                    }
                    else	
                    {
                        acc=freq;
                    }

                    centroid.put(key,acc);				
                }
            }
            Set keySet=centroid.keySet();
            ite = keySet.iterator();
            while(ite.hasNext())
            {
                String key = (String)ite.next();
                Double freq=(Double)centroid.get(key);
                // Sums stay Doubles while they are being added and are turned into Strings only in
                // this final pass, matching the String form of the input.
                centroid.put(key,new Double(freq.doubleValue()/supportSize).toString());
            }

	return centroid;
    }
    
    
    //	store the cosine similarity between each sentence vector and the centroid
	public static void ComputeCentroidSimilarity(Document auxDOC,FeatureMap centroid) 
        {
        
		AnnotationSet all=auxDOC.getAnnotations();
		AnnotationSet markups = auxDOC.getAnnotations("Original markups");
		AnnotationSet text=markups.get("TEXT");
		// Only sentences inside the span from the first to the last node of the "TEXT" markup
		// annotations are scored.
		Long startText=text.firstNode().getOffset();
		Long endText=text.lastNode().getOffset();
                AnnotationSet sentenceVectors= all.get("sentence_vector");                          
                AnnotationSet sentenceSet = all.get("Sentence");
  
                sentenceSet=sentenceSet.get(startText, endText); 
                Iterator iteSent= sentenceSet.iterator();
                while(iteSent.hasNext())
                {
                    Double val;
                    Annotation sentence=(Annotation)iteSent.next();
                    FeatureMap sentfm=sentence.getFeatures();
                    Long startSent= sentence.getStartNode().getOffset();
                    Long endSent= sentence.getEndNode().getOffset();
                    // Looks up the sentence-vector annotations by this sentence's start and end
                    // offsets.
                    AnnotationSet auxVectors=sentenceVectors.get(startSent, endSent);
                    if(auxVectors!=null && !auxVectors.isEmpty())
                    {
                        Iterator iteVec=auxVectors.iterator();
                        if(iteVec.hasNext())
                        {
                        // Only the first annotation returned by the iterator is used when several
                        // are found.
                        Annotation sentenceVector=(Annotation)iteVec.next();
                        FeatureMap vecfm= sentenceVector.getFeatures();
                        val=new Double(Cosine.cosine(vecfm, centroid));
                        }
                        else val=new Double(0.0);
                     }
                    else val=new Double(0.0);
                     // Stored as a String. A sentence with no vector gets "0.0".
                     sentfm.put("sent_cluster_centroid_sim", val.toString());
                    
                }
                
                
                
        }
    
}
