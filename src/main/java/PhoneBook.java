/*
 * Keeps a name-to-number map and exposes text-command operations that each return a reply string
 * beginning with "OK" or "ERROR". LOAD merges "name; number" lines from a file into the map, and
 * SAVE writes every entry back in that form. GET, PUT, REPLACE and DELETE act on one entry each
 * through the map's atomic calls. The map is the only shared state, so one instance can serve
 * several threads, and main runs a fixed sequence of calls and prints each reply.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneBook
{

    /**
     * Holds every entry. ConcurrentHashMap rejects null keys and values, and its per-key atomic
     * calls let PUT, REPLACE and DELETE decide success without a separate check step.
     */
    private ConcurrentHashMap<String, String> phoneBook = new ConcurrentHashMap<String, String>();

   
    public PhoneBook()
    {
    }

    /**
     * Adds entries without clearing the map first, so a name already present takes the file's
     * number and names absent from the file stay.
     */
    public String LOAD(String nazwa_pliku)
    {
    	try
    	{
    		FileReader fstream = new FileReader(nazwa_pliku);
    		BufferedReader in = new BufferedReader(fstream); 
    		String line = "";
    		String[] items = {"",""}; 
    		while ((line = in.readLine()) != null)
    		{
           		// Splits only at the first "; ", so "Ala; 12; 34" gives name "Ala" and number "12;
           		// 34"; a line without the separator yields one item and is skipped.
           		items = line.split("; ",2); 
           		if (items.length == 2)
           			phoneBook.put(items[0], items[1]);
    		}
    		in.close();	
    		return "OK";
    	}
    	catch (IOException e){ //Catch exception if any
			  e.printStackTrace();
		}
        return "ERROR Nie można odczytać pliku " + nazwa_pliku;
    }
    public String SAVE(String nazwa_pliku)
    {
    	Enumeration<String> keys = phoneBook.keys();
    	List<String> list = Collections.list(keys);
		// Sorting the key snapshot orders the file by the names' natural String order, so saving
		// the same map twice gives the same file.
		Collections.sort(list);
		
    	try
    	{
    		FileWriter fstream = new FileWriter(nazwa_pliku);
    		BufferedWriter out = new BufferedWriter(fstream);
    		for(String name: list)
    		{
    			// Uses the same "; " separator that LOAD splits on, so a saved file loads back to
    			// the same entries.
    			out.write(name + "; " + phoneBook.get(name));
    			out.newLine();
    		} 
    		out.close();     		
    		return "OK";
    	}
    	catch (IOException e){ //Catch exception if any
			  e.printStackTrace();
		}
        return "ERROR Nie można zapisać pliku " + nazwa_pliku;
    }


    public String GET(String imie)
    {
        String numer = phoneBook.get(imie);
        if (numer == null)
		    return "ERROR Brak osoby o podanym imieniu w książce telefonicznej";
		else
			return "OK " + numer;
    }

    public String PUT(String imie, String numer)
    {
    	// putIfAbsent returns null only when the name was new, so an existing number is never
    	// overwritten; PUT MAREK 457 after PUT MAREK 456 returns an error naming 456.
    	String previousNumber = phoneBook.putIfAbsent(imie, numer);
    	if (previousNumber == null)
    	{
        	return "OK";
        }	
    	else
    		return "ERROR Do podanego imienia został już przypisany numer " + previousNumber;
    }

    public String REPLACE(String imie, String numer)
    {
    	// replace stores the number only if the name already exists and returns the old number;
    	// null means nothing was stored.
    	String previousNumber = phoneBook.replace(imie, numer);
    	if (previousNumber != null)
    		return "OK";
    	else
    		return "ERROR Brak kontatku o podanym imieniu";
    }    

    public String DELETE(String name)
    {
        String number = phoneBook.remove(name);
        if (number != null)
        	return "OK";
        else
        	return "ERROR Brak kontaktu o imieniu " + name;       
    }   
    
    public String LIST()
    {
    	Enumeration<String> list = phoneBook.keys();
    	String response = "OK";
    	// Names follow the map's iteration order, not sorted, each after one space; an empty book
    	// gives just "OK".
    	List<String> names = Collections.list(list);
		for(String name: names)
		{
			response += " " + name;
		}
    	return response;
    }   
    
    public static void main(String[] args)
    {
		PhoneBook pb = new PhoneBook();
		System.out.println("PUT: " + pb.PUT("MAREK","456"));
		System.out.println("GET: " + pb.GET("MAREK"));
		System.out.println("PUT: " + pb.PUT("DAREK","456"));
		System.out.println("GET: " + pb.GET("DAREK"));
		System.out.println("PUT: " + pb.PUT("MAREK","457"));
		System.out.println("GET: " + pb.GET("MAREK"));
		System.out.println("GET: " + pb.GET("JANEK"));
		System.out.println("REP: " + pb.REPLACE("MAREK","457"));
		System.out.println("GET: " + pb.GET("MAREK"));
		System.out.println("PUT: " + pb.PUT("JANEK","112"));
		System.out.println("LST: " + pb.LIST());
		System.out.println("LAD: " + pb.LOAD("pb1.pb"));
		System.out.println("LST: " + pb.LIST());
		System.out.println("GET: " + pb.GET("MARYNARZ"));
		System.out.println("GET: " + pb.GET("JANEK"));
		System.out.println("GET: " + pb.GET("MAREK"));
		System.out.println("GET: " + pb.GET("OLEK"));
	}
}
