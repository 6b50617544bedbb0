/*
 * Runs two commands through RootShell.runNonRoot, one printing 300,000 bytes and one reading
 * standard input with cat, and expects each to exit 0 within ten seconds.
 */
package shell;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RootShellTest {

    @Test(timeout = 10000)
    public void aCommandThatPrintsMoreThanThePipeHoldsEnds() {
        assertEquals(0, RootShell.runNonRoot("head -c 300000 /dev/zero"));
    }

    @Test(timeout = 10000)
    public void commandsKeepTheirTextAndEndWhenTheyReadInput() {
        // "З" is the two UTF-8 bytes 0320 0227.
        assertEquals(0, RootShell.runNonRoot("[ \"$(printf '\\320\\227')\" = 'З' ] && cat"));
    }
}
