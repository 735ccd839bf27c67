// Stand-in for the Oracle Universal Installer's vector helpers, not Oracle's code.
package oracle.sysman.oii.oiix;

import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;

public class OiixVectorOps {
    // The index of the input element named key, or -1.
    public static int vectIndexOf(Vector elements, String key) {
        for (int i = 0; i < elements.size(); i++) {
            if (((OiilActionInputElement) elements.elementAt(i)).getName().equals(key))
                return i;
        }
        return -1;
    }
}
