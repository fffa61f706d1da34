import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void launchShowsTheServerListFetchedFromTheStandIn() throws Exception {
        GameHarness.start();
        assertTrue(ServerSelectScreen.serverNames.length > 0);
    }
}
