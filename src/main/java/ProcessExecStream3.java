/*
 * Reads a child process's output on its own thread, echoing every line and keeping only the last
 * one, which returnKey returns after joining the thread.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class ProcessExecStream3 extends Thread {
    
    InputStream is;
    String type;
    String opmnReturn;
    
    ProcessExecStream3( InputStream is, String type ) {
        this.is = is;
        this.type = type;
    }

    public String returnKey() throws InterruptedException {
        join();
        return opmnReturn;
    }

    public void run() {
	try {
    	    InputStreamReader isr = new InputStreamReader( is );
    	    BufferedReader br = new BufferedReader( isr );
	    String line = null;
    	    while ( (line = br.readLine()) != null ) {
        	  System.out.println( line );
                 // Each line overwrites the previous one; with no output the field stays null.
                 opmnReturn = line;
        	}
    	    
	} catch ( IOException ioe ) {
        	ioe.printStackTrace();  
        	System.out.println(ioe.getMessage());
	}
    }
}
