/*
 * Starts the stored command as a new process each time any global event it listens to fires.
 */
package com.mathworks.addons_product;

import com.mathworks.util.Log;
import com.mathworks.util.event.GlobalEventListener;

/**
 * A GlobalEventListener implementation that simply executes a command in a new process
 *
 */
final class GlobalEventListenerToStartAProcess implements GlobalEventListener
{
    String[] command;

    GlobalEventListenerToStartAProcess(String[] command)
    {
        this.command = command;
    }    
    
    @Override
    public void actionPerformed(String eventName)
    {
        try
        {        
            // The process is started but not waited on, and any launch failure is logged rather
            // than passed to the event source.
            new ProcessBuilder(command).start();
        }
        catch (Exception e)
        {
            Log.logException(e);
        }
    }
}
