/*
 * Builds the command that launches an installer executable under the MATLAB root as a detached
 * background process. Subclasses supply the executable's path relative to the MATLAB root through
 * getExec, and fill the two protected argument collections before getCommand is called. getCommand
 * checks and quotes the resolved path, appends the plain arguments verbatim, and packs every
 * encoded name/value pair into a single -cmdlineArgs value. It then wraps the whole string in a
 * cmd or bash invocation for the current platform. A missing executable or an encoding failure is
 * logged, and an empty array is returned.
 */
package com.mathworks.addons_product;

import com.mathworks.instutil.CommandLineArgumentEncryptor;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.jmi.Matlab;
import com.mathworks.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCommandBuilder implements CommandBuilder
{
    protected Platform platform = new PlatformImpl();
    /**
     * Names map to values, so putting the same name twice keeps only the last value; HashMap
     * iteration also leaves the order of pairs in the encoded list unspecified.
     */
    protected Map<String, String> encodedCommandLineArgs = new HashMap<>();
    /**
     * Entries are joined with no separator and placed right after the closing quote of the path,
     * so each entry must carry its own leading space.
     */
    protected List<String> unEncodedCommandLineArgs = new ArrayList<>();
   
    protected AbstractCommandBuilder()
    {

    }

    @Override
    public String[] getCommand()
    {
        // Stays empty when generateCommand or encoding throws, so callers get a zero-length array
        // rather than null.
        String[] command = new String[0];
        try {
            command = wrapCallForArch(generateCommand());
        } catch (IOException e) {
            Log.logException(e);
        }
        return command;
    }
    
    protected abstract String getExec();

    private String generateCommand() throws IOException
    {
        StringBuilder installerCommand = new StringBuilder();
  
        installerCommand.append(Paths.get(Matlab.matlabRoot(), getExec()).toString());
        // The existence check uses the unquoted path; the quotes are added only afterwards so that
        // a MATLAB root containing spaces stays one token in the shell.
        if (!new File(installerCommand.toString()).exists())
        {
            throw new FileNotFoundException("Launcher, " + installerCommand + ", was not found.  Unable to start the trials installer" + "\n");
        }
        installerCommand.insert(0, "\"");
        installerCommand.append("\"");

        installerCommand.append(addUnEncodedArguments());
        installerCommand.append(" ");
        installerCommand.append(createEncodedArguments());
        return installerCommand.toString();
    }

    private String addUnEncodedArguments()
    {
        StringBuilder args = new StringBuilder();
        for (String cmd : unEncodedCommandLineArgs)
        {
            args.append(cmd);
        }
        return args.toString();
    }

    protected String createEncodedArguments() throws IOException
    {
        ArrayList<String> argsList = new ArrayList<>();

        String args = "";
        // Flattens the map into an alternating list, e.g. {"-token":"t"} becomes ["-token","t"]
        // before the empty string below is appended.
        for (String argName : encodedCommandLineArgs.keySet())
        {
            argsList.add(argName);
            argsList.add(encodedCommandLineArgs.get(argName));
        }
        argsList.add("");
        // With an empty map the list is built but never encoded, and an empty string is returned,
        // so no -cmdlineArgs flag appears.
        if (!encodedCommandLineArgs.isEmpty())
        {
            String encodedString = CommandLineArgumentEncryptor.encodeArgumentObject(argsList);
            args = " -cmdlineArgs " + encodedString;
        }
        return args;
    }

    private String[] wrapCallForArch(String installerCommand)
    {

        List<String> command = new ArrayList<>();

        // On Windows, cmd /C runs start and exits; the empty "" is start's title argument, which
        // keeps the quoted installer path from being taken as the window title, and /B starts it
        // without a new window.
        if (platform.isWindows())
        {
            /**
             * Execute as a Windows shell command. Basically $ cmd /C start
             * /B "" + command
             */
            command.add("cmd");
            command.add("/C");
            command.add("start \"\" /B " + installerCommand);
        }
        else
        {
            /**
             * Unix shell execution in the background, output discarded.
             */
            command.add("/usr/bin/env");
            command.add("bash");
            command.add("-c");
            // MATLAB= and MATLABPATH= clear those variables for the child only; >& sends both
            // stdout and stderr to /dev/null, and the trailing & lets bash return at once.
            command.add("MATLAB= MATLABPATH= " + installerCommand + " >& /dev/null &");
        }
        return command.toArray(new String[command.size()]);
    }
}
