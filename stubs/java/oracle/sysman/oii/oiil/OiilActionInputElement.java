// Stand-in for the Oracle Universal Installer's named input element, not Oracle's code.
package oracle.sysman.oii.oiil;

public class OiilActionInputElement {
    private final String name;
    private final Object object;

    public OiilActionInputElement(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }
}
