// Stand-in for Oracle's JAZN tool (jazn.jar), not Oracle's code. It answers
// -checkpasswd REALM USER -pw PASSWORD from the user data file that the JAZN config names,
// in the JVM's language: English when user.language is en, German otherwise.
package oc4j;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JaznTool {
    public static void main(String[] args) throws Exception {
        boolean english = "en".equals(System.getProperty("user.language"));
        File config = new File(System.getProperty("oracle.security.jazn.config",
                                                  System.getProperty("oracle.j2ee.home") + "/config/jazn.xml"));
        if (!config.exists()) {
            System.out.println((english ? "JAZN configuration not found: " : "JAZN-Konfiguration nicht gefunden: ") + config);
            return;
        }
        Element jazn = parse(config);
        if (!jazn.getAttribute("provider").equals("XML")) {
            System.out.println((english ? "Unsupported JAZN provider: " : "Nicht unterstuetzter JAZN-Provider: ")
                               + jazn.getAttribute("provider"));
            return;
        }
        if (hasUser(new File(config.getParentFile(), jazn.getAttribute("location")), args[2], args[4]))
            System.out.println(english ? "Successful verification of user/password pair."
                                       : "Benutzer/Kennwort-Paar erfolgreich verifiziert.");
        else
            System.out.println(english ? "Failed verification of user/password pair."
                                       : "Benutzer/Kennwort-Paar konnte nicht verifiziert werden.");
    }

    static Element parse(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    }

    // Whether the user data file holds that user with that password.
    static boolean hasUser(File data, String user, String password) throws Exception {
        if (!data.exists())
            return false;
        NodeList users = parse(data).getElementsByTagName("user");
        for (int i = 0; i < users.getLength(); i++) {
            Element u = (Element) users.item(i);
            if (u.getAttribute("name").equals(user) && u.getAttribute("password").equals(password))
                return true;
        }
        return false;
    }
}
