/*
 * Entry point of the MIDlet. The constructor publishes itself through the static instance field.
 * startApp builds the single GameCanvas only on its first call, sizes it 480 by 320, shows it and
 * starts a thread on it. destroyApp clears the display and drops the canvas reference.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GloftRF14
  extends MIDlet
{
  private static long launchCount = 1161981756646125696L;
  static GloftRF14 instance;
  private static GameCanvas canvas;
  
  public GloftRF14()
  {
    instance = this;
    launchCount += 1L;
  }
  
  public void startApp()
  {
    if (canvas == null)
    {
      canvas = new GameCanvas();
      CanvasSetup.setup(this, canvas, 480, 320);
      Display.getDisplay(this).setCurrent(canvas);
      try
      {
        // When GL-BRAND is undefined, getAppProperty returns null, so trim throws and hasBoss
        // keeps its previous value.
        GameCanvas.hasBoss = instance.getAppProperty("GL-BRAND").trim().equals("1");
      }
      catch (Exception e)
      {
        if (GameCanvas.bulletName == "") {
          GameCanvas.bulletName = "http://rf12.portal.example/p/";
        }
      }
      new Thread(canvas).start();
    }
  }
  
  public void pauseApp()
  {
    notifyPaused();
  }
  
  public void destroyApp(boolean cleanup)
  {
    Display.getDisplay(this).setCurrent(null);
    notifyDestroyed();
    canvas = null;
  }
}
