/*
 * MIDlet that creates one MainCanvas and shows it from begin. On exit it stops sound, drops the
 * canvas, runs gc and quits.
 */
import app.rng.GameMidlet;

public class JDoggyPome extends GameMidlet 
{
    private static MainCanvas m_MainCanvas;

    public JDoggyPome()
    {
        m_MainCanvas = new MainCanvas();
    }

    public final void exit()
    {
        MainCanvas.stopSound();
        m_MainCanvas = null;
        System.gc();
        super.quit();
    }
    
    public final void begin()
    {
        GameMidlet.display.setCurrent(m_MainCanvas);
    }

}
