/*
 * Finds paragraphs in plain text by splitting the TEXT span at blank lines and adds a trimmed
 * Paragraph annotation for each non-empty block, mapping string positions back to document offsets
 * through the start of TEXT.
 */
package summa.resources.structure;

import gate.AnnotationSet;
import gate.Factory;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;
import gate.util.InvalidOffsetException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds a "Paragraph" annotation over each block of the document's TEXT markup that lies between
 * blank lines.
 */
public class SwedishTextStructure extends AbstractLanguageAnalyser {

  public void execute() throws ExecutionException {
    AnnotationSet text = document.getAnnotations("Original markups").get("TEXT");
    if (text.isEmpty()) {
      return;
    }
    long startText = text.firstNode().getOffset().longValue();
    String body = document.getContent().toString().substring((int) startText,
        text.lastNode().getOffset().intValue());
    // A blank line is a newline, any whitespace, then another newline, so lines that hold only
    // spaces also separate paragraphs.
    Matcher blank = Pattern.compile("\\n\\s*\\n").matcher(body);
    int from = 0;
    boolean more = true;
    while (more) {
      more = blank.find();
      String block = body.substring(from, more ? blank.start() : body.length());
      String paragraph = block.trim();
      if (paragraph.length() > 0) {
        // Leading whitespace is skipped. The body "  Hi\n\nYo" gives the block "  Hi" with begin
        // startText + 0 + 2; after the match that ends at 6, the block "Yo" begins at startText +
        // 6.
        long begin = startText + from + block.indexOf(paragraph);
        try {
          document.getAnnotations().add(new Long(begin), new Long(begin + paragraph.length()),
              "Paragraph", Factory.newFeatureMap());
        } catch (InvalidOffsetException ioe) {
          throw new ExecutionException(ioe);
        }
      }
      if (more) {
        from = blank.end();
      }
    }
  }
}
