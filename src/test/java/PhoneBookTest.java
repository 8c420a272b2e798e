/*
 * JUnit tests for PhoneBook that check the exact error strings for a duplicate PUT and for GET,
 * REPLACE and DELETE of a missing name. They also run the demo main and check its console output,
 * captured by redirecting System.out.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class PhoneBookTest
{
  @Test
  public void bledyKsiazki()
  {
    PhoneBook pb = new PhoneBook();
    pb.PUT("Ola", "123");
    assertEquals("ERROR Do podanego imienia został już przypisany numer 123", pb.PUT("Ola", "456"));
    assertEquals("ERROR Brak osoby o podanym imieniu w książce telefonicznej", pb.GET("Jan"));
    assertEquals("ERROR Brak kontatku o podanym imieniu", pb.REPLACE("Jan", "1"));
    assertEquals("ERROR Brak kontaktu o imieniu Jan", pb.DELETE("Jan"));
  }

  @Test
  public void demoCzytaPb1() throws Exception
  {
    PrintStream stare = System.out;
    ByteArrayOutputStream wyjscie = new ByteArrayOutputStream();
    // Autoflush plus the same UTF-8 charset on both sides lets the captured bytes be decoded
    // correctly below.
    System.setOut(new PrintStream(wyjscie, true, "UTF-8"));
    try
    {
      PhoneBook.main(new String[0]);
    }
    finally
    {
      // Restored in finally so later output is not lost if main throws.
      System.setOut(stare);
    }
    // The expected text uses "\n", so the demo output must separate lines with "\n".
    assertTrue(wyjscie.toString("UTF-8").contains("LAD: OK\nLST: OK"));
    assertTrue(wyjscie.toString("UTF-8").contains("GET: OK 600100200"));
  }
}
