/*
 * Lists the live components of a given type by running the control tool's status command with a
 * fixed column format and parsing the bar-separated rows. performQuery takes oracleHome and
 * containerType from the installer arguments and reads the tool's output on a ProcessExecStream
 * thread. It passes those lines to getComponent, which returns one "component^processType^ports"
 * key per matching row. main does the same from the command line and only prints the keys.
 */
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class GetJ2EEComponents implements OiilQuery {

    /**
     * Returns a String[] of keys, which is empty when no row matches. Exceptions while running the
     * tool are printed and rethrown as OiilQueryException.
     */
    public Object performQuery(Vector args) throws OiilQueryException {

        String oracleHome = (String)retItem(args,"oracleHome");
        String containerType = (String)retItem(args,"containerType");       
        String[] compKeys = new String[0];

        String oPath = System.getProperty("path.separator");
        String os = "";
     
        if(oPath.equals(":"))
           os  = oracleHome+"/opmn/bin/opmnctl";
        else
          os  = oracleHome+"/opmn/bin/opmnctl.exe";

        oPath = System.getProperty("file.separator");
        os = os.replace('/',oPath.charAt(0));
        // getComponent reads fields by bar position, so it depends on the column order this format
        // string produces.
        String opString = os+ " status -noheaders -fmt %cmp50%prt18%pid7R%sta8%uid10R%mem8R%utm9R%por";
        try { 
          Vector opmnReturn = new Vector();
          Process proc = Runtime.getRuntime().exec( opString );
          ProcessExecStream pes = new ProcessExecStream( proc.getInputStream(), "OUTPUT" );
          pes.start();
          proc.waitFor();
          opmnReturn = pes.returnKey();
          compKeys     = getComponent(opmnReturn, containerType);
        } catch ( Exception exp ) {
           System.out.println( exp );
           throw new OiilQueryException();
        }
        return compKeys;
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
     * Each row with a '|' after position 0 is split at its first four bars and at its last one.
     * Field 0 is the component, field 1 the process type, field 3 the status, and the text after
     * the last bar is the port list.
     */
    public static String[] getComponent(Vector opmnReturn, String cType){

        String matchType = cType;
        String compStr = "";
        Vector components = new Vector();
        Vector processTypes = new Vector();
        Vector ports = new Vector();

        for ( int i = 0; i < opmnReturn.size(); i++ ) {
    	    compStr = opmnReturn.elementAt(i).toString();
            if( compStr.indexOf("|") > 0  ) {
                int ix1 = compStr.indexOf("|");
                int ix2 = compStr.indexOf("|",ix1+1);
                int ix3 = compStr.indexOf("|",ix2+1);
                int ix4 = compStr.indexOf("|",ix3+1);
                int ix5 = compStr.lastIndexOf("|");

                String component  = compStr.substring(0,ix1).trim() ;
                String status  = compStr.substring(ix3+1,ix4).trim();
                
                // "ALL" matches every component
                if ( cType.equalsIgnoreCase("ALL") )
                     matchType = component;
               
                // A row is kept only if its component starts with matchType (case-sensitive) and
                // its status is exactly "Alive". With "ALL", matchType is the component itself, so
                // the prefix test always passes.
                if((component.indexOf(matchType)==0) && status.equals("Alive")){
                    
                        components.addElement(compStr.substring(0,ix1).trim()) ;
                        processTypes.addElement(compStr.substring(ix1+1,ix2).trim());
                        ports.addElement(compStr.substring(ix5+1).trim());
                 }
            }
        }
        
     
        int compPortIndex = 0;
        String component = "";
        // The three vectors grow together, so index ji addresses the same row in each of them and
        // compPortIndex always equals ji.
        String[] compKeys     = new String[components.size()];
        String processType = "", portStr = "";
        for ( int ji=0; ji < processTypes.size(); ji++ ) {
            
                processType = processTypes.elementAt(ji).toString();
                component = components.elementAt(ji).toString();
                portStr     = ports.elementAt(ji).toString();
                // Both names are cut after their first ':'. For example, component "A:x", process
                // type "B:y" and ports "p:1" give the key "x^y^p:1".
                int p1    = processType.indexOf(":");
                int p2    = component.indexOf(":");

                String part1  = processType.substring(p1+1);
                String part2  = component.substring(p2+1);
                
                System.out.println("COMPS : "+part2+":"+part1+":"+portStr);
                
                compKeys[compPortIndex] = part2+"^"+part1+"^"+portStr;
                compPortIndex++;
        }
        
       return compKeys;
    }

    /**
     * Takes the container type first and oracleHome second, the reverse of the order used by
     * GetComponentPort.main.
     */
    public static void main(String[] args){
           
        String cType    = "";
        String oPath = "";
        String os = "";
        String oracleHome = "";           
      
      
        cType    = args[0];
        oracleHome = args[1];
        
        oPath = System.getProperty("path.separator");
        String opString = "";
        if(oPath.equals(":"))
             opString  = oracleHome+"/opmn/bin/opmnctl";
            else
            opString  = oracleHome+"/opmn/bin/opmnctl.exe";

          
           oPath = System.getProperty("file.separator");
           opString = opString.replace('/',oPath.charAt(0));
            String status = opString+ " status -noheaders -fmt %cmp50%prt18%pid7R%sta8%uid10R%mem8R%utm9R%por";
         
            try { 
          
             Vector opmnReturn = new Vector();
             Process proc = Runtime.getRuntime().exec( status );
             ProcessExecStream pes = new ProcessExecStream( proc.getInputStream(), "OUTPUT" );
             pes.start();
             proc.waitFor();
             opmnReturn = pes.returnKey();
          
             getComponent(opmnReturn, cType);
             
            } catch ( Exception exp ) {
             System.out.println( exp );
         }
 }

    
}
