/*
 * Looks up one port of a named component instance by running the control tool under
 * oracleHome/opmn/bin and parsing its status listing. performQuery, or main from the command line,
 * builds the command and reads the tool's output on a ProcessExecStream2 thread. getComponent
 * takes those lines and keeps the port list of the row whose process type ends in the instance
 * name. getPort then cuts the value for the requested port type out of that list. The reader
 * thread is started before waitFor and joined through returnKey before the lines are used.
 */
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class GetComponentPort implements OiilQuery {

    /**
     * Returns the port as a String, where the literal text "null" means the port type was not
     * found. Any failure while running or parsing is printed and rethrown as OiilQueryException.
     */
    public Object performQuery(Vector args) throws OiilQueryException {

        String oracleHome = (String)retItem(args,"oracleHome");       
        String comp = (String)retItem(args,"iascomponent");
        String instanceName = (String)retItem(args,"instancename");
        String portType = (String)retItem(args,"porttype");
        String compKey = "";
        String oPath = System.getProperty("path.separator");
        String os = "";
     
        // A ':' path separator is taken as a Unix-style platform, where the tool has no .exe
        // suffix; any other separator selects the .exe name.
        if(oPath.equals(":"))
           os  = oracleHome+"/opmn/bin/opmnctl";
        else
          os  = oracleHome+"/opmn/bin/opmnctl.exe";

        oPath = System.getProperty("file.separator");
        // The path is written with '/' and converted here to the platform's file separator, for
        // example to '\' where that is the separator.
        os = os.replace('/',oPath.charAt(0));
        String opString = os+ " status -l ias-component="+comp+" -noheaders";
        try { 
          Vector opmnReturn = null;
          Process proc = Runtime.getRuntime().exec( opString );
          ProcessExecStream2 pes = new ProcessExecStream2( proc.getInputStream(), "OUTPUT" );
          pes.start();
          proc.waitFor();
          opmnReturn = pes.returnKey();
          compKey     = getComponent(opmnReturn,instanceName,portType);
         
        } catch ( Exception exp ) {
           System.out.println( exp );
           throw new OiilQueryException();
        }
        return compKey;
    }



    /**
     * Finds key with OiixVectorOps.vectIndexOf and returns the wrapped value of the
     * OiilActionInputElement at that index, or null when the index is -1.
     */
    Object retItem(Vector lc, String key) {
       
        int itemIdx = OiixVectorOps.vectIndexOf( lc, key );
        if ( itemIdx == -1 )
           return null;

       
        OiilActionInputElement elt 
             = ( OiilActionInputElement )lc.elementAt( itemIdx );
        
        return elt.getObject();
    }

    public static String getComponent(Vector opmnReturn, String instanceName, String portType){

        String compStr = "";
        Vector processTypes = new Vector();
        Vector ports = new Vector();
        
        for ( int i = 0; i < opmnReturn.size(); i++ ) {
    	    compStr = opmnReturn.elementAt(i).toString();
	    
            // Only lines with a '|' after position 0 count as rows. The process type is the text
            // between the first two bars, and the port list is the text after the last bar.
            if( compStr.indexOf("|") > 0  ) {
                    int ix1 = compStr.indexOf("|");
                    int ix2 = compStr.indexOf("|",ix1+1);
                    int ix3 = compStr.lastIndexOf("|");
                    processTypes.addElement(compStr.substring(ix1+1,ix2).trim());
                    ports.addElement(compStr.substring(ix3+1).trim());
              
            }
        }

        String processType = "", portStr = "";
        for ( int ji=0; ji < processTypes.size(); ji++ ) {
            
                processType = processTypes.elementAt(ji).toString();
                int p1    = processType.indexOf(":");
                String part1  = processType.substring(p1+1);
                
                // The instance is the part of the process type after its first ':', or the whole
                // string if it has none. If several rows match, the last one wins; with no match
                // portStr stays empty and getPort returns "null".
                if (part1.equals(instanceName)){
                   portStr     = ports.elementAt(ji).toString();
                   System.out.println("COMPS : "+part1+"..."+portStr);    
                }
        }

        String port = getPort(portStr, portType);
        System.out.println("Port "+port);
        return port;
     
        

    }

   /**
    * Returns the text after "portType:" up to the next comma or the end of the string. With port
    * "http:7777,ajp:12501" and portType "ajp", portStart is 10 and posDel is 4, and no comma
    * follows index 14, so the result is "12501". With "http" the result is "7777".
    */
   public static String getPort(String port, String portType){
     
       String RetPort = "null";
       String PortType = portType+":";
       int portStart = port.indexOf(PortType);
       int posDel = 0; 
       if(portStart>=0){
           posDel = portType.length()+1;
           if(port.indexOf(",",portStart+posDel)>0)
           RetPort  = port.substring(portStart+posDel,port.indexOf(",",portStart+posDel));
           else
           RetPort   = port.substring(portStart+posDel);
       }
       return RetPort;
   }

   /**
    * Expects oracleHome, component, instance name and port type as its four arguments, and only
    * prints the port found.
    */
   public static void main(String[] args){
        String oracleHome = "";
        String oPath = "";
        String os = "";
           
        String comp = "";
        String instanceName = "";
        String portType = "";
        
        oracleHome = args[0];
        comp = args[1];
        instanceName = args[2];
        portType = args[3];  

        oPath = System.getProperty("path.separator");
        
        if(oPath.equals(":"))
             os  = oracleHome+"/opmn/bin/opmnctl";
            else
               os  = oracleHome+"/opmn/bin/opmnctl.exe";

        oPath = System.getProperty("file.separator");
        os = os.replace('/',oPath.charAt(0));
        String opString = os+ " status -l ias-component="+comp+" -noheaders";
       
        try { 
          
          Vector opmnReturn = null;
          Process proc = Runtime.getRuntime().exec( opString );
          ProcessExecStream2 pes = new ProcessExecStream2( proc.getInputStream(), "OUTPUT" );
          pes.start();
          proc.waitFor();
          opmnReturn = pes.returnKey();
          getComponent(opmnReturn,instanceName,portType);
         
        } catch ( Exception exp ) {
           System.out.println( exp );
        }
 }

}
