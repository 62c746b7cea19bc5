/*
 * Starts su or sh, feeds it the command followed by an exit line and closes its input. It then
 * reads all standard output, then all standard error, and waits for the exit code. The process is
 * destroyed in every case once the result is built, and output lines are joined without
 * separators.
 */
package com.bramelor.android.newfacepass.install;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs a shell command, as root (su) or not (sh), and collects its exit code and output.
 */
public class ShellUtils {

    public static class CommandResult {
        /** The exit code; -1 when the shell could not be run. */
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    public static CommandResult execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            // The exit line ends the shell after the command, so the reads reach end of stream and
            // waitFor returns.
            os.writeBytes("\nexit\n");
            os.flush();
            os.close();
            String successMsg = read(process, false);
            String errorMsg = read(process, true);
            int result = process.waitFor();
            // Both texts have already been read, even when they are dropped here.
            return isNeedResultMsg
                    ? new CommandResult(result, successMsg, errorMsg)
                    : new CommandResult(result, null, null);
        } catch (IOException | InterruptedException e) {
            // An exception gives result -1 with its text as errorMsg, whatever isNeedResultMsg
            // says.
            return new CommandResult(-1, null, e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String read(Process process, boolean error) throws IOException {
        StringBuilder msg = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                error ? process.getErrorStream() : process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            // readLine drops line ends, so output lines a and b become ab.
            msg.append(line);
        }
        return msg.toString();
    }
}
