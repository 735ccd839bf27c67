import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Vector;
import java.util.stream.Stream;

import oracle.sysman.oii.oiil.OiilActionInputElement;

// The stand-in Oracle home that the build lays out, and the installer's input elements.
class TestHome {
    static final String HOME = "target/oracle_home";

    // A copy of the stand-in Oracle home that a test may change.
    static String copyTo(File dir) throws IOException {
        Path from = new File(HOME).toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            // The first path is the home itself, which resolves to dir. REPLACE_EXISTING lets that
            // copy over dir, so dir must be empty or this throws DirectoryNotEmptyException.
            // Files.walk gives parents before children, so each folder exists before its files are
            // copied.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Files.copy(p, dir.toPath().resolve(from.relativize(p).toString()),
                           StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        return dir.getPath();
    }

    // Input elements from name, value pairs, as the installer hands them to performQuery.
    @SuppressWarnings("unchecked")
    static Vector inputs(String... namesAndValues) {
        Vector v = new Vector();
        // Arguments go name, value, name, value. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2)
            v.addElement(new OiilActionInputElement(namesAndValues[i], namesAndValues[i + 1]));
        return v;
    }
}
