// Stands in for the web page that hosted the Bulbs applet and for the browser's applet host, which
// no browser has now: the applet tag's <param> values reach the applet through its AppletStub, and
// the page's script calls are typed at the jshell prompt.
// After the README's build: jshell --class-path target/classes examples/BulbsPage.jsh
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import bulbs.Bulbs;

// <applet code="bulbs.Bulbs" width="400" height="300"> and its <param> tags:
Map<String, String> params = Map.of(
    "LeftVolume",    "2.0",
    "LeftDiameter",  "100",
    "RightDiameter", "50",
    "LeftColor",     "#FF0000",
    "RightColor",    "#00A000");

Bulbs applet = new Bulbs();
applet.setStub(new AppletStub() {
  public String getParameter(String _name) { return params.get(_name); }
  public boolean isActive() { return true; }
  public URL getDocumentBase() { return null; }
  public URL getCodeBase() { return null; }
  public AppletContext getAppletContext() { return null; }
  public void appletResize(int _width, int _height) { }
});

Frame page = new Frame("Bulbs");
page.addWindowListener(new WindowAdapter() {
  public void windowClosing(WindowEvent e) { page.dispose(); }
});
page.add(applet);
page.setSize(400, 300);
applet.init();
page.setVisible(true);
// setup() reads getBounds(), so the applet starts once the page shows it.
applet.start();

// The page's script, typed at the prompt, e.g.:
//   applet.setStopcockState(true)
//   applet.setDiameters(120, 60)
//   applet.setLeftColor("#0000FF")
//   applet.getVolume()
