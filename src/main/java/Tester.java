/**
 * Starts a Serwer, pauses one second, then creates two Klient instances.
 */
class Tester
{
  public static void main(String[] args)
  {
    new Serwer();

    try
    {
      Thread.sleep(1000);
    }
    catch (Exception e)
    {
    }

    new Klient("Ewa");
    new Klient("Adam");
  }
}
