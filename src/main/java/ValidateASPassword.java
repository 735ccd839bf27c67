/*
 * Checks a user's password by running the jazn.jar tool with -checkpasswd against an instance and
 * comparing the first line it prints to a success message. performQuery and main try up to three
 * runs in order. The first is the default command, the second is the same command with
 * -Duser.language=en compared to a fixed English message, and the third points the tool at a
 * myjazn.xml copied from oracleHome/install/jazn.xml into the instance's config directory.
 * jaznCheckCommand builds each argument array and ProcessExecStream1 supplies the output line.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class ValidateASPassword implements OiilQuery {

    /**
     * Returns Boolean true as soon as one check succeeds. An exception in the first run is
     * printed, leaves the result false and skips the later fallbacks.
     */
    public Object performQuery(Vector args) throws OiilQueryException {

        String oracleHome = (String)retItem(args,"oracleHome");       
        String instanceName = (String)retItem(args,"instancename");
        String user = (String)retItem(args,"username");
        String passWd = (String)retItem(args,"password");
        // jaznoutput is the expected success text for the first comparison, which ignores case.
        String jaznSuccessString = (String)retItem(args,"jaznoutput");

        boolean authenticate = false;
        String oPath = System.getProperty("path.separator");
        String os = "";

        os  = oracleHome+"/jdk/bin/java -Doracle.j2ee.home="+oracleHome+"/j2ee/"+instanceName+" -jar "+oracleHome+"/j2ee/home/jazn.jar";

        oPath = System.getProperty("file.separator");
        os = os.replace('/',oPath.charAt(0));
        String[] command = jaznCheckCommand(oracleHome, instanceName, null, user, passWd);
        // Only this logged string uses the "<passwd>" placeholder; the password itself goes only
        // into the command array.
        String opStrCheck = os+ " "+ "-checkpasswd jazn.com "+user+" -pw "+"<passwd>";

        System.out.println(opStrCheck);
        try { 
          String jaznReturn = "";
          Process proc = Runtime.getRuntime().exec( command );
          ProcessExecStream1 pes = new ProcessExecStream1( proc.getInputStream(), "OUTPUT" );
          pes.start();
          proc.waitFor();
          jaznReturn = pes.returnKey();
          // A null first line, meaning the tool printed nothing, makes equalsIgnoreCase throw, and
          // the catch below turns that into a false result.
          if(jaznReturn.equalsIgnoreCase(jaznSuccessString)){
              authenticate = true;   
          }else{
              authenticate = validateIgnoreLang(command);
              if(!authenticate)
                  authenticate = validateNonXml(oracleHome,instanceName,user,passWd,jaznSuccessString);   
          }
         
        } catch ( Exception exp ) {
           System.out.println( exp );
        }
        Boolean result = new Boolean(authenticate);
       
        return result;
       
    }

    /**
     * Inserts -Duser.language=en after the first "java " in a single command string and checks the
     * output against the fixed English message. replaceFirst takes a regular expression, but "java
     * " has no special characters. exec splits this string at whitespace.
     */
    public static boolean validateIgnoreLang(String opString){

        boolean authenticate = false; 
        String jaznSuccessString = "Successful verification of user/password pair.";
        String firstJava = "java ";
        String secondJava = "java -Duser.language=en ";

        String opStrEng = opString.replaceFirst(firstJava, secondJava);
        
        try{
            String jaznReturn = "";
            Process proc = Runtime.getRuntime().exec( opStrEng );
            ProcessExecStream1 pes = new ProcessExecStream1( proc.getInputStream(), "OUTPUT" );
            pes.start();
            proc.waitFor();
            jaznReturn = pes.returnKey();
            if(jaznReturn.equalsIgnoreCase(jaznSuccessString))
               authenticate = true;
                    
            else
               authenticate = false;
        }
        catch (Exception exp) {
           System.out.println(exp);
        }

        return authenticate;

    }

    /**
     * Runs the same check as the String overload but on an argument array built by inEnglish, so
     * each element stays one argument. It compares with the fixed English text rather than the
     * caller's expected string.
     */
    private static boolean validateIgnoreLang(String[] command){

        boolean authenticate = false; 
        String jaznSuccessString = "Successful verification of user/password pair.";

        try{
            String jaznReturn = "";
            Process proc = Runtime.getRuntime().exec( inEnglish(command) );
            ProcessExecStream1 pes = new ProcessExecStream1( proc.getInputStream(), "OUTPUT" );
            pes.start();
            proc.waitFor();
            jaznReturn = pes.returnKey();
            if(jaznReturn.equalsIgnoreCase(jaznSuccessString))
               authenticate = true;
                    
            else
               authenticate = false;
        }
        catch (Exception exp) {
           System.out.println(exp);
        }

        return authenticate;

    }

    /**
     * Returns a copy with "-Duser.language=en" inserted right after the executable, where it is
     * read as a JVM option. For example, {java, -Dh, -jar, x.jar} becomes {java,
     * -Duser.language=en, -Dh, -jar, x.jar}. command must hold at least one element.
     */
    private static String[] inEnglish(String[] command){
        String[] result = new String[command.length + 1];
        result[0] = command[0];
        result[1] = "-Duser.language=en";
        System.arraycopy(command, 1, result, 2, command.length - 1);
        return result;
    }

    /**
     * Builds the argv in this order: java, -Doracle.j2ee.home, -Doracle.security.jazn.config (only
     * when jaznConfig is not null), -jar, the jar path, -checkpasswd, jazn.com, user, -pw,
     * password. That makes 10 or 11 elements. Only path elements have '/' turned into the file
     * separator, and String.valueOf turns a null user or password into the text "null".
     */
    private static String[] jaznCheckCommand(String oracleHome, String instanceName,
                                             String jaznConfig, String user, String passWd){
        char sep = System.getProperty("file.separator").charAt(0);
        Vector cmd = new Vector();
        cmd.addElement((oracleHome+"/jdk/bin/java").replace('/', sep));
        cmd.addElement(("-Doracle.j2ee.home="+oracleHome+"/j2ee/"+instanceName).replace('/', sep));
        if (jaznConfig != null)
            cmd.addElement(("-Doracle.security.jazn.config="+jaznConfig).replace('/', sep));
        cmd.addElement("-jar");
        cmd.addElement((oracleHome+"/j2ee/home/jazn.jar").replace('/', sep));
        cmd.addElement("-checkpasswd");
        cmd.addElement("jazn.com");
        cmd.addElement(String.valueOf(user));
        cmd.addElement("-pw");
        cmd.addElement(String.valueOf(passWd));
        String[] result = new String[cmd.size()];
        cmd.copyInto(result);
        return result;
    }

    /**
     * Returns false without running anything if myjazn.xml cannot be put in place. Otherwise it
     * runs the check with that file as the config and, on a mismatch, retries in English.
     */
    public static boolean validateNonXml(String oracleHome, 
                                             String instanceName, 
                                             String user, 
                                             String passWd,
                                             String jaznSuccessString){
        
        // created is reused as the check result from here on.
        boolean created = copyJaznXml(oracleHome, instanceName);    
        if(!created)
            return false;

        String[] command = jaznCheckCommand(oracleHome, instanceName,
                                            oracleHome+"/j2ee/"+instanceName+"/config/myjazn.xml",
                                            user, passWd);
        String oPath = System.getProperty("file.separator");
        // As in performQuery, this string is only logged and shows a placeholder where the
        // password goes.
        String opStrCheck =   oracleHome+"/jdk/bin/java -Doracle.j2ee.home="+oracleHome+"/j2ee/"+instanceName+" -Doracle.security.jazn.config="+oracleHome+"/j2ee/"+instanceName+"/config/myjazn.xml"+" -jar "+oracleHome+"/j2ee/home/jazn.jar";
        opStrCheck = opStrCheck.replace('/', oPath.charAt(0));
        opStrCheck = opStrCheck+ " "+ "-checkpasswd jazn.com "+user+" -pw "+"<passwd>";
        System.out.println(opStrCheck);
        try{
            String jaznReturn = "";
            Process proc = Runtime.getRuntime().exec( command );
            ProcessExecStream1 pes = new ProcessExecStream1( proc.getInputStream(), "OUTPUT" );
            pes.start();
            proc.waitFor();
            jaznReturn = pes.returnKey();
            if(jaznReturn.equalsIgnoreCase(jaznSuccessString))
               created = true;
                    
            else{
               created = validateIgnoreLang(command);
            }
        }
        catch (Exception exp) {
           System.out.println(exp);
        }
        return created;
       
    }

    /**
     * Removes the instance's myjazn.xml. Returns true when the file was absent or once delete()
     * has been called, and false only if an exception is thrown.
     */
    public static boolean deleteJaznXml(String oracleHome, String instanceName){

        String oPath = "";
        boolean fileCreated = false;
       
        try{
            oPath = System.getProperty("file.separator");
            File inputFile = null;
            String opString = oracleHome+ "/j2ee/"+instanceName+"/config/myjazn.xml";
            opString = opString.replace('/', oPath.charAt(0));  

            inputFile = new File(opString);
            if(!inputFile.exists()){
                fileCreated = true; 
                return fileCreated; 
            } 

            inputFile.delete();         
            fileCreated = true;        
        }
        catch(Exception e){
           e.printStackTrace();
           fileCreated = false; 
        }

        return fileCreated;
    }

    /**
     * Makes the instance's myjazn.xml a line-by-line copy of oracleHome/install/jazn.xml. An
     * existing target counts as success and is left untouched; a missing source returns false.
     */
    public static boolean copyJaznXml(String oracleHome, String instanceName){

        String oPath = "";
        boolean fileCreated = false; 
        File outputFile = null;
  
        try{
            File inputFile = null;
            String opString = null;
            String instString = null;
            oPath = System.getProperty("file.separator");
            instString = oracleHome+"/install/jazn.xml";
            instString = instString.replace('/', oPath.charAt(0));

            opString = oracleHome+ "/j2ee/"+instanceName+"/config/myjazn.xml";
            opString = opString.replace('/', oPath.charAt(0));   

            outputFile = new File(opString);
            inputFile = new File(instString);
 
            if(outputFile.exists())
                return true;
             
            if(!inputFile.exists())
               return false;
            
            // The target does not exist at this point, so append mode just creates it.
            // try-with-resources closes both streams before fileCreated is set.
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(opString, true));
                 BufferedReader br = new BufferedReader(new FileReader(instString))) {

            String line = "";
            while ((line = br.readLine()) != null) {
                bw.write(line);
                bw.newLine();
            }
            // Each copied line ends with the platform line separator, and one blank line is added
            // at the end.
            bw.newLine();
            bw.flush();
            }
        
            fileCreated = true;

        }
        catch(Exception e){
           e.printStackTrace();
           // A partly written file is removed so that a later call does not mistake it for a
           // finished copy at the existing-file check.
           if (outputFile != null)
               outputFile.delete();
           fileCreated = false; 
        }

        return fileCreated;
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

    /**
     * Needs oracle_home, instance_name, username and password, and prints usage when given fewer.
     * It prints "Valid password" only when the first check passes and "InValid password" when all
     * three fail, so a pass on a fallback prints nothing.
     */
    public static void main(String[] args){
           
        boolean authenticate = false;
        String oracleHome = "";
        String instanceName = "";
        String oPath = "";
        String os = "";
        String user = "";
        String passWd = "";
        String jaznSuccessString = "Successful verification of user/password pair.";
       
        if ( args.length < 4 ){
               System.out.println("Usage : ValidateASPassword oracle_home instance_name username password");
               return;
        }
        oracleHome = args[0];
        instanceName = args[1];
        user = args[2];
        passWd = args[3];

        oPath = System.getProperty("path.separator");

        // This string is only logged; the run itself uses the array from jaznCheckCommand.
        os  = oracleHome+"/jdk/bin/java -Doracle.j2ee.home="+oracleHome+"/j2ee/"+instanceName+" -jar "+oracleHome+"/j2ee/home/jazn.jar";
        oPath = System.getProperty("file.separator");
        os = os.replace('/',oPath.charAt(0));
        String[] command = jaznCheckCommand(oracleHome, instanceName, null, user, passWd);
        String opStrCheck = os+ " "+ "-checkpasswd jazn.com "+user+" -pw "+"<passwd>";
        System.out.println(opStrCheck);
        try { 
          String jaznReturn = "";
          Process proc = Runtime.getRuntime().exec( command );
          ProcessExecStream1 pes = new ProcessExecStream1( proc.getInputStream(), "OUTPUT" );
          pes.start();
          proc.waitFor();
          jaznReturn = pes.returnKey();
          if(jaznReturn.equalsIgnoreCase(jaznSuccessString)){
              System.out.println("Valid password");
          }else{
              authenticate = validateIgnoreLang(command);
              if(!authenticate)
                  authenticate = validateNonXml(oracleHome,instanceName,user,passWd,jaznSuccessString); 

              if(!authenticate){  
                System.out.println("InValid password");}
          }
         
        } catch ( Exception exp ) {
           System.out.println( exp );
        }

 }

    
}
