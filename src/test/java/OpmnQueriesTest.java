/*
 * Checks the three OPMN queries against the Oracle home at TestHome.HOME, handing each one input
 * elements built by TestHome.inputs, as the installer does. The components and port helpers wrap
 * the first two queries and fix oracleHome; port also fixes the OC4J group. A component is
 * expected as group^instance^ports, with ports as comma-separated type:number pairs. An unknown
 * port type comes back as the string "null".
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OpmnQueriesTest {
    static final String HOME_PORTS = "jms:12601,ajp:12501,rmis:12701,rmi:12401";
    static final String SOA_PORTS = "jms:12602,ajp:12502,rmis:12702,rmi:12402";

    Object components(String type) throws Exception {
        return new GetJ2EEComponents().performQuery(
            TestHome.inputs("oracleHome", TestHome.HOME, "containerType", type));
    }

    Object port(String instance, String portType) throws Exception {
        return new GetComponentPort().performQuery(TestHome.inputs(
            "oracleHome", TestHome.HOME, "iascomponent", "OC4JGroup:default_group",
            "instancename", instance, "porttype", portType));
    }

    @Test
    public void listsTheAliveComponentsOfAType() throws Exception {
        // Only OC4J groups are listed for the type OC4JGroup, in the order home then soa.
        assertArrayEquals(new String[] {"default_group^home^" + HOME_PORTS, "default_group^soa^" + SOA_PORTS},
                          (String[]) components("OC4JGroup"));
    }

    @Test
    public void allListsEveryAliveComponentButNoDownOne() throws Exception {
        // ALL adds the HTTP server entry, but a component that is down is left out.
        assertArrayEquals(new String[] {"default_group^home^" + HOME_PORTS, "default_group^soa^" + SOA_PORTS,
                                        "HTTP_Server^HTTP_Server^https1:4443,http2:7200,http1:7777"},
                          (String[]) components("ALL"));
    }

    @Test
    public void givesThePortOfThatInstanceAndTypeOrNull() throws Exception {
        assertEquals("12502", port("soa", "ajp"));
        assertEquals("12401", port("home", "rmi"));
        // The string "null", not a null reference, is what comes back for a port type the instance
        // lacks.
        assertEquals("null", port("soa", "http1"));
    }

    @Test
    public void givesOpmnsHostAndRequestPort() throws Exception {
        String hostPort = (String) new GetOPMNPort().performQuery(TestHome.inputs("oracleHome", TestHome.HOME));
        // Any host is accepted, but the port after the colon must be 6003.
        assertTrue(hostPort, hostPort.matches("[^:]+:6003"));
    }
}
