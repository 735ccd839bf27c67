/*
 * Reads only the first line of a child process's output on a separate thread and echoes it;
 * returnKey joins the thread and hands that line back.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class ProcessExecStream1 extends Thread {

    InputStream is;
    String type;
    String jaznReturn;
    
    ProcessExecStream1( InputStream is, String type ) {
        this.is = is;
        this.type = type;
    }

    /**
     * Returns null if the process printed nothing.
     */
    public String returnKey() throws InterruptedException {
        join();
        return jaznReturn;
    }

    public void run() {
	try {
    	    InputStreamReader isr = new InputStreamReader( is );
    	    BufferedReader br = new BufferedReader( isr );
            // only the first output line is kept
            jaznReturn = br.readLine();
            System.out.println( jaznReturn );
    	    
	} catch ( IOException ioe ) {
        	ioe.printStackTrace();  
        	System.out.println(ioe.getMessage());
	}
    }
}
