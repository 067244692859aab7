// Stands in for the browser's applet host: a window holding the client applet, and an AppletStub and
// AppletContext whose codebase and parameters point at this machine. Settings are system properties:
// client.host (127.0.0.1), client.httpPort, client.updatePort, client.gamePort, client.world
// (gamePort - 40000), client.cacheDir (cache), client.rsaModulus (hex, optional), client.serverMode (2).
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppletHost implements AppletStub, AppletContext {

   final Applet applet;
   final URL codeBase;
   final Map<String, String> parameters = new HashMap<String, String>();

   AppletHost(Applet applet, URL codeBase) {
      this.applet = applet;
      this.codeBase = codeBase;
   }

   /** Builds the host from the system properties, opens the window and starts the client. */
   public static AppletHost open() throws Exception {
      String host = System.getProperty("client.host", "127.0.0.1");
      int gamePort = Integer.parseInt(System.getProperty("client.gamePort"));
      AppletHost stub = new AppletHost(new client(), new URL("http://" + host + ":" + System.getProperty("client.httpPort") + "/"));
      stub.parameters.put("worldid", System.getProperty("client.world", "" + (gamePort - 40000)));
      stub.parameters.put("worldhost", host);
      stub.parameters.put("worldport", "" + gamePort);
      stub.parameters.put("updateport", System.getProperty("client.updatePort"));
      stub.parameters.put("worldlist", stub.codeBase + "worldlist.ws");
      // Not 0 (whose worlds all use the fixed ports the client names): a world's game port is 40000 + id.
      stub.parameters.put("servermode", System.getProperty("client.serverMode", "2"));
      stub.parameters.put("cachedir", System.getProperty("client.cacheDir", "cache"));
      stub.parameters.put("rsamodulus", System.getProperty("client.rsaModulus"));
      final Frame frame = new Frame("client");
      stub.applet.setStub(stub);
      stub.applet.setPreferredSize(new Dimension(765, 503));
      frame.add(stub.applet);
      frame.setResizable(false);
      frame.pack();
      frame.addWindowListener((java.awt.event.WindowListener)stub.applet);
      frame.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent event) {
            frame.dispose();
            System.exit(0);
         }
      });
      final client applet = (client) stub.applet;
      // Like a browser leaving the page: the applet is destroyed and its thread ends before exit.
      Runtime.getRuntime().addShutdownHook(new Thread() {
         public void run() {
            applet.destroy();
            try {
               if (applet.thread != null) {
                  applet.thread.join(10000L);
               }
            } catch (InterruptedException e) {
            }
         }
      });
      frame.setVisible(true);
      stub.applet.init();
      stub.applet.start();
      frame.validate();
      return stub;
   }

   public static void main(String[] args) throws Exception {
      open();
   }

   /**
    * This is always true, whereas a browser reports an applet active only between its start and
    * stop.
    */
   public boolean isActive() {
      return true;
   }

   public URL getDocumentBase() {
      return this.codeBase;
   }

   public URL getCodeBase() {
      return this.codeBase;
   }

   public String getParameter(String name) {
      return this.parameters.get(name);
   }

   public AppletContext getAppletContext() {
      return this;
   }

   /**
    * The size is ignored, so the window keeps its packed size, where a browser would resize the
    * applet.
    */
   public void appletResize(int width, int height) {
   }

   public AudioClip getAudioClip(URL url) {
      return null;
   }

   /**
    * This gives null, where a browser returns an image for the URL.
    */
   public Image getImage(URL url) {
      return null;
   }

   public Applet getApplet(String name) {
      return null;
   }

   public Enumeration<Applet> getApplets() {
      return Collections.enumeration(Collections.singletonList(this.applet));
   }

   /**
    * This prints the URL instead of opening it in the browser as a page.
    */
   public void showDocument(URL url) {
      System.out.println("page: show " + url);
   }

   public void showDocument(URL url, String target) {
      System.out.println("page: show " + url + " in " + target);
   }

   public void showStatus(String status) {
   }

   public void setStream(String key, InputStream stream) {
   }

   public InputStream getStream(String key) {
      return null;
   }

   public Iterator<String> getStreamKeys() {
      return Collections.<String>emptyList().iterator();
   }
}
