// Stand-in for the Oracle Universal Installer's query interface, not Oracle's code:
// the installer loads a query class and calls performQuery with its input elements.
package oracle.sysman.oii.oiil;

import java.util.Vector;

public interface OiilQuery {
    Object performQuery(Vector args) throws OiilQueryException;
}
