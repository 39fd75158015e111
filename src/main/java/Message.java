/**
 * Holds a MessagePool and an int index; until assigned they are null and 0.
 */
public class Message {

  public MessagePool layer;

  public int index;

}
