// Stand-in for the Oracle Universal Installer's query exception, not Oracle's code.
package oracle.sysman.oii.oiil;

public class OiilQueryException extends Exception {
}
