// Stand-in for the browser page's window object (netscape.javascript.JSObject), which is gone from
// the JDK here. The page is this process: a call of a window function is written to standard output.
package netscape.javascript;

import java.applet.Applet;

public class JSObject {

   private final Applet applet;

   private JSObject(Applet applet) {
      this.applet = applet;
   }

   public static JSObject getWindow(Applet applet) {
      return new JSObject(applet);
   }

   /**
    * Only prints the call and returns null, unlike the real JSObject.call, which runs the page's
    * JavaScript function and returns its result.
    */
   public Object call(String name, Object[] args) {
      System.out.println("page: " + name + (args == null ? "()" : java.util.Arrays.asList(args).toString()) + " from " + applet.getClass().getName());
      return null;
   }
}
