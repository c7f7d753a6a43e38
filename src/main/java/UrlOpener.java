/**
 * A Runnable that passes GameCanvas.statusText to platformRequest, swallowing any exception it
 * throws.
 */
final class UrlOpener
  implements Runnable
{
  public final void run()
  {
    try
    {
      GloftRF14.instance.platformRequest(GameCanvas.statusText);
    }
    catch (Exception e) {}
  }
}
