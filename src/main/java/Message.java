/**
 * Holds a MessagePool and an int delay; until assigned they are null and 0.
 */
public class Message {

  public MessagePool layer;

  public int delay;

}
