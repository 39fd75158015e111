/*
 * Holds delayed messages in one static queue. sendMessage appends a message, and each tickMessages
 * call counts every waiting message's delay down by one. A message whose delay has reached 0 is
 * placed into its layer's single pendingMessage slot and removed from the queue.
 */
import java.util.Vector;

public class MessagePool
{

	public int messageId ;
	public Message pendingMessage ;
	
	private static Vector messagePool = new Vector(32) ;
	
	/** Queues a message for its receiver (layer), delivered by tickMessages once its delay reaches 0. */
	public static void sendMessage(Message message)
	{
		messagePool.addElement(message);
	}
	
	public static void tickMessages()
	{
		// Walking backwards lets removeElementAt(i) shift only the elements already visited.
		for (int i=messagePool.size()-1  ;  i>=0  ; i--  )
		{
            // A message with delay 2 is decremented to 1 on the first call and to 0 on the second,
            // and is delivered on the third.
            if( ((Message)messagePool.elementAt(i)).delay <= 0  )
            {
            
              // A layer holds one message at a time. If its slot is still taken, the new message
              // is dropped after a warning and not retried.
              if( ((Message)messagePool.elementAt(i)).layer.pendingMessage ==null  )
			  {
				  ((Message)messagePool.elementAt(i)).layer.pendingMessage = ((Message)messagePool.elementAt(i));
			  }
				else
				{
				System.out.println("Wanning! failed to Send Mssage : Unit MsgPool full !");	
				}
              messagePool.removeElementAt(i);
              }
           else
                {
                ((Message)messagePool.elementAt(i)).delay--;
                }
		}
	}
	
	
}
