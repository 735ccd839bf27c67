/*
 * Runs the control tool under oracleHome/opmn/bin with "status -port" and returns the last line it
 * prints. performQuery reads oracleHome from the installer arguments and builds the
 * platform-specific path. It reads the output on a ProcessExecStream3 thread and joins that thread
 * through returnKey after waitFor.
 */
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class GetOPMNPort implements OiilQuery {

    /**
     * Returns the tool's last output line unchanged, or null if the tool printed nothing. Failures
     * are printed and rethrown as OiilQueryException.
     */
    public Object performQuery(Vector args) throws OiilQueryException {

        String oracleHome = (String)retItem(args,"oracleHome");
        String compKey = "";

        String oPath = System.getProperty("path.separator");
        String os = "";
     
        // The .exe suffix is used unless the path separator is ':'.
        if(oPath.equals(":"))
           os  = oracleHome+"/opmn/bin/opmnctl";
        else
          os  = oracleHome+"/opmn/bin/opmnctl.exe";

        oPath = System.getProperty("file.separator");
        os = os.replace('/',oPath.charAt(0));
        String opString = os+ " status -port";
        try { 
          
          Process proc = Runtime.getRuntime().exec( opString );
          ProcessExecStream3 pes = new ProcessExecStream3( proc.getInputStream(), "OUTPUT" );
          pes.start();
          proc.waitFor();
          compKey = pes.returnKey();
         
         
        } catch ( Exception exp ) {
           System.out.println( exp );
           throw new OiilQueryException();
        }
        return compKey;
    }



    Object retItem(Vector lc, String key) {
       
        int itemIdx = OiixVectorOps.vectIndexOf( lc, key );
        if ( itemIdx == -1 )
           return null;

       
        OiilActionInputElement elt 
             = ( OiilActionInputElement )lc.elementAt( itemIdx );
        
        return elt.getObject();
    }

   
    /**
     * Takes oracleHome as its only argument; the result is seen only through the reader thread
     * echoing each line.
     */
    public static void main(String[] args){
        String oracleHome = "";
        String oPath = "";
        String os = "";
           
        oracleHome = args[0];
        
        oPath = System.getProperty("path.separator");
        
        if(oPath.equals(":"))
             os  = oracleHome+"/opmn/bin/opmnctl";
        else
            os  = oracleHome+"/opmn/bin/opmnctl.exe";

        oPath = System.getProperty("file.separator");
        os = os.replace('/',oPath.charAt(0));
        String opString = os+ " status -port";
       
        try { 
          
          Process proc = Runtime.getRuntime().exec( opString );
          ProcessExecStream3 pes = new ProcessExecStream3( proc.getInputStream(), "OUTPUT" );
          pes.start();
          proc.waitFor();
          pes.returnKey();
         
         
        } catch ( Exception exp ) {
           System.out.println( exp );
        }
 }

    
}
