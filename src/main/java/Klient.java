/*
 * A Swing client window that connects to the local server on Serwer.PORT, sends its title as the
 * first serialized object and then sends each line typed into the text field as a String. A
 * background thread, started from the constructor once the connection is open, reads String
 * replies and appends them to the text area on the event thread. Closing the window sends "BYE"
 * and closes the socket, which ends the reader loop through its exception.
 */
import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class Klient extends JFrame implements Runnable
{
  /**
   * Stays null when the connection fails, so later sends end in an exception that the catch blocks
   * absorb.
   */
  private Socket socket;
  private ObjectOutputStream output;
  JTextField komenda = new JTextField(30);
  JTextArea odpowiedzi = new JTextArea(10, 30);

  Klient(String nazwa)
  {
    super(nazwa);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    odpowiedzi.setEditable(false);
    add(komenda, BorderLayout.NORTH);
    add(new JScrollPane(odpowiedzi), BorderLayout.CENTER);
    komenda.addActionListener(e -> wyslij());
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        zakoncz();
      }
    });
    pack();
    setVisible(true);

    try
    {
      socket = new Socket("localhost", Serwer.PORT);
      // The output stream, and with it the stream header, goes out before the reader thread builds
      // its ObjectInputStream, whose constructor blocks until the server's header arrives.
      output = new ObjectOutputStream(socket.getOutputStream());
      output.writeObject(nazwa);
      // The reader starts only after connecting succeeds, so run never sees a null socket.
      new Thread(this).start();
    }
    catch (IOException e)
    {
      odpowiedzi.append("Brak połączenia z serwerem: " + e + "\n");
    }
  }

  private void wyslij()
  {
    try
    {
      output.writeObject(komenda.getText());
      komenda.setText("");
    }
    catch (Exception e)
    {
      odpowiedzi.append("Nie wysłano: " + e + "\n");
    }
  }

  private void zakoncz()
  {
    try
    {
      output.writeObject("BYE");
      socket.close();
    }
    catch (Exception e)
    {
    }
  }

  public void run()
  {
    try
    {
      ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
      while (true)
      {
        // The loop ends only by exception, such as end of stream or a closed socket, and that
        // exception is dropped silently.
        String m = (String) input.readObject();
        SwingUtilities.invokeLater(() -> odpowiedzi.append(m + "\n"));
      }
    }
    catch (Exception e)
    {
    }
  }
}
