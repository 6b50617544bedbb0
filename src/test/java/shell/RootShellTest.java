package shell;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RootShellTest {

    @Test(timeout = 10000)
    public void aCommandThatPrintsMoreThanThePipeHoldsEnds() {
        assertEquals(0, RootShell.runNonRoot("head -c 300000 /dev/zero"));
    }
}
