/*
 * Collects all output lines of a child process into a Vector on its own thread, echoing each one,
 * so the process can run to completion while the caller is in waitFor. GetComponentPort reads the
 * lines through returnKey.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

class ProcessExecStream2 extends Thread {
    
    InputStream is;
    String type;
    Vector opmnReturn;
    
    ProcessExecStream2( InputStream is, String type ) {
        this.is = is;
        this.type = type;
    }

    public Vector returnKey() throws InterruptedException {
        join();
        return opmnReturn;
    }

    public void run() {
	try {
    	    InputStreamReader isr = new InputStreamReader( is );
    	    BufferedReader br = new BufferedReader( isr );
	    String line = null;
           
            // The Vector is created inside run, so returnKey yields null if the thread was never
            // started.
            opmnReturn = new Vector();
    	    while ( (line = br.readLine()) != null ) {
        	  System.out.println( line );
        	  
                      opmnReturn.addElement(line);
                  
        	}
    	    
	} catch ( IOException ioe ) {
        	// Lines read before the error stay in the Vector, so the caller receives a partial
        	// list.
        	ioe.printStackTrace();  
        	System.out.println(ioe.getMessage());
	}
    }
}
