/*
 * Walks the types of NEList in order and, for each annotation of that type in the default set,
 * adds a Mention over the same span, so that all the listed entities can be found under one
 * annotation type.
 */
package summa.utils;

import gate.Annotation;
import gate.Factory;
import gate.FeatureMap;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;
import gate.util.InvalidOffsetException;

import java.util.Iterator;
import java.util.List;

/**
 * Adds a "Mention" annotation over each annotation of the types in NEList, with the features
 * "type" (its type) and "string" (its text).
 */
public class CreateNEMention extends AbstractLanguageAnalyser {

  private List NEList;

  public void execute() throws ExecutionException {
    for (int t = 0; t < NEList.size(); t++) {
      // Entries are cast to String, so an entry of any other type throws ClassCastException.
      String type = (String) NEList.get(t);
      Iterator ite = document.getAnnotations().get(type).iterator();
      while (ite.hasNext()) {
        Annotation entity = (Annotation) ite.next();
        FeatureMap fm = Factory.newFeatureMap();
        fm.put("type", type);
        fm.put("string", gate.Utils.stringFor(document, entity));
        try {
          document.getAnnotations().add(entity.getStartNode().getOffset(),
              entity.getEndNode().getOffset(), "Mention", fm);
        } catch (InvalidOffsetException ioe) {
          // A span that the document rejects stops the run as an ExecutionException.
          throw new ExecutionException(ioe);
        }
      }
    }
  }

  public List getNEList() {
    return NEList;
  }

  public void setNEList(List NEList) {
    this.NEList = NEList;
  }
}
