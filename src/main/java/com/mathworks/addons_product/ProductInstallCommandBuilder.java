/*
 * Builds the launch command for the add-on product installer for one or more base codes. The
 * constructor fills the encoded arguments with the login token, one flag per base code, proxy
 * settings, entitlement id and mode, and a MATLAB startup callback. It also stores the current
 * folder in the LastFolderPath setting. getExec points at the platform's installer binary, and the
 * inherited getCommand does the rest.
 */
package com.mathworks.addons_product;

import com.mathworks.addons_common.util.settings.AddOnsSettingsUtils;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mlwidgets.html.HTMLPrefs;
import com.mathworks.services.lmgr.JNIException;
import com.mathworks.services.lmgr.NativeLmgr;
import com.mathworks.services.settings.SettingAccessException;
import com.mathworks.services.settings.SettingNotFoundException;
import com.mathworks.services.settings.SettingTypeException;
import com.mathworks.services.settings.SettingValidationException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.Nullable;

class ProductInstallCommandBuilder extends AbstractCommandBuilder
{
    public static final String POTLIC_MODE = "potlicMode";
    public static final String TRIAL_MODE = "trialMode";

    ProductInstallCommandBuilder(String userLoginToken, String[] baseCodes, @Nullable String orderNumber) throws IOException
    {   
        encodedCommandLineArgs.put("-token", userLoginToken);            
        
        for (String baseCode : baseCodes)
        {
            // Each base code becomes its own key, e.g. "ABC" gives "-basecode.ABC" = "true", so
            // duplicate base codes collapse into one entry.
            encodedCommandLineArgs.put("-basecode." + baseCode, "true");
        }
        
        // Proxy host and port are passed only when proxy use is enabled, and the user name and
        // password only when proxy authentication is also on.
        if (HTMLPrefs.getUseProxy())
        {
            encodedCommandLineArgs.put("-proxyHost", HTMLPrefs.getProxyHost());
            encodedCommandLineArgs.put("-proxyPort", HTMLPrefs.getProxyPort());
            if (HTMLPrefs.getUseProxyAuthentication())
            {
                encodedCommandLineArgs.put("-proxyUser", HTMLPrefs.getProxyUsername());
                encodedCommandLineArgs.put("-proxyPassword", HTMLPrefs.getProxyPassword());
            }
        }
        
        // Set the install mode to POTLIC as default
        String addOnMode = POTLIC_MODE;
        // If orderNumber is given then use it as the entitlement id.
        String entitlementId = orderNumber;
        // With an order number the mode stays potlicMode and the order number is the entitlement
        // id. Without one, the mode is switched to trialMode before the lookup, so if the lookup
        // throws, the mode remains trialMode and -entitlementId is left out.
        try {
            // Without an orderNumber, install as a trial using the running MATLAB's entitlement id.
            // If that id cannot be obtained, no entitlement id is passed.
            if (orderNumber == null) {
                addOnMode = TRIAL_MODE;
                entitlementId = getRunningMatlabEntitlementId();
            }
            encodedCommandLineArgs.put("-entitlementId", entitlementId);
        } catch (JNIException | IOException ex) {           
        }
        
        // Set outside the try, so a mode is always passed even when no entitlement id is.
        encodedCommandLineArgs.put("-addonMode", addOnMode);

        try
        {
            // Any failure to write this setting is ignored, and the install command is still
            // built.
            AddOnsSettingsUtils.getSetting(String.class, "LastFolderPath").set(MatlabPath.getCWD());
        }
        catch (SettingNotFoundException | SettingTypeException | SettingAccessException | SettingValidationException e)
        {
            // unable to access the Setting.
        }
        
         // need to add -r callback so that installer will navigate to folder
        String callback = "\"-r \"matlab.internal.addons.cdAndShowAddon('" + baseCodes[0] + "')\"\"";
        // Only the first base code is used in the callback; an empty baseCodes array makes the
        // baseCodes[0] access throw ArrayIndexOutOfBoundsException from the constructor.
        encodedCommandLineArgs.put("-matlabargs", callback);
    }
    
    private static String getRunningMatlabEntitlementId() throws IOException, JNIException
    {     
      // Resolves MATLAB root/bin/<arch>; getCanonicalPath can throw IOException, which the
      // constructor treats like a failed lookup.
      File arcRoot = FileUtils.getFile(Matlab.matlabRoot(), "bin", MachineInfo.getArch());
      NativeLmgr lmgr = new NativeLmgr(arcRoot.getCanonicalPath());
      
      return lmgr.getEntitlementId();
    }

    @Override
    protected String getExec()
    {
        String installer = "AddOnProductInstaller" + getLauncherExtension();
        // The path is relative, e.g. bin/<arch>/AddOnProductInstaller.exe on Windows, and
        // generateCommand joins it with the MATLAB root.
        return Paths.get("bin", platform.getArchString(), installer).toString();   
    }
    
    private String getLauncherExtension() {
        return (platform.isWindows()) ? ".exe" : "";
    }

}
