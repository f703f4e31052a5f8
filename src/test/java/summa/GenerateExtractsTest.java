/*
 * Checks extract search over sentences sized 10 to 50 with a top of 100, reading each result as
 * key=size pairs in the order returned.
 */
package summa;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import summa.mds.GenerateExtracts;
import summa.resources.ADTs.PseudoExtract;

public class GenerateExtractsTest {

  static final int[] SIZES = {10, 20, 30, 40, 50};

  static String keys(ArrayList extracts) {
    String keys = "";
    for (int i = 0; i < extracts.size(); i++) {
      PseudoExtract extract = (PseudoExtract) extracts.get(i);
      keys += extract.getKey() + "=" + extract.getSize() + " ";
    }
    return keys.trim();
  }

  @Test
  public void growsFromTheEmptyExtractToEachOfSizeTopOnce() {
    ArrayList candidates = new ArrayList(Arrays.asList(new String[] {"0", "1", "2", "3", "4"}));
    // Growth stops at 100: 0:3:4 is 10+40+50=100, and every four-index set already reaches 100, so
    // the full 150 never appears.
    assertEquals("0:3:4=100 1:2:4=100 1:3:4=110 2:3:4=120 0:1:2:3=100 0:1:2:4=110 0:1:3:4=120"
        + " 0:2:3:4=130 1:2:3:4=140",
        keys(GenerateExtracts.GenerateAllExtracts2("", SIZES, 100, candidates)));
  }

  @Test
  public void shrinksFromTheFullExtractToEachUnderTopOnce() {
    // Shrinking stops at the first size under 100: 0:1 (30) is absent since 0:1:2, 0:1:3 and 0:1:4
    // are already under.
    assertEquals("1:2:3=90 0:2:4=90 0:2:3=80 0:1:4=80 0:1:3=70 0:1:2=60 3:4=90 2:4=80 2:3=70"
        + " 1:4=70 1:3=60 1:2=50 0:4=60 0:3=50",
        keys(GenerateExtracts.GenerateAllExtracts("0:1:2:3:4", SIZES, 100)));
  }
}
