package shell;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Class providing functionality to execute commands in shell
 */
public class RootShell {
    /**
     * Modes, in which shell may run
     */
    public enum ShellMode {
        /**
         * Shell with root privileges.
         * Apps has this capabilities only on rooted devices
         */
        ROOT,
        /**
         * Shell with regular privileges
         */
        NONROOT
    }


    /**
     * Created on the first getInstance call and kept for the life of the class; close() stops the
     * shell but does not clear this field.
     */
    private static RootShell instance;

    private DataOutputStream shellInput;
    private DataOutputStream rootInput;
    private DataInputStream shellOutput;
    private DataInputStream rootOutput;


    private RootShell() {
        super();
        init();
    }

    private void startShell() {
        try {
            // The previous pipes are closed before they are replaced, so a restart does not leave
            // the old shell's streams open.
            if (shellInput != null) {
                shellInput.close();
            }
            if (shellOutput != null) {
                shellOutput.close();
            }
            // Merging stderr into stdout lets one reader see all output and keeps the shell from
            // blocking on an unread error pipe.
            Process process = new ProcessBuilder()
                    .command("sh")
                    .redirectErrorStream(true)
                    .start();
            shellInput = new DataOutputStream(process.getOutputStream());
            shellOutput = new DataInputStream(process.getInputStream());
        } catch (IOException e) {
            // If start fails, the fields are null on the first start or hold the already closed
            // streams on a restart.
            e.printStackTrace();
        }
    }

    private void init() {
        startShell();
    }


    /**
     * Get the instance of shell
     *
     * @return an instance of the shell
     */
    public static RootShell getInstance() {
        if (instance == null) {
            instance = new RootShell();
        }
        return instance;
    }

    /**
     * Close instance. This method just calls {@link #exit()} on {@link #getInstance()}
     */
    public static void close() {
        RootShell.getInstance().exit();
    }

    /**
     * Exit from shell
     */
    private void exit() {
        try {
            // exit is written and flushed before closing, so the shell ends on its own instead of
            // seeing only a broken pipe.
            shellInput.writeBytes("exit\n");
            shellInput.flush();
            shellInput.close();
            shellOutput.close();
            if (rootInput != null) {
                rootInput.writeBytes("exit\n");
                rootInput.flush();
                rootInput.close();
                rootOutput.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Execute commands in shell in specified mode
     *
     * @param mode     in which mode to execute. Can be ROOT or NONROOT
     * @param commands to execute
     * @return exit code
     */
    public static int runCommands(ShellMode mode, String... commands) {
        // Returned when starting the process, writing the commands or waiting fails.
        int exitCode = 255;
        Process process = null;
        try {
            // Any mode other than NONROOT, including null, starts su.
            String shellName = mode == ShellMode.NONROOT ? "sh" : "su";
            process = new ProcessBuilder()
                    .command(shellName)
                    .redirectErrorStream(true)
                    .start();
            DataOutputStream shellInput = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Each command goes on its own line, in UTF-8, so non-ASCII text reaches the shell
                // as it is.
                shellInput.write((command + "\n").getBytes(StandardCharsets.UTF_8));
            }
            // Without a trailing exit the shell keeps waiting for input and waitFor never returns.
            shellInput.writeBytes("exit\n");
            shellInput.flush();
            // Closing the input ends it, so a command that reads input doesn't wait for more.
            shellInput.close();
            // The output is read to its end, so a command that prints more than the pipe holds
            // doesn't block the shell.
            InputStream shellOutput = process.getInputStream();
            byte[] buffer = new byte[4096];
            while (shellOutput.read(buffer) != -1) {
            }

            // With no argument, sh's exit returns the status of the last command run.
            exitCode = process.waitFor();
            return exitCode;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return exitCode;
        } catch (Exception e) {
            e.printStackTrace();
            return exitCode;
        } finally {
            // Runs on every path, including after a normal exit.
            if (process != null) {
                process.destroy();
            }
        }
        return -1;
    }

    /**
     * Run commands as non root.
     * This method simply calls {@link #runCommands(ShellMode, String...)} passing {@link ShellMode#NONROOT}.
     *
     * @param commands to execute
     * @return exit code
     */
    public static int runNonRoot(String... commands) {
        return runCommands(ShellMode.NONROOT, commands);
    }

    /**
     * Run commands as root. This method simply calls {@link #runCommands(ShellMode, String...)} passing {@link ShellMode#ROOT}
     * @param commands to execute
     * @return exit code
     */
    public static int runRoot(String... commands) {
        return runCommands(ShellMode.ROOT, commands);
    }
}
