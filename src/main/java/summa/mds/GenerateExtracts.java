/*
 * Enumerates PseudoExtract candidates by a breadth-first search. A FIFO list, open, holds extracts
 * waiting to be expanded, and the table in_open records every key already queued. Both are static,
 * shared between the two search methods, and reset at the start of each search.
 * GenerateAllExtracts starts from a full-size extract and collects those whose size falls below
 * top. GenerateAllExtracts2 starts from an empty extract and collects those whose size reaches
 * top.
 */
package summa.mds;

import java.util.ArrayList;
import java.util.Hashtable;

import summa.resources.ADTs.PseudoExtract;

public class GenerateExtracts {
	
	/**
	 * Queue of extracts awaiting expansion. Elements are taken from the front and appended at the
	 * back.
	 */
	public static ArrayList open;
	/**
	 * Every key ever queued. Keys are never removed, so each key is queued and expanded at most
	 * once per search.
	 */
	public static Hashtable in_open;
	
	public static void main(String args[])
	{
		// The sizes sum to 150.
		int sizes[]={10,20,30,40,50};
		 ArrayList list=new ArrayList();
		 list.add("0");
		 list.add("1");
		 list.add("2");
		 list.add("3");
		 list.add("4");
		GenerateAllExtracts2("",sizes,100,list);
		
		
	}
	
	public static void main1(String args[])
	{
		int sizes[]={10,20,30,40,50};
		
		GenerateAllExtracts("0:1:2:3:4",sizes,100);
		
		
	}
	
	public static ArrayList GenerateAllExtracts(String key,int [] sizes,int top)
	{
		ArrayList result=new ArrayList();
		
		open= new ArrayList();
		in_open=new Hashtable();
		
		int total=0;
		for(int i=0;i<sizes.length;i++)
		{
			total+=sizes[i];
		}
		// The root's size is the sum of all sizes, 150 for {10, 20, 30, 40, 50}.
		PseudoExtract extract=new PseudoExtract(key,total);
		in_open.put(key, extract);
		open.add(extract);
		while(!open.isEmpty())
		{
			PseudoExtract current=(PseudoExtract)open.get(0);
			System.out.println(" TO EXPAND "+current.getKey());
			open.remove(0);
			// Extracts already below top are results and are not expanded further. Those at or
			// above top are expanded.
			if(current.getSize()<top)
			{
				System.out.println(current.getKey()+" "+current.getSize());
				result.add(current);
			}
			else//expand
			{
				PseudoExtract succesors[]=PseudoExtract.Succesors(current, sizes, top);
				for(int i=0;i<succesors.length;i++)
				{
					PseudoExtract aux=succesors[i];
					String auxkey=aux.getKey();
					// A successor whose key was already seen is dropped, even if it is a different
					// object.
					if(!in_open.containsKey(auxkey))
					{
						open.add(open.size(),aux);
						in_open.put(auxkey,aux);
					}
					
				}
			}	
		}
		return result;
	}
	
	public static ArrayList GenerateAllExtracts2(String key,int [] sizes,int top,ArrayList candidates)
	{
		ArrayList result=new ArrayList();
		
		open= new ArrayList();
		in_open=new Hashtable();
		
		// The search starts from the given key with size 0.
		PseudoExtract extract=new PseudoExtract(key,0);
		in_open.put(key, extract);
		open.add(extract);
		while(!open.isEmpty())
		{
			PseudoExtract current=(PseudoExtract)open.get(0);
			System.out.println(" TO EXPAND "+current.getKey()+" "+ current.getSize() );
			open.remove(0);
			// Extracts still below top are expanded. Once an extract reaches top it is recorded as
			// a result.
			if(current.getSize()<top)//expand
			{
				PseudoExtract succesors[]=PseudoExtract.Succesors2(current, sizes, top, candidates);
				for(int i=0;i<succesors.length;i++)
				{
					PseudoExtract aux=succesors[i];
					String auxkey=aux.getKey();
					System.out.println(auxkey);
					if(!in_open.containsKey(auxkey))
					{
						open.add(open.size(),aux);
						in_open.put(auxkey,aux);
					}
					
				}
			}	
			else
			{
				System.out.println(current.getKey()+" "+current.getSize());
				result.add(current);
			}
			
		}
		return result;
	}

      /**
       * Recursively returns the successors of the first extract, followed by the result for the
       * remaining extracts. An empty list gives an empty result, and the recursion depth equals
       * the list length. Unlike the search methods, no duplicate keys are filtered here.
       */
      public static ArrayList generateExtracts(ArrayList extracts,int [] sizes,int limit)
      {
    	ArrayList list= new ArrayList();  
    	if(extracts.size()>=1)
    	{
    		PseudoExtract first=(PseudoExtract)extracts.get(0);
    		ArrayList rest= new ArrayList();
    		for(int k=1;k<extracts.size();k++)
    		{
    			rest.add(extracts.get(k));
    		}
    		PseudoExtract succ[]=PseudoExtract.Succesors(first, sizes, limit);
    		for(int s=0;s<succ.length;s++)
    		{
    			list.add(succ[s]);
    		}
    		ArrayList succesors=generateExtracts(rest,sizes,limit);
    		list.addAll(succesors);
    		
    		
    	}
    	return list;  
      }
	
	
	/**
	 * Prints a root extract of size 150 and each of its successors at limit 100.
	 */
	public static void TestGeneration()
	{
                int sizes[]={10,20,30,40,50};
		int total=0;
		for(int i=0;i<sizes.length;i++)
		{
			total+=sizes[i];
		}
		PseudoExtract extract=new PseudoExtract("0:1:2:3:4",total);
		extract.show();
		PseudoExtract list[]=PseudoExtract.Succesors(extract, sizes, 100);
		for(int i=0;i<list.length;i++)
		{
			list[i].show();
		}
	}
	
	
	

}
