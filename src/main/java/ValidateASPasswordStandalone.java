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

/**
 * Implements a class to validate a standalone AS username/password pair
 * Takes a vector of input elements describing the user to validate
 * Returns TRUE or FALSE
 */
public class ValidateASPasswordStandalone implements OiilQuery
{

/**
 * Validates the username and password of an Application Server instance,
 * using the OracleHome, InstanceName, Username, Password, host:port and the
 * expected jazn output passed in the vector.
 *
 * @param ParamsVector     A list of params for the api as OiilActionInputElement objects
 * @return Object          A Boolean telling whether the password is valid
 * @throws OiilQueryException      Exception to throw if there is an error
 *                                 performing the query
 */
public Object performQuery(Vector ParamsVector) throws OiilQueryException
{
  // declare and initialize local variables
  String oracle_home = null;
  String instancename = null;
  String username = null;
  String password = null;
  String hostport = null;
  String jaznoutput = null;
  boolean result = false;

  // A missing input element gives null, which string concatenation writes as "null" into the
  // paths.
  oracle_home = (String)retItem(ParamsVector, "oracleHome");
  instancename = (String)retItem(ParamsVector, "instancename");
  username = (String)retItem(ParamsVector, "username");
  password = (String)retItem(ParamsVector, "password");
  hostport = (String)retItem(ParamsVector, "hostport");
  jaznoutput = (String)retItem(ParamsVector, "jaznoutput");

  String cmdstring = oracle_home + "/jdk/bin/java -Doracle.j2ee.home="+ oracle_home + "/j2ee/" + instancename + " -jar " + oracle_home + "/j2ee/" + "home/jazn.jar";
  String admin_client_cmd = oracle_home + "/jdk/bin/java -jar " + oracle_home + "/j2ee/home/admin_client.jar deployer:oc4j:opmn:";

  // Separators are changed only in these echoed strings; the executed arrays convert their own
  // paths.
  admin_client_cmd = admin_client_cmd.replace('/', System.getProperty("file.separator").charAt(0));
  cmdstring = cmdstring.replace('/', System.getProperty("file.separator").charAt(0));

  // The check runs from an argument array so a password with spaces or quotes reaches jazn as one
  // argument; cmdstring is only echoed, with the password masked.
  String[] execcmd = jaznCheckCommand(oracle_home, instancename, null, username, password);

  // Echoes the command with the password replaced by a placeholder.
  System.out.println(cmdstring + " -checkpasswd jazn.com "+ username + " -pw " + "<passwd>");

  try
  {
    Process proc = Runtime.getRuntime().exec(execcmd);
    ProcessExecStream1 pstr = new ProcessExecStream1(proc.getInputStream(), "OUTPUT");
    pstr.start();
    // The process must exit before its collected output is compared.
    proc.waitFor();
    // Success requires the whole output to equal the expected text, ignoring case; a null
    // jaznoutput never matches and falls through to the retries.
    if (pstr.returnKey().equalsIgnoreCase(jaznoutput))
      result = true;
    else
    {
      // First workaround
      result = validateIgnoreLang(execcmd);

      // Second workaround, used when the first one fails.
      if(result == false)
        {
          // Tries jazn again with a copy of the install template as its configuration.
          result = validateNonXml(oracle_home, instancename, username, password, jaznoutput);
        }
      else
        {
          // Stop at the first check that succeeds, so later fallbacks never run.
          return new Boolean(result);
        }

      if(result == false)
        {
          // This last fallback is the only step that uses hostport; it asks the admin client to
          // validate against the running instance.
          String[] admin_cmd = adminClientCommand(oracle_home, hostport, instancename, username, password);
          System.out.println(admin_client_cmd + "//" +hostport+"/" + instancename + " " + username + " " + "<passwd>" + " -validateURI");
          result = validateAdminClientIgnoreLang(admin_cmd);
        }
      else
        {
          return new Boolean(result);
        }
    }
  }
  catch (Exception  ex)
  {
    // Any failure while running a check counts as an invalid password, not an error for the
    // caller.
    System.out.println(ex);
    result = false;
  }

  return new Boolean(result);
}

// This static method re-runs the jazn password check with the JVM language
// forced to English, so the output can be compared with the English message.
public static boolean validateIgnoreLang(String execstr)
{
  boolean result = false;
  String jaznoutput = "Successful verification of user/password pair.";

  String tempstr = execstr.replaceFirst("java ","java -Duser.language=en ");

  try
  {
    Process proc = Runtime.getRuntime().exec(tempstr);
    ProcessExecStream1 pstr = new ProcessExecStream1(proc.getInputStream(), "OUTPUT");
    pstr.start();
    proc.waitFor();
    if (pstr.returnKey().equalsIgnoreCase(jaznoutput))
      result = true;
    else
      result = false;
  }
  catch (Exception  ex)
  {
    System.out.println(ex);
    result = false;
  }

  return result;
}

// This validation is again to ignore the language of the Operating System
// This is needed to parse the word "valid" or "invalid" for the user
// This static method is used to validate the password against AS using adminclient commands
public static boolean validateAdminClientIgnoreLang(String execstr)
{
  boolean result = false;
  String jaznoutput = "valid and connected";

  String tempstr = execstr.replaceFirst("java ","java -Duser.language=en ");

  try
  {
    Process proc = Runtime.getRuntime().exec(tempstr);
    ProcessExecStream1 pstr = new ProcessExecStream1(proc.getInputStream(), "OUTPUT");
    pstr.start();
    proc.waitFor();
    // The admin client prints more than this phrase, so a substring is enough, unlike the exact
    // jazn comparison.
    if (pstr.returnKey().indexOf(jaznoutput) != -1)
        result = true;
    else
        result = false;
  }
  catch (Exception  ex)
  {
    System.out.println(ex);
    result = false;
  }

  return result;
}

// This function validates the password against AS using a copy of the jazn.xml template
// as the jazn configuration
public static boolean validateNonXml(String oracle_home, String instancename, String username, String password, String jaznoutput)
{
  boolean result = false;

  // First we create jazn.xml at $ORACLE_HOME/j2ee/$instancename/config/myjazn.xml
  result = copyJaznXml(oracle_home,instancename);
  if ( result == false)
    return false;

  String cmdstring = oracle_home + "/jdk/bin/java -Doracle.j2ee.home="+ oracle_home + "/j2ee/" + instancename + " -Doracle.security.jazn.config="+oracle_home+"/j2ee/"+instancename+"/config/myjazn.xml"+  " -jar " + oracle_home + "/j2ee/" + "home/jazn.jar";

  cmdstring = cmdstring.replace('/', System.getProperty("file.separator").charAt(0));
  String[] execcmd = jaznCheckCommand(oracle_home, instancename, oracle_home+"/j2ee/"+instancename+"/config/myjazn.xml", username, password);
  System.out.println(cmdstring + " -checkpasswd jazn.com "+ username + " -pw " + "<passwd>");

  try
  {
    Process proc = Runtime.getRuntime().exec(execcmd);
    ProcessExecStream1 pstr = new ProcessExecStream1(proc.getInputStream(), "OUTPUT");
    pstr.start();
    proc.waitFor();
    if (pstr.returnKey().equalsIgnoreCase(jaznoutput))
      result = true;
    else
    {
      // Same command with the copied configuration, retried with English output.
      result = validateIgnoreLang(execcmd);
    }
  }
  catch (Exception  ex)
  {
    System.out.println(ex);
    result = false;
  }

  return result;
}

// This function deletes the copied myjazn.xml file; it is currently not used
public static boolean deleteJaznXml(String oracle_home, String instancename)
{
  try
  {
    String jaznxml = oracle_home+"/j2ee/"+instancename+"/config/myjazn.xml";
    jaznxml =  jaznxml.replace('/', System.getProperty("file.separator").charAt(0));

    File fname = new File(jaznxml);
    // An absent file counts as deleted.
    if (!fname.exists())
      return true;
    fname.delete();
    return true;
  }
  catch(Exception e)
  {
    e.printStackTrace();
    return false;
  }
}

// This function copies the $ORACLE_HOME/install/jazn.xml template to
// $ORACLE_HOME/j2ee/$instanceName/config/myjazn.xml, unless that file already exists.
public static boolean copyJaznXml(String oracle_home, String instancename)
{
  File destFile = null;
  try
  {
    String templateFile = oracle_home+"/install/jazn.xml";
    String copiedFile   = oracle_home+"/j2ee/"+instancename+"/config/myjazn.xml";
    String line;

    templateFile = templateFile.replace('/', System.getProperty("file.separator").charAt(0));
    copiedFile   = copiedFile.replace('/', System.getProperty("file.separator").charAt(0));

    destFile          = new File(copiedFile);
    File srcFile      = new File(templateFile);

    // An earlier copy is reused and the template is not read again.
    if(destFile.exists())
      {
        return true;
      }

    if (!srcFile.exists())
      return false;

    try (BufferedWriter out = new BufferedWriter(new FileWriter(copiedFile,true));
         BufferedReader fin = new BufferedReader(new FileReader(templateFile)))
    {
    while ( (line = fin.readLine()) != null)
      {
        out.write(line);
        out.newLine();
      }

    out.newLine();
    out.flush();
    }

    return true;
  }
  catch(Exception e)
  {
    e.printStackTrace();
    // A partial copy is removed, because copyJaznXml reuses any existing myjazn.xml as is.
    if (destFile != null)
      destFile.delete();
    return false;
  }

}

// This function returns the object of the named input element in the Vector.
Object retItem(Vector ParamsVector, String itemname)
{
  int i = OiixVectorOps.vectIndexOf(ParamsVector, itemname);
  // Names not found in the vector give null, not an exception.
  if (i == -1)
    return null;
  else
    return ((OiilActionInputElement)ParamsVector.elementAt(i)).getObject();
}

// Builds the jazn -checkpasswd command as separate arguments.
private static String[] jaznCheckCommand(String oracle_home, String instancename, String jaznConfig, String username, String password)
{
  char sep = System.getProperty("file.separator").charAt(0);
  Vector cmd = new Vector();
  cmd.addElement((oracle_home + "/jdk/bin/java").replace('/', sep));
  cmd.addElement(("-Doracle.j2ee.home=" + oracle_home + "/j2ee/" + instancename).replace('/', sep));
  if (jaznConfig != null)
    cmd.addElement(("-Doracle.security.jazn.config=" + jaznConfig).replace('/', sep));
  cmd.addElement("-jar");
  cmd.addElement((oracle_home + "/j2ee/home/jazn.jar").replace('/', sep));
  cmd.addElement("-checkpasswd");
  cmd.addElement("jazn.com");
  // String.valueOf turns a missing name into the text "null", because Runtime.exec rejects an
  // array with a null element.
  cmd.addElement(String.valueOf(username));
  cmd.addElement("-pw");
  cmd.addElement(String.valueOf(password));
  String[] result = new String[cmd.size()];
  cmd.copyInto(result);
  return result;
}

// Builds the admin client -validateURI command as separate arguments.
private static String[] adminClientCommand(String oracle_home, String hostport, String instancename, String username, String password)
{
  char sep = System.getProperty("file.separator").charAt(0);
  return new String[] {
    (oracle_home + "/jdk/bin/java").replace('/', sep),
    "-jar",
    (oracle_home + "/j2ee/home/admin_client.jar").replace('/', sep),
    "deployer:oc4j:opmn://" + hostport + "/" + instancename,
    String.valueOf(username),
    String.valueOf(password),
    "-validateURI"
  };
}

// Returns the command with the JVM language forced to English.
private static String[] withEnglishLanguage(String[] cmd)
{
  // The language flag must sit between the executable and its arguments, so it goes in slot 1; for
  // example {java, -jar, x.jar} becomes {java, -Duser.language=en, -jar, x.jar}. cmd must hold at
  // least the executable.
  String[] result = new String[cmd.length + 1];
  result[0] = cmd[0];
  result[1] = "-Duser.language=en";
  System.arraycopy(cmd, 1, result, 2, cmd.length - 1);
  return result;
}

// Re-runs the jazn password check given as separate arguments in English.
private static boolean validateIgnoreLang(String[] cmd)
{
  boolean result = false;
  String jaznoutput = "Successful verification of user/password pair.";

  try
  {
    Process proc = Runtime.getRuntime().exec(withEnglishLanguage(cmd));
    ProcessExecStream1 pstr = new ProcessExecStream1(proc.getInputStream(), "OUTPUT");
    pstr.start();
    proc.waitFor();
    // The check only passes when the English output matches the expected message, ignoring case.
    result = pstr.returnKey().equalsIgnoreCase(jaznoutput);
  }
  catch (Exception  ex)
  {
    System.out.println(ex);
    result = false;
  }

  return result;
}

// Runs the admin client check given as separate arguments in English.
private static boolean validateAdminClientIgnoreLang(String[] cmd)
{
  boolean result = false;
  String jaznoutput = "valid and connected";

  try
  {
    Process proc = Runtime.getRuntime().exec(withEnglishLanguage(cmd));
    ProcessExecStream1 pstr = new ProcessExecStream1(proc.getInputStream(), "OUTPUT");
    pstr.start();
    proc.waitFor();
    // A substring match, because the admin client output holds more than this phrase.
    result = pstr.returnKey().indexOf(jaznoutput) != -1;
  }
  catch (Exception  ex)
  {
    System.out.println(ex);
    result = false;
  }

  return result;
}

/**
 * Command-line entry point for validating a password
 */
public static void main(String[] args)
{
  String oracle_home = null;
  String instancename = null;
  String username = null;
  String password = null;
  String hostport = null;
  String jaznoutput = null;


  // Exactly five positional arguments are read; any extra ones are ignored.
  if (args.length < 5)
  {
    System.out.println("Usage : ValidateASPasswordStandalone oracle_home instance_name username password opmhost:port");
    return;
  }

  oracle_home = args[0];
  instancename = args[1];
  username = args[2];
  password = args[3];
  hostport = args[4];
  // The command line always expects the English jazn message.
  jaznoutput =  "Successful verification of user/password pair.";

  String cmdstring = oracle_home + "/jdk/bin/java -Doracle.j2ee.home="+ oracle_home + "/j2ee/" + instancename + " -jar " + oracle_home + "/j2ee/" + "home/jazn.jar";
  String admin_client_cmd = oracle_home + "/jdk/bin/java -jar " + oracle_home + "/j2ee/home/admin_client.jar deployer:oc4j:opmn:";

  admin_client_cmd = admin_client_cmd.replace('/', System.getProperty("file.separator").charAt(0));
  cmdstring = cmdstring.replace('/', System.getProperty("file.separator").charAt(0));

  String[] execcmd = jaznCheckCommand(oracle_home, instancename, null, username, password);
  System.out.println(cmdstring + " -checkpasswd jazn.com "+ username + " -pw " + "<passwd>");

  // Validating using checkpasswd command
  try
  {
    // Same order of checks as performQuery: default language, English, copied configuration, then
    // admin client.
    Process proc = Runtime.getRuntime().exec(execcmd);
    ProcessExecStream1 pstr = new ProcessExecStream1(proc.getInputStream(), "OUTPUT");
    pstr.start();
    proc.waitFor();
    if (pstr.returnKey().equalsIgnoreCase(jaznoutput))
      System.out.println("Valid password");
    else
    {
      boolean result = false;
      result = validateIgnoreLang(execcmd);
      if(result == false)
        {
          result = validateNonXml(oracle_home, instancename, username, password, jaznoutput);
        }
      if (result == false)
        {
          String[] admin_cmd = adminClientCommand(oracle_home, hostport, instancename, username, password);
          System.out.println(admin_client_cmd + "//" +hostport+"/" + instancename + " " + username + " " + "<passwd>" + " -validateURI");
          result = validateAdminClientIgnoreLang(admin_cmd);
        }

      // Success on any fallback prints nothing.
      if(result == false)
        System.out.println("InValid password");
    }
  }
  catch (Exception  ex)
  {
    // Errors are printed, and neither verdict is printed.
    System.out.println(ex);
  }
}
}
