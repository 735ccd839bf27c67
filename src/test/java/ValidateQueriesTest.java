/*
 * Checks both password queries, ValidateASPassword and ValidateASPasswordStandalone, against
 * copies of the Oracle home in a JUnit temporary folder, so that edits to jazn.xml and the
 * myjazn.xml copy never reach the shared home. validate builds the installer's inputs for instance
 * home and user oc4jadmin, passing the English success line as jaznoutput. Each test runs both
 * queries where it can. Between runs it removes or checks the files that a run leaves behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BiFunction;

import oracle.sysman.oii.oiil.OiilQuery;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ValidateQueriesTest {
    static final String SUCCESS = "Successful verification of user/password pair.";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    Object validate(OiilQuery query, String home, String password) throws Exception {
        return query.performQuery(TestHome.inputs("oracleHome", home, "instancename", "home",
            "username", "oc4jadmin", "password", password, "jaznoutput", SUCCESS, "hostport", "localhost:6003"));
    }

    // The instance's jazn.xml names a provider that the JAZN tool does not check against.
    String homeWithLdapProvider() throws Exception {
        String home = TestHome.copyTo(dir.getRoot());
        File config = new File(home, "j2ee/home/config/jazn.xml");
        // JaznTool only checks passwords when the provider is XML. With LDAP it prints an
        // unsupported-provider line, so a query has to fall back on the template.
        Files.write(config.toPath(), "<jazn provider=\"LDAP\" location=\"ldap://localhost:389\"/>".getBytes());
        return home;
    }

    @Test
    public void validatesTheRightPasswordAndNotAWrongOne() throws Exception {
        String home = TestHome.copyTo(dir.getRoot());
        for (OiilQuery query : new OiilQuery[] {new ValidateASPassword(), new ValidateASPasswordStandalone()}) {
            assertEquals(Boolean.TRUE, validate(query, home, "welcome1"));
            assertEquals(Boolean.FALSE, validate(query, home, "wrong"));
        }
    }

    @Test
    public void anAnswerInAnotherLanguageIsCheckedAgainInEnglish() throws Exception {
        String home = TestHome.copyTo(dir.getRoot());
        for (String main : new String[] {"ValidateASPassword", "ValidateASPasswordStandalone"}) {
            // Runs each query class's main in a child JVM with the home, instance, user, password
            // and host:port as arguments, and captures its output.
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), main, home, "home", "oc4jadmin", "welcome1", "localhost:6003");
            // JaznTool answers in German for every language but en. The expected English line
            // after the German one must therefore come from a second check run with user.language
            // set to en.
            pb.environment().put("JAVA_TOOL_OPTIONS", "-Duser.language=de");
            File output = dir.newFile();
            // waitFor makes sure the child has exited and written all of its output before the
            // file is read.
            pb.redirectOutput(output).start().waitFor();
            String out = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
            assertTrue(out, out.contains("Benutzer/Kennwort-Paar erfolgreich verifiziert.\n" + SUCCESS + "\n"));
            assertFalse(out, out.contains("Valid password"));
            assertFalse(out, out.contains("myjazn.xml"));
        }
    }

    @Test
    public void anotherProviderIsCheckedThroughACopyOfTheTemplate() throws Exception {
        String home = homeWithLdapProvider();
        File copy = new File(home, "j2ee/home/config/myjazn.xml");
        for (OiilQuery query : new OiilQuery[] {new ValidateASPassword(), new ValidateASPasswordStandalone()}) {
            assertEquals(Boolean.TRUE, validate(query, home, "welcome1"));
            // The delete succeeding proves the query left myjazn.xml behind. Removing it lets the
            // second query start without a copy.
            assertTrue(copy.delete());
        }
    }

    @Test
    public void withoutTheTemplateOnlyTheStandaloneQueryValidatesThroughTheAdminClient() throws Exception {
        String home = homeWithLdapProvider();
        assertTrue(new File(home, "install/jazn.xml").delete());
        // Without install/jazn.xml there is no copy to check against. Only the standalone query
        // still succeeds, because the admin client reads system-jazn-data.xml directly.
        assertEquals(Boolean.FALSE, validate(new ValidateASPassword(), home, "welcome1"));
        assertEquals(Boolean.TRUE, validate(new ValidateASPasswordStandalone(), home, "welcome1"));
        assertEquals(Boolean.FALSE, validate(new ValidateASPasswordStandalone(), home, "wrong"));
    }

    @Test
    public void copiesTheTemplateOnceAndDeletesTheCopy() throws Exception {
        checkCopyAndDelete(ValidateASPassword::copyJaznXml, ValidateASPassword::deleteJaznXml);
        checkCopyAndDelete(ValidateASPasswordStandalone::copyJaznXml, ValidateASPasswordStandalone::deleteJaznXml);
    }

    void checkCopyAndDelete(BiFunction<String, String, Boolean> copyJaznXml,
                            BiFunction<String, String, Boolean> deleteJaznXml) throws Exception {
        // newFolder gives each call its own home, so the second pair of methods starts with no
        // copy.
        String home = TestHome.copyTo(dir.newFolder());
        File copy = new File(home, "j2ee/home/config/myjazn.xml");
        File template = new File(home, "install/jazn.xml");
        assertTrue(copyJaznXml.apply(home, "home"));
        // The copy matches the template plus a trailing newline.
        assertEquals(new String(Files.readAllBytes(template.toPath())) + "\n", new String(Files.readAllBytes(copy.toPath())));
        Files.write(copy.toPath(), "kept".getBytes());
        // A second copy keeps the existing file's "kept" content rather than overwriting it.
        assertTrue(copyJaznXml.apply(home, "home"));
        assertEquals("kept", new String(Files.readAllBytes(copy.toPath())));
        assertTrue(deleteJaznXml.apply(home, "home"));
        assertFalse(copy.exists());
        // Deleting an absent copy still reports true.
        assertTrue(deleteJaznXml.apply(home, "home"));
        assertTrue(template.delete());
        // Once the template is gone, copying reports false.
        assertFalse(copyJaznXml.apply(home, "home"));
    }
}
