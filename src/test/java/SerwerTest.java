/*
 * Integration tests that run a real Serwer on its fixed port. A raw socket imitates Klient's
 * protocol: the name first, then String commands, each answered by one String. The first test
 * checks replies, saving and loading, the client list, the log, BYE and CLOSE. The second test
 * starts Tester.main and drives Klient windows through Swing events. Each test must set serwer,
 * because @After closes its listener and disposes it so the port is free again.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.EOFException;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Test;

public class SerwerTest
{
  private Serwer serwer;
  private ObjectOutputStream output;
  private ObjectInputStream input;

  @After
  public void zatrzymaj()
  {
    serwer.stopWork();
    serwer.dispose();
  }

  private void polacz(String nazwa) throws Exception
  {
    Socket socket = new Socket("localhost", Serwer.PORT);
    output = new ObjectOutputStream(socket.getOutputStream());
    output.writeObject(nazwa);
    // Created after the name is sent, matching Klient, because this constructor blocks until the
    // server's stream header arrives.
    input = new ObjectInputStream(socket.getInputStream());
  }

  private String wyslij(String m) throws Exception
  {
    output.writeObject(m);
    // Assumes exactly one reply per command; an unanswered command would block here.
    return (String) input.readObject();
  }

  private static void czekaj(BooleanSupplier warunek) throws Exception
  {
    // Polls at most 50 times at 100 ms, about 5 seconds, before the final assertion.
    for (int i = 0; i < 50 && !warunek.getAsBoolean(); i++)
      Thread.sleep(100);
    assertTrue(warunek.getAsBoolean());
  }

  @Test
  public void komendyPrzezPolaczenie() throws Exception
  {
    serwer = new Serwer();
    polacz("Jan");
    assertEquals("OK", wyslij("PUT Ola 123"));
    assertEquals("OK 123", wyslij("GET Ola"));
    assertEquals("OK", wyslij("REPLACE Ola 456"));
    assertEquals("OK Ola", wyslij("LIST"));
    assertEquals("ERROR Niepoprawna liczba parametrów", wyslij("PUT Ola"));

    // Requires a target directory under the working directory; the reply check after SAVE then
    // reads the file back.
    File plik = File.createTempFile("ksiazka", ".pb", new File("target"));
    plik.deleteOnExit();
    assertEquals("OK", wyslij("SAVE " + plik));
    assertEquals("Ola; 456\n", Files.readString(plik.toPath()));
    assertEquals("ERROR Nie można zapisać pliku target", wyslij("SAVE target"));
    assertEquals("ERROR Plik poza folderem serwera", wyslij("LOAD ../" + plik));
    assertEquals("OK", wyslij("DELETE Ola"));
    assertEquals("ERROR Nie można odczytać pliku brak.pb", wyslij("LOAD brak.pb"));
    assertEquals("OK", wyslij("LOAD " + plik));
    assertEquals("OK 456", wyslij("GET Ola"));

    // An empty task run and waited for on the event thread, so that list and log updates already
    // queued by the server have been applied.
    SwingUtilities.invokeAndWait(() -> {});
    assertEquals("[Jan]", serwer.klienci.toString());
    assertTrue(serwer.odebrane.getText().contains("Jan: PUT Ola 123\n"));

    output.writeObject("BYE");
    // After BYE the server closes the connection, so the next read reaches end of stream.
    assertThrows(EOFException.class, () -> input.readObject());
    SwingUtilities.invokeAndWait(() -> {});
    assertEquals("[]", serwer.klienci.toString());

    polacz("Ewa");
    assertEquals("OK CLOSE", wyslij("CLOSE"));
    // CLOSE stops new connections, yet the open connection still answers commands.
    assertThrows(ConnectException.class, () -> new Socket("localhost", Serwer.PORT));
    assertEquals("OK Ola", wyslij("LIST"));
  }

  @Test
  public void testerOtwieraSerwerIKlientow() throws Exception
  {
    Tester.main(new String[0]);
    Klient ewa = null, adam = null;
    // Tester's windows are found among visible frames by type and by title.
    for (Frame f : Frame.getFrames())
      if (f.isVisible())
      {
        if (f instanceof Serwer)
          serwer = (Serwer) f;
        else if (f.getTitle().equals("Ewa"))
          ewa = (Klient) f;
        else if (f.getTitle().equals("Adam"))
          adam = (Klient) f;
      }
    czekaj(() -> serwer.klienci.getSize() == 2);

    Klient k = ewa;
    // Posting the action event on the event thread runs Klient.wyslij as if Enter had been
    // pressed.
    SwingUtilities.invokeAndWait(() -> { k.komenda.setText("LIST"); k.komenda.postActionEvent(); });
    czekaj(() -> k.odpowiedzi.getText().equals("OK\n"));

    // WINDOW_CLOSING runs Klient.zakoncz, which sends BYE, so the server should then list only
    // Ewa.
    adam.dispatchEvent(new WindowEvent(adam, WindowEvent.WINDOW_CLOSING));
    czekaj(() -> serwer.klienci.toString().equals("[Ewa]"));
  }
}
