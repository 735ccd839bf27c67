// Stand-in for the OC4J admin client (admin_client.jar), not Oracle's code. It answers
// URI USER PASSWORD -validateURI from the user data file of the URI's instance in the
// Oracle home that holds this jar, without connecting to OPMN.
package oc4j;

import java.io.File;

public class AdminClient {
    public static void main(String[] args) throws Exception {
        String uri = args[0];
        File jar = new File(AdminClient.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File oracleHome = jar.getParentFile().getParentFile().getParentFile();
        String instance = uri.substring(uri.lastIndexOf('/') + 1);
        if (JaznTool.hasUser(new File(oracleHome, "j2ee/" + instance + "/config/system-jazn-data.xml"), args[1], args[2]))
            System.out.println("The URI " + uri + " is valid and connected.");
        else
            System.out.println("Error: authentication failed for " + uri);
    }
}
