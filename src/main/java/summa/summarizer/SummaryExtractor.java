/*
 * Collects ranked sentences as tagged lines and writes them either to standard output or to a file
 * wrapped in an EXTRACT element, which records a sentence count and the time of writing. Sentences
 * are formatted as they are added, so the list holds finished lines in the order addSentence was
 * called.
 */
package summa.summarizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;

public class SummaryExtractor {
    
  // sentences of the extract, already formatted
  ArrayList extract = new ArrayList();
    
  public void addSentence( String sentence, int id, int rank ) {
    extract.add( this.createSentenceAnnotation( sentence, id, rank ) );
  }
    
  /**
   * Inserts id and rank unquoted and the sentence text unchanged; for example, id 4 and rank 2
   * give <sentence id=4 rank=2>text</sentence>.
   */
  public String createSentenceAnnotation( String Sentence, int id, int rank ) {
    return "<sentence id=" + id + " rank=" + rank + ">" + Sentence + "</sentence>";
  }
    
  public String getExtractText() {
    int size =  extract.size();
    String output = "";
    for (int i = 0; i < size; i++ ) {
      output += extract.get(i).toString() + "\n";
    }
    return output;
  }
    
  public void show() {
    int size =  extract.size();
    int i;
    System.out.println( ">>> RANKING <<<" );
    for (i = 0; i < size; i++ ) {
      System.out.println( extract.get(i).toString() );
    }
    System.out.println( "<<<   END   >>>" );
  }
  /**
   * Overwrites fileName and writes in ISO-8859-1, the same charset used to read the corpus.
   * numSent is written as given, not taken from the size of the list.
   */
  public void show(String fileName, int numSent) {
    Calendar calendar = Calendar.getInstance();
    try {
      File file = new File(fileName);
      FileOutputStream fos = new FileOutputStream(file);
      OutputStreamWriter osw = new OutputStreamWriter(fos, "ISO-8859-1");
      int size =  extract.size();
      int i;
      // first line the extract number of sentences
      osw.write("<EXTRACT numsent=\"" + numSent + "\" date=\"" + calendar.getTime().toString() + "\">");
      osw.write("\n");
      for (i = 0; i < size; i++ ) {
        osw.write(extract.get(i).toString());
        osw.write("\n");
      }
      osw.write("</EXTRACT>");
      osw.write("\n");
      osw.flush();
      osw.close();
    } catch (IOException ioe){
      ioe.printStackTrace();
    }
  }
}
