/*
 * A Swing server window that listens on a fixed port and accepts connections on a background
 * thread, handing each socket and itself to a new WatekKlienta. The phone book, the list model of
 * clients and the log area are shared across connections. dodajKlienta, usunKlienta and
 * wypiszOdebrane may be called from any thread because they defer their updates to the event
 * thread. stopWork closes the listener, which makes accept throw and ends the loop.
 */
import java.awt.BorderLayout;
import java.io.IOException;
import java.net.ServerSocket;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

class Serwer extends JFrame implements Runnable
{
  static final int PORT = 2345;

  PhoneBook pb = new PhoneBook();
  private ServerSocket serwer;
  /**
   * The JList shows each entry through its toString, and this model is changed only on the event
   * thread.
   */
  DefaultListModel<WatekKlienta> klienci = new DefaultListModel<WatekKlienta>();
  JTextArea odebrane = new JTextArea(15, 40);

  Serwer()
  {
    super("Serwer");
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    odebrane.setEditable(false);
    add(new JScrollPane(new JList<WatekKlienta>(klienci)), BorderLayout.WEST);
    add(new JScrollPane(odebrane), BorderLayout.CENTER);
    pack();
    setVisible(true);

    try
    {
      serwer = new ServerSocket(PORT);
      new Thread(this).start();
    }
    catch (IOException e)
    {
      odebrane.append("Nie można otworzyć portu " + PORT + ": " + e + "\n");
    }
  }

  public void run()
  {
    try
    {
      // The loop only leaves when accept throws, for example after stopWork closes the socket.
      while (true)
        new WatekKlienta(this, serwer.accept());
    }
    catch (IOException e)
    {
    }
  }

  void dodajKlienta(WatekKlienta k)
  {
    SwingUtilities.invokeLater(() -> klienci.addElement(k));
  }

  void usunKlienta(WatekKlienta k)
  {
    SwingUtilities.invokeLater(() -> klienci.removeElement(k));
  }

  void wypiszOdebrane(WatekKlienta k, String m)
  {
    SwingUtilities.invokeLater(() -> odebrane.append(k + ": " + m + "\n"));
  }

  void stopWork()
  {
    try
    {
      serwer.close();
    }
    catch (IOException e)
    {
    }
  }
}
