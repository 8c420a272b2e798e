/*
 * Serves one connected socket on its own thread, started from the constructor. It reads a name
 * string, registers with the Serwer through dodajKlienta, then loops reading command strings,
 * passing them to the Serwer's pb and writing back the string reply. A deserialization filter
 * limits input to String objects, and LOAD and SAVE accept only paths inside the working
 * directory. The loop ends on BYE or on any exception, after which the socket is closed and
 * usunKlienta is called.
 */
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

class WatekKlienta implements Runnable
{
  private Socket        socket;
  private ObjectOutputStream output;
  private ObjectInputStream input;
  private String        nazwa;
  private Serwer         okno;

  WatekKlienta(Serwer os, Socket s) throws IOException
  {
    okno = os;
    socket = s;

    Thread t = new Thread(this);
    t.start();
  }

  public String getNazwa()
  {
    return nazwa;
  }

  public ObjectOutputStream getOutput()
  {
    return output;
  }

  public String toString()
  {
    return nazwa;
  }

  private static boolean wFolderze(String plik) throws IOException
  {
    // Canonical forms resolve ".." and symbolic links before the element-wise prefix test, so
    // "../x" fails while "sub/pb1.pb" passes.
    return new File(plik).getCanonicalFile().toPath().startsWith(new File("").getCanonicalFile().toPath());
  }

  public void run()
  {
	String[] cmd = {"cmd","par1","par2"};
    try
    {
      // The output stream is created first, so its header goes out before the ObjectInputStream
      // constructor blocks reading the peer's header.
      output = new ObjectOutputStream(socket.getOutputStream());
      input = new ObjectInputStream(socket.getInputStream());
      // Set before the first readObject, so every class other than String is rejected and the
      // casts below only see strings.
      input.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));

      // The first object is the client's name, read before registration so getNazwa and toString
      // already return it when dodajKlienta runs.
      nazwa = (String) input.readObject();
      okno.dodajKlienta(this);

      String m;
      
      while (true)
      {
	m = (String) input.readObject();
	okno.wypiszOdebrane(this, m);
	// At most three parts keeps spaces in the number: "PUT Ala 12 34" gives number "12 34", while
	// "GET Ala x" has three parts and is rejected.
	cmd = m.split(" ",3);
	System.out.println(this.toString());
	if (cmd[0].equals("LOAD"))
	{
		if (cmd.length != 2)
			output.writeObject("ERROR Niepoprawna liczba parametrów");		
		else if (!wFolderze(cmd[1]))
			output.writeObject("ERROR Plik poza folderem serwera");
		else
			output.writeObject(okno.pb.LOAD(cmd[1]));
	}
	else if (cmd[0].equals("SAVE"))
	{
		if (cmd.length != 2)
			output.writeObject("ERROR Niepoprawna liczba parametrów");		
		else if (!wFolderze(cmd[1]))
			output.writeObject("ERROR Plik poza folderem serwera");
		else
			output.writeObject(okno.pb.SAVE(cmd[1]));
	}
	else if (cmd[0].equals("GET"))
	{
		if (cmd.length != 2)
			output.writeObject("ERROR Niepoprawna liczba parametrów");		
		else
			output.writeObject(okno.pb.GET(cmd[1]));
	}
	else if (cmd[0].equals("PUT"))
	{
		if (cmd.length != 3)
			output.writeObject("ERROR Niepoprawna liczba parametrów");		
		else
			output.writeObject(okno.pb.PUT(cmd[1],cmd[2]));
	}
	else if (cmd[0].equals("REPLACE"))
	{
		if (cmd.length != 3)
			output.writeObject("ERROR Niepoprawna liczba parametrów");		
		else
			output.writeObject(okno.pb.REPLACE(cmd[1],cmd[2]));
	}
	else if (cmd[0].equals("DELETE"))
	{
		if (cmd.length != 2)
			output.writeObject("ERROR Niepoprawna liczba parametrów");		
		else
			output.writeObject(okno.pb.DELETE(cmd[1]));
	}
	else if (cmd[0].equals("LIST"))
	{
			// Extra parameters are ignored here.
			output.writeObject(okno.pb.LIST());
	}
	else if (cmd[0].equals("CLOSE"))
	{
			
			okno.stopWork();
			output.writeObject("OK CLOSE");		
	}
	else if (cmd[0].equals("BYE"))
	{
	  // Deregisters, closes both streams and the socket, then leaves the loop.
	  okno.usunKlienta(this);
	  input.close();
	  output.close();
	  socket.close();
	  socket = null;
	  break;
	}

      }

    }
    catch (Exception e)
    {
      try
      {
        // Any failure, such as a dropped connection or a rejected class, ends the session by
        // closing the socket.
        socket.close();
      }
      catch (IOException ex)
      {
      }
    }
    
    okno.usunKlienta(this);

  }

}
