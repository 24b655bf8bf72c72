package bulbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import org.junit.After;
import org.junit.Test;

public class BulbsTest {

  private static final int LEFT = 0xFFA0A0, RIGHT = 0xA0FFA0, MIXTURE = 0xA0A0FF;

  private final List<String> properties = new ArrayList<String>();

  @After
  public void clearProperties() {
    for (String key : properties)
      System.clearProperty(key);
  }

  // Run as an application, the parameters are system properties, as -D gives them.
  private void setProperties(String... _keyValues) {
    for (int i = 0; i < _keyValues.length; i += 2) {
      properties.add(_keyValues[i]);
      System.setProperty(_keyValues[i], _keyValues[i + 1]);
    }
  }

  private Bulbs standalone(int _width, int _height, String... _keyValues) {
    setProperties(_keyValues);
    Bulbs bulbs = new Bulbs();
    bulbs.isStandalone = true;
    bulbs.setSize(_width, _height);
    bulbs.init();
    bulbs.start();
    return bulbs;
  }

  // The colour drawn at (_x, _y).
  private static int pixel(Bulbs _bulbs, int _x, int _y) {
    BufferedImage image = new BufferedImage(_bulbs.getWidth(), _bulbs.getHeight(), BufferedImage.TYPE_INT_RGB);
    _bulbs.paint(image.getGraphics());
    return image.getRGB(_x, _y) & 0xFFFFFF;
  }

  // Both bulbs 100 wide in 222 x 150: the left from x 1 to 101, the tube to 121, the right to 221.
  private static int[] drawn(Bulbs _bulbs) {
    return new int[] { pixel(_bulbs, 3, 75), pixel(_bulbs, 103, 75), pixel(_bulbs, 119, 75), pixel(_bulbs, 219, 75) };
  }

  @Test
  public void mainDrawsTheApparatusFromSystemProperties() {
    setProperties("LeftDiameter", "100", "RightDiameter", "50", "LeftColor", "#FF0000");
    Bulbs.main(new String[0]);
    Frame[] frames = Frame.getFrames();
    Frame frame = frames[frames.length - 1];
    Bulbs bulbs = (Bulbs)frame.getComponent(0);
    int border = (bulbs.getWidth() - 170)/2, y = bulbs.getHeight()/2;
    assertEquals(0xFF0000, pixel(bulbs, border + 50, y));
    assertEquals(RIGHT, pixel(bulbs, border + 145, y));
    // Just inside and just outside the right bulb, 50 wide.
    assertEquals(RIGHT, pixel(bulbs, border + 168, y));
    assertEquals(0, pixel(bulbs, border + 172, y));
    frame.dispose();
  }

  @Test
  public void zeroDiametersAutoSizeToTheWidth() {
    assertArrayEquals(new int[] { LEFT, LEFT, RIGHT, RIGHT }, drawn(standalone(222, 150)));
  }

  @Test
  public void stopcockShowsTheMixtureWhenOpen() {
    Bulbs bulbs = standalone(222, 150);
    bulbs.setStopcockState(true);
    assertArrayEquals(new int[] { MIXTURE, MIXTURE, MIXTURE, MIXTURE }, drawn(bulbs));
    bulbs.setStopcockState(false);
    assertArrayEquals(new int[] { LEFT, LEFT, RIGHT, RIGHT }, drawn(bulbs));
  }

  @Test
  public void setDiametersRebuildsTheGeometryClosed() {
    Bulbs bulbs = standalone(222, 150);
    bulbs.setStopcockState(true);
    bulbs.setDiameters(100, 50);
    // 52 left over: border 26, the left bulb centred at 76, the right one from 146 to 196.
    assertEquals(LEFT, pixel(bulbs, 76, 75));
    assertEquals(RIGHT, pixel(bulbs, 194, 75));
    assertEquals(0, pixel(bulbs, 199, 75));
    assertEquals(0.125, bulbs.getRightVolume(), 1e-12);
    bulbs.setDiameters(0, 0);
    assertEquals(1.0, bulbs.getRightVolume(), 1e-12);
    // A given diameter too wide for the other, auto-sized bulb: both are auto-sized.
    bulbs.setDiameters(250, 0);
    assertEquals(1.0, bulbs.getRightVolume(), 1e-12);
  }

  @Test
  public void colorsAreSetByStringAndByRGB() {
    Bulbs bulbs = standalone(222, 150);
    bulbs.setLeftColor("#102030");
    bulbs.setRightColor(0x40, 0x50, 0x60);
    assertArrayEquals(new int[] { 0x102030, 0x102030, 0x405060, 0x405060 }, drawn(bulbs));
    bulbs.setLeftColor(0x11, 0x22, 0x33);
    bulbs.setRightColor("#445566");
    assertArrayEquals(new int[] { 0x112233, 0x112233, 0x445566, 0x445566 }, drawn(bulbs));
    bulbs.setStopcockState(true);
    bulbs.setMixtureColor("#708090");
    assertEquals(0x708090, pixel(bulbs, 51, 75));
    bulbs.setMixtureColor(0x77, 0x88, 0x99);
    assertEquals(0x778899, pixel(bulbs, 171, 75));
  }

  @Test
  public void volumesFollowTheCubeOfTheDiameterRatio() {
    Bulbs bulbs = standalone(222, 150, "LeftVolume", "2.0", "LeftDiameter", "100", "RightDiameter", "50");
    assertEquals(0.25, bulbs.getRightVolume(), 1e-12);
    assertEquals(2.25, bulbs.getVolume(), 1e-12);
    bulbs.setLeftVolume(4.0);
    assertEquals(0.5, bulbs.getRightVolume(), 1e-12);
    bulbs.setRightVolume(1.0);
    assertEquals(8.0, bulbs.getLeftVolume(), 1e-12);
  }

  @Test
  public void parameterInfoNamesWhatTheHostIsAskedFor() {
    TreeSet<String> asked = new TreeSet<String>(), listed = new TreeSet<String>();
    // In a browser's host the system properties are not read.
    setProperties("LeftColor", "#00FF00", "RightColor", "#0000FF");
    Bulbs bulbs = new Bulbs();
    bulbs.setStub(stub(Map.of("LeftColor", "#FF0000"), asked));
    bulbs.setSize(222, 150);
    bulbs.init();
    bulbs.start();
    for (String[] info : bulbs.getParameterInfo())
      listed.add(info[0]);
    assertEquals(listed, asked);
    // The applet tag's values are drawn, and the ones it lacks take their defaults.
    assertArrayEquals(new int[] { 0xFF0000, 0xFF0000, RIGHT, RIGHT }, drawn(bulbs));
  }

  // The host's AppletStub: it answers getParameter from the applet tag's <param> values.
  private static AppletStub stub(Map<String, String> _params, TreeSet<String> _asked) {
    return (AppletStub)Proxy.newProxyInstance(AppletStub.class.getClassLoader(), new Class<?>[] { AppletStub.class },
        (proxy, method, args) -> {
          if (!method.getName().equals("getParameter"))
            return null;
          _asked.add((String)args[0]);
          return _params.get(args[0]);
        });
  }

  @Test
  public void badParametersFallBack() {
    Bulbs bulbs = standalone(222, 150, "LeftVolume", "abc", "LeftColor", "red", "TubeWidth", "0");
    assertEquals(1.0, bulbs.getLeftVolume(), 1e-12);
    assertArrayEquals(new int[] { LEFT, LEFT, RIGHT, RIGHT }, drawn(bulbs));
    // The tube is 8 wide, from y 71 to 79.
    assertEquals(LEFT, pixel(bulbs, 103, 72));
    assertEquals(0, pixel(bulbs, 103, 70));
  }

  @Test
  public void stopcockThatDoesNotFitResetsTubeAndStopcock() {
    Bulbs bulbs = standalone(222, 150, "TubeWidth", "20", "TubeLength", "40", "StopcockWidth", "50");
    // Back to a tube 20 long and 8 wide, so both bulbs are 100 again.
    assertArrayEquals(new int[] { LEFT, LEFT, RIGHT, RIGHT }, drawn(bulbs));
    assertEquals(0, pixel(bulbs, 103, 68));
  }

  @Test
  public void bulbsTooLargeAreScaledDown() {
    // Too wide: scaled to 202 / 250 of their size, less a pixel, and the tube reset to 20.
    Bulbs bulbs = standalone(222, 400, "LeftDiameter", "150", "RightDiameter", "100", "TubeLength", "30");
    assertEquals(Math.pow(79/120.0, 3), bulbs.getRightVolume(), 1e-12);
    // Too high: scaled by the larger bulb to the height, less a pixel.
    bulbs.setSize(222, 80);
    bulbs.setDiameters(100, 50);
    assertEquals(Math.pow(39/79.0, 3), bulbs.getRightVolume(), 1e-12);
  }

  @Test
  public void badColorsAndVolumesAreIgnored() {
    Bulbs bulbs = standalone(222, 150);
    bulbs.setLeftColor("red");
    bulbs.setLeftColor(256, 0, 0);
    bulbs.setRightColor(0, -1, 0);
    bulbs.setMixtureColor(0, 0, 256);
    bulbs.setStopcockState(true);
    assertEquals(MIXTURE, pixel(bulbs, 51, 75));
    bulbs.setStopcockState(false);
    assertArrayEquals(new int[] { LEFT, LEFT, RIGHT, RIGHT }, drawn(bulbs));
    bulbs.setLeftVolume(0.0);
    bulbs.setRightVolume(-1.0);
    assertEquals(1.0, bulbs.getLeftVolume(), 1e-12);
    assertEquals(1.0, bulbs.getRightVolume(), 1e-12);
  }
}
