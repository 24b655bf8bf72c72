/*
 * Draws two gas bulbs joined by a tube with a stopcock, as an AWT applet or in a standalone frame,
 * and keeps the bulbs' volumes in step with their sizes. init reads each setting through
 * getParameter, which uses applet tag values or, when standalone, system properties, and falls
 * back to defaults on bad or out-of-range values. start calls setup, which reads the component
 * bounds, fits the bulb diameters, derives the right volume from the left one by the cube of the
 * diameter ratio, and caches all drawing coordinates and the stopcock polygon. paint draws nothing
 * until setup has set isSet, then uses the cached geometry and isOpen. The setters either rerun
 * setup or just repaint.
 */
package bulbs;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Bulbs extends Applet {

  /**
   * Set only by main; it switches getParameter from applet parameters to system properties.
   */
  boolean isStandalone = false;


  /* VARIABLES:
   */

  // Applet parameters:
  private int diaL  = 0,
              diaR  = 0;
  /**
   * A null colorBkg means the component's own background is used; setup resolves this.
   */
  private Color colorL,
                colorR,
                colorM,
                colorBkg = null;

  /**
   * volR is never read as a parameter; setup and the volume setters derive it from volL and the
   * diameters.
   */
  private double volL,
                 volR;

  private int tubeLength = 20,        // pixels
              tubeWidth  = 8,         // pixels
              stopcockDia   = 10,
              stopcockWidth = 16,
              diaHole = 4,
              stopcockBorder = 3;

  private boolean isSet  = false,     // applet geometry has been set
                  isOpen = false;     // stopcock is open

  // Geometry parameters, set by setup():
  private Rectangle bounds = null;
  /**
   * Pixel geometry cached by setup. aL/arcL and aR/arcR are the start angle and extent of each
   * bulb's outline arc, which leaves a gap where the tube joins.
   */
  private int xL,
              yL,
              xR,
              yR,
              xTube,
              yTube,
              border,
              aL,
              arcL,
              aR,
              arcR,
              xStopcock,
              yStopcock,
              xClosed,
              yClosed,
              xOpen,
              yOpen,
              xHole,
              yHole;
  private Polygon stopcock;


  /* UTILITY FOR Java 2 APPLICATIONS:
   */
  public String getParameter(String key, String def) {
    // Standalone, the key is read as a system property, such as -DLeftVolume=2.5 on the java
    // command line. As an applet, the tag parameter is used, and def is used when it is absent.
    return isStandalone ? System.getProperty(key, def) :
        (getParameter(key) != null ? getParameter(key) : def);
  }

  public static void main(String[] args) {
    Bulbs applet = new Bulbs();
    applet.isStandalone = true;
    Frame frame = new Frame("Bulbs");
    // Closing the frame ends the whole JVM.
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    frame.add(applet);
    // Run as an application there is no applet tag to give the width and height.
    frame.setSize(400, 300);
    applet.init();
    frame.setVisible(true);
    // setup() reads getBounds(), so the applet starts once the shown frame has laid it out.
    applet.start();
  }


  /* STANDARD APPLET METHODS:
   */
  public void init() {

    // Get the applet parameters:
    try {  volL = Double.valueOf(this.getParameter("LeftVolume", "1.0")).doubleValue();
    } catch (Exception e) {
      e.printStackTrace();
      volL = 1.0;
    }
    // Both a parse failure and a non-positive value give 1.0, so volL is positive from here on.
    if (volL <= 0.0)
      volL = 1.0;

    try {  diaL = Integer.parseInt(this.getParameter("LeftDiameter", "0"));
    } catch (Exception e) {
      e.printStackTrace();
      diaL = 0;
    }
    // A diameter of 0 is kept because setup treats it as auto-size; only negative values are
    // reset.
    if (diaL < 0)
      diaL = 0;

    try {  diaR = Integer.parseInt(this.getParameter("RightDiameter", "0"));
    } catch (Exception e) {
      e.printStackTrace();
      diaR = 0;
    }
    if (diaR < 0)
      diaR = 0;

    // When decoding fails, colorBkg stays null, and setup later adopts the component's background
    // instead.
    try {  colorBkg = Color.decode(this.getParameter("BGColor", ""));
    } catch (NumberFormatException nfe) {
      colorBkg = null;
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Color.decode accepts forms such as "#RRGGBB" or "0xRRGGBB". On a bad value, the same default
    // is built directly.
    try {  colorL = Color.decode(this.getParameter("LeftColor", "#FFA0A0"));
    } catch (NumberFormatException nfe) {
      colorL = new Color(0xFF, 0xA0, 0xA0);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {  colorR = Color.decode(this.getParameter("RightColor", "#A0FFA0"));
    } catch (NumberFormatException nfe) {
      colorR = new Color(0xA0, 0xFF, 0xA0);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {  colorM = Color.decode(this.getParameter("MixtureColor", "#A0A0FF"));
    } catch (NumberFormatException nfe) {
      colorM = new Color(0xA0, 0xA0, 0xFF);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {  diaHole = Integer.parseInt(this.getParameter("HoleDiameter", "4"));
    } catch (Exception e) {
      e.printStackTrace();
      diaHole = 4;
    }
    // These sizes only need to be positive here; setup later checks that the tube, stopcock and
    // hole fit together.
    if (diaHole <= 0)
      diaHole = 4;

    try {  stopcockBorder = Integer.parseInt(this.getParameter("StopcockBorder", "3"));
    } catch (Exception e) {
      e.printStackTrace();
      stopcockBorder = 3;
    }
    if (stopcockBorder <= 0)
      stopcockBorder = 3;

    try {  stopcockWidth = Integer.parseInt(this.getParameter("StopcockWidth", "16"));
    } catch (Exception e) {
      e.printStackTrace();
      stopcockWidth = 16;
    }
    if (stopcockWidth <= 0)
      stopcockWidth = 16;

    try {  stopcockDia = Integer.parseInt(this.getParameter("StopcockDiameter", "10"));
    } catch (Exception e) {
      e.printStackTrace();
      stopcockDia = 10;
    }
    if (stopcockDia <= 0)
      stopcockDia = 10;

    try {  tubeLength = Integer.parseInt(this.getParameter("TubeLength", "20"));
    } catch (Exception e) {
      e.printStackTrace();
      tubeLength = 20;
    }
    if (tubeLength <= 0)
      tubeLength = 20;

    try {  tubeWidth = Integer.parseInt(this.getParameter("TubeWidth", "8"));
    } catch (Exception e) {
      e.printStackTrace();
      tubeWidth = 8;
    }
    if (tubeWidth <= 0)
      tubeWidth = 8;

    // Final initialization of parameters/variables:
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
  }

  /**
   * Geometry is recomputed on every start, after the component has real bounds.
   */
  public void start() {
    this.setup();
  }

  public void stop() {
  }

  public void destroy() {
  }

  public String getAppletInfo() {
    return "Bulbs.class  version 1.0  Copyright 2000  Jane Doe";
  }

  public String[][] getParameterInfo() {
    String[][] pinfo = {
      { "BGColor",          "String", "Integer representation of background color" },
      { "HoleDiameter",     "int",    "Diameter in pixels of the hole through the stopcock" },
      { "LeftColor",        "String", "Color of gas in left bulb" },
      { "LeftDiameter",     "int",    "Diameter in pixels of the Left Bulb" },
      { "LeftVolume",       "double", "Volume in liters of the left bulb" },
      { "MixtureColor",     "String", "Color of gas after stopcock is open" },
      { "RightColor",        "String", "Color of gas in right bulb" },
      { "RightDiameter",    "int",    "Diameter in pixels of the right bulb" },
      { "StopcockBorder",   "int",    "Extension in pixels of stopcock above and below tube" },
      { "StopcockDiameter", "int",    "Diameter in pixels of the stopcock" },
      { "StopcockWidth",    "int",    "Width in pixels of the stopcock knob" },
      { "TubeLength",       "int",    "Length in pixels of the connecting tube" },
      { "TubeWidth",        "int",    "Width in pixels of the connecting tube" }
    };
    return pinfo;
  }

  public double getLeftVolume() {
    return volL;
  }

  public double getRightVolume() {
    return volR;
  }

  public double getVolume() {
    return volL + volR;
  }

  /**
   * When closed, the right color fills the right bulb and the whole tube, then the left color
   * overpaints the left bulb and the left half of the tube. The two gases therefore meet under the
   * stopcock.
   */
  public void paint(Graphics g) {
    if (isSet) {
      if (isOpen) {
        g.setColor(colorM);
        g.fillOval(xL, yL, diaL, diaL);
        g.fillOval(xR, yR, diaR, diaR);
        g.fillRect(xTube, yTube, tubeLength, tubeWidth);
      } else {
        g.setColor(colorR);
        g.fillOval(xR, yR, diaR, diaR);
        g.fillRect(xTube, yTube, tubeLength, tubeWidth);
        g.setColor(colorL);
        g.fillOval(xL, yL, diaL, diaL);
        g.fillRect(xTube, yTube, tubeLength/2, tubeWidth);
      }

      g.setColor(Color.black);
      g.drawArc(xL, yL, diaL, diaL, aL, arcL);
      g.drawArc(xR, yR, diaR, diaR, aR, arcR);
      g.drawLine(xTube, yTube, xTube + tubeLength, yTube);
      g.drawLine(xTube, yTube + tubeWidth, xTube + tubeLength, yTube + tubeWidth);

      // The stopcock body is filled with the background so that it hides the gas beneath it.
      // colorBkg is non-null once setup has run.
      g.setColor(colorBkg);
      g.fillPolygon(stopcock);

      // Open shows a mixture-colored channel the hole's height along the tube and a wide oval
      // knob. Closed shows a round knob and the hole seen end-on.
      if (isOpen) {
        g.setColor(colorM);
        g.fillRect(xTube, yHole, tubeLength, diaHole);
        g.setColor(Color.black);
        g.drawOval(xOpen, yOpen, stopcockWidth, stopcockDia);
      } else {
        g.setColor(Color.black);
        g.drawOval(xClosed, yClosed, stopcockDia, stopcockDia);
        g.drawOval(xHole, yHole, diaHole, diaHole);
      }
      g.drawPolygon(stopcock);
    }
  }

  /**
   * Negative values become 0, which means auto-size. The stopcock is closed, and setup recomputes
   * the geometry and volR from volL.
   */
  public void setDiameters(int _leftDiameter, int _rightDiameter) {
    if (_leftDiameter < 0)
      diaL = 0;
    else
      diaL = _leftDiameter;
    if (_rightDiameter < 0)
      diaR = 0;
    else
      diaR = _rightDiameter;
    isOpen = false;
    setup();
  }

  /**
   * An undecodable string keeps the previous color, but the applet is still repainted.
   */
  public void setLeftColor(String _color) {
    Color _colorL;
    try {  _colorL = Color.decode(_color);
    } catch (NumberFormatException nfe) {
      _colorL = null;
    } catch (Exception e) {
      e.printStackTrace();
      _colorL = null;
    }
    if (_colorL != null)
      colorL = _colorL;
    repaint();
  }

  /**
   * If any channel is outside 0 to 255, the whole call is ignored, so new Color never gets an
   * out-of-range value.
   */
  public void setLeftColor(int _red, int _green, int _blue) {
    if (_red < 0x00 || _red > 0xFF)
      return;
    if (_green < 0x00 || _green > 0xFF)
      return;
    if (_blue < 0x00 || _blue > 0xFF)
      return;
    colorL = new Color(_red, _green, _blue);
    repaint();
  }

  /**
   * Keeps the volumes proportional to the diameters cubed. For example, volL 2 with diaL 100 and
   * diaR 50 gives ratio 0.5, cube 0.125 and volR 0.25. Non-positive input is ignored, and nothing
   * is repainted.
   */
  public void setLeftVolume(double _volume) {
    if (_volume > 0.0) {
      volL = _volume;
      volR = diaR/(double)diaL;
      volR = volL * volR*volR*volR;
    }
  }

  public void setMixtureColor(String _color) {
    Color _colorM;
    try {  _colorM = Color.decode(_color);
    } catch (NumberFormatException nfe) {
      _colorM = null;
    } catch (Exception e) {
      e.printStackTrace();
      _colorM = null;
    }
    if (_colorM != null)
      colorM = _colorM;
    repaint();
  }

  public void setMixtureColor(int _red, int _green, int _blue) {
    if (_red < 0x00 || _red > 0xFF)
      return;
    if (_green < 0x00 || _green > 0xFF)
      return;
    if (_blue < 0x00 || _blue > 0xFF)
      return;
    colorM = new Color(_red, _green, _blue);
    repaint();
  }

  public void setRightColor(String _color) {
    Color _colorR;
    try {  _colorR = Color.decode(_color);
    } catch (NumberFormatException nfe) {
      _colorR = null;
    } catch (Exception e) {
      e.printStackTrace();
      _colorR = null;
    }
    if (_colorR != null)
      colorR = _colorR;
    repaint();
  }

  public void setRightColor(int _red, int _green, int _blue) {
    if (_red < 0x00 || _red > 0xFF)
      return;
    if (_green < 0x00 || _green > 0xFF)
      return;
    if (_blue < 0x00 || _blue > 0xFF)
      return;
    colorR = new Color(_red, _green, _blue);
    repaint();
  }

  /**
   * Mirrors setLeftVolume: volL becomes volR times (diaL/diaR) cubed.
   */
  public void setRightVolume(double _volume) {
    if (_volume > 0.0) {
      volR = _volume;
      volL = diaL/(double)diaR;
      volL = volR * volL*volL*volL;
    }
  }

  /**
   * Only the drawing changes; the geometry computed by setup is reused.
   */
  public void setStopcockState(boolean _state) {
    isOpen = _state;
    repaint();
  }

  private void setup() {
    int[] _x = new int[5];
    int[] _y = new int[5];

    bounds = this.getBounds();

    // The knob must be wider than the stopcock, the stopcock shorter than the tube, and the hole
    // narrower than the tube. Any violation resets all six tube and stopcock sizes together.
    if (stopcockWidth >= tubeLength ||
        stopcockDia >= stopcockWidth ||
        diaHole >= tubeWidth) {
      System.out.println("Bulbs.class:  Invalid Stopcock and Tube Parameter(s);  resetting values ...");
      setDefaults();
    }

    // A diameter of 0 means auto-size to the width left over. For example, width 222 and tube 20
    // give both bulbs (222 - 2 - 20) / 2 = 100. A single given diameter that leaves no width over
    // for the other bulb is auto-sized as well.
    if (diaL == 0 && diaR == 0 ||
        (diaL == 0 || diaR == 0) && diaL + diaR + 2 + tubeLength >= bounds.width) {
      diaL = bounds.width - 2 - tubeLength;
      diaL /= 2;
      diaR = diaL;
    } else if (diaL == 0) {
      diaL = bounds.width - 2 - tubeLength - diaR;
    } else if (diaR == 0) {
      diaR = bounds.width - 2 - tubeLength - diaL;
    } else if (diaL + diaR + tubeLength >= bounds.width) {
      System.out.println("Bulbs.class:  Bulbs and tube sizes are too large;  resetting values ...");
      setDefaults();
      double _scale = bounds.width - tubeLength;
      _scale /= diaL + diaR;
      diaL = (int)(Math.floor(diaL * _scale)) - 1;
      diaR = (int)(Math.floor(diaR * _scale)) - 1;
    }
    // The larger bulb is scaled to just under the height. For example, height 100 with diameters
    // 200 and 60 gives scale 0.5, so diaL is 99 and diaR is 29.
    if (diaL >= bounds.height || diaR >= bounds.height) {
      double _scale = bounds.height;
      if (diaL > diaR)
        _scale /= diaL;
      else
        _scale /= diaR;
      diaL = (int)(Math.floor(diaL * _scale)) - 1;
      diaR = (int)(Math.floor(diaR * _scale)) - 1;
    }

    volR = diaR/(double)diaL;
    volR = volL * volR*volR*volR;

    // Half of the unused width goes on each side, which centers the bulbs and tube horizontally.
    border = bounds.width - diaL - tubeLength - diaR;
    border /= 2;

    if (colorBkg == null)
      colorBkg = getBackground();
    else
      setBackground(colorBkg);

    xL = border;

    yL = (bounds.height - diaL)/2;

    xTube = xL + diaL;

    yTube = (bounds.height - tubeWidth)/2;

    xR = xTube + tubeLength;

    yR = (bounds.height - diaR)/2;

    // The gap half-angle is atan(tubeWidth/diameter) in degrees. For example, tubeWidth 8 and diaL
    // 100 give atan(0.08), about 4.6, rounded to 5. The left arc runs from 5 through 350 degrees,
    // leaving its gap centered on 0 degrees, facing the tube.
    aL = (int)(Math.round(180.0 * Math.atan(tubeWidth/(double)diaL)/Math.PI));
    arcL = 360 - 2*aL;

    aR = (int)(Math.round(180.0 * Math.atan(tubeWidth/(double)diaR)/Math.PI));
    arcR = 360 - 2*aR;
    // Starting at 180 + aR centers the right bulb's gap on 180 degrees, its left side.
    aR = 180 + aR;

    // The stopcock is centered along the tube. The polygon's top edge is stopcockDia wide,
    // stopcockBorder above the tube. It tapers to between 3/20 and 17/20 of that width,
    // stopcockBorder below the tube, and the fifth point closes the shape on the first.
    xStopcock = xTube + (tubeLength - stopcockDia)/2;

    yStopcock = yTube - stopcockBorder;
    _x[0] = xStopcock;
    _y[0] = yStopcock;

    _x[1] = xStopcock + stopcockDia;
    _y[1] = yStopcock;

    _x[2] = xStopcock + (int)(Math.round(17.0*stopcockDia/20));
    _y[2] = yStopcock + tubeWidth + 2*stopcockBorder;

    _x[3] = xStopcock + (int)(Math.round(3.0*stopcockDia/20));
    _y[3] = yStopcock + tubeWidth + 2*stopcockBorder;

    _x[4] = xStopcock;
    _y[4] = yStopcock;

    stopcock = new Polygon(_x, _y, 5);

    // The round closed knob sits just above the stopcock. The open knob is an oval stopcockWidth
    // wide, centered on the same spot.
    xClosed = xStopcock;
    yClosed = yStopcock - stopcockDia;

    xOpen = xStopcock - (stopcockWidth - stopcockDia)/2;
    yOpen = yClosed;

    // The hole is centered horizontally in the stopcock and vertically in the tube.
    xHole = xClosed + (stopcockDia - diaHole)/2;
    yHole = yStopcock + stopcockBorder + (tubeWidth - diaHole)/2;

    // Only from here on does paint draw anything.
    isSet = true;
    repaint();
  }

  /**
   * Restores only the tube and stopcock sizes, using the same values as the field initializers.
   * Diameters, colors and volumes are left unchanged.
   */
  private void setDefaults() {
    tubeLength = 20;
    tubeWidth  = 8;
    stopcockDia   = 10;
    stopcockWidth = 16;
    diaHole = 4;
    stopcockBorder = 3;
  }
}
