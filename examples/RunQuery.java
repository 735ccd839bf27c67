// Does the installer's part: loads a query class by name, hands it input elements
// made from name=value arguments, and prints what performQuery returns.
// java -cp target/classes examples/RunQuery.java GetOPMNPort oracleHome=target/oracle_home
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;

public class RunQuery {
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        // args[0] must name an OiilQuery class with a public no-argument constructor. With no
        // arguments at all this throws ArrayIndexOutOfBoundsException.
        OiilQuery query = (OiilQuery) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        Vector inputs = new Vector();
        for (int i = 1; i < args.length; i++) {
            // Only the first '=' splits, so "a=b=c" gives the name "a" and the value "b=c".
            int eq = args[i].indexOf('=');
            if (eq < 0)
                throw new IllegalArgumentException("expected name=value: " + args[i]);
            inputs.addElement(new OiilActionInputElement(args[i].substring(0, eq), args[i].substring(eq + 1)));
        }
        Object result = query.performQuery(inputs);
        // An array result prints one element per line. Anything else, null included, prints as one
        // line.
        if (result instanceof Object[]) {
            for (Object item : (Object[]) result)
                System.out.println(item);
        } else {
            System.out.println(result);
        }
    }
}
