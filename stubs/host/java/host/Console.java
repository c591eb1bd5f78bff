// Stands in for the phone's screen at a terminal: starts the app through Host and runs a line console on stdin.
// Lines: a visible text to tap, X,Y (tap at that pixel), back, menu, type TEXT, shot FILE.png, wait SECONDS,
// card out / card in (the system's broadcast for the card taken out / put in), quit (or end of input).
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {
  @Test
  public void console() throws Throwable {
    Host.run(h -> {
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      System.out.print(h.screen());
      for (String l; h.activity() != null && (l = in.readLine()) != null; ) {
        l = l.trim();
        System.out.println("> " + l);
        try {
          if (l.equals("quit")) break;
          else if (l.equals("back")) h.back();
          else if (l.equals("card out") || l.equals("card in")) h.card(l.equals("card in"));
          else if (l.equals("menu")) { for (String m : h.menu()) System.out.println("  " + m); continue; }
          else if (l.startsWith("type ")) h.type(l.substring(5));
          else if (l.startsWith("shot ")) { h.shot(new File(l.substring(5).trim())); System.out.println("saved " + l.substring(5).trim()); continue; }
          else if (l.startsWith("wait ")) { Host.sleep((long) (Double.parseDouble(l.substring(5).trim()) * 1000)); h.settle(); }
          else if (l.matches("\\d+ *, *\\d+")) h.tapAt(Float.parseFloat(l.split(",")[0]), Float.parseFloat(l.split(",")[1]));
          else if (!l.isEmpty()) h.tap(l);
        } catch (AssertionError | IllegalArgumentException e) {
          System.out.println("! " + e.getMessage().split("\n")[0]);
        }
        System.out.print(h.screen());
      }
    });
  }
}
