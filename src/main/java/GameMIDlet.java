/*
 * Runs the game: the constructor shows a MainCanvas and starts a thread whose loop ticks it about
 * every frameDelay milliseconds until stopped is set or an exception escapes, then ends the
 * MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet implements Runnable {

 public static GameMIDlet instance=null;
 public static boolean stopped=false;
 public static MainCanvas canvas;
 public Thread thread;
 public static int frameDelay=100;

 public GameMIDlet()
 {
  instance=this;
  canvas = new MainCanvas();
  Display.getDisplay(this).setCurrent(canvas);

  thread = new Thread(this);
  thread.start();
 }

 public final void startApp(){

 }

 public final void pauseApp() {

 }

 public final void destroyApp(boolean unconditional){
  notifyDestroyed();
 }

 public final void run(){
  try {
   // This is the main application loop
   while(!stopped){
        long frameStart=System.currentTimeMillis(); // start of this frame
          if(canvas!=null){
            canvas.tick();
          }

          // With frameDelay 100 and a 30 ms tick it sleeps 70 ms; a tick of 100 ms or more skips
          // the sleep.
          long headroom=frameDelay-(System.currentTimeMillis()-frameStart);
          if(headroom>0){
            Thread.sleep(headroom);
          }
   }

  } catch (Exception e){e.printStackTrace();}
  destroyApp(true);
 }
}
