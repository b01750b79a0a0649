/*
 * Lists installed MATLAB products as add-ons, opens the product install page, and reports each
 * product's trial status from license feature lists. Installed products come from a static map
 * keyed by base code, which is replaced through setInstalledProductMap and read by the listing,
 * identifier and refresh methods. getInstallationIdentifiersFromLocalInstalledProductsCache and
 * convertInstalledProductsToInstalledAddOnsCollection skip hidden base codes;
 * convertInstalledProductsToInstalledAddOnsCollection also uses getInstalledAddonInfoFor to turn
 * each product into an InstalledAddon. refreshAndNotify clears the feature-list caches before
 * rebuilding one add-on and passing it to every registered observer. Installation either opens a
 * modal page in the add-ons explorer or shuts MATLAB down and starts an installer command.
 */
package com.mathworks.addons_product;

import com.mathworks.addons.AddonsLauncher;
import com.mathworks.addons_common.AddonManager;
import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.OpenUrlMessage;
import com.mathworks.addons_common.UpdateMetadata;
import com.mathworks.addons_common.notificationframework.AddOnInstallationObserver;
import com.mathworks.addons_common.util.AddonDateUtils;
import com.mathworks.addons_common.util.AddonManagerUtils;
import com.mathworks.addons_common.util.ImageUtils;
import com.mathworks.install.InstalledProduct;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.jmi.Matlab;
import com.mathworks.notification_client_util.MATLABNotificationClientParams;
import com.mathworks.product.util.ProductIdentifier;
import com.mathworks.services.lmgr.DemoFeatureInfoList;
import com.mathworks.services.lmgr.FeatureInfo;
import com.mathworks.services.lmgr.FeatureInfoList;
import com.mathworks.services.lmgr.JNIException;
import com.mathworks.services.lmgr.NativeLmgr;
import com.mathworks.services.lmgr.NonDemoFeatureInfoList;
import com.mathworks.util.Log;
import com.mathworks.util.PlatformInfo;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every field is static, so the instance returned by getInstance shares the product map and
 * observer list with any other instance.
 */
public final class ProductManager implements AddonManager {

    /**
     * Handed to ImageUtils.getImageFor together with each product's base code when an add-on's
     * image is requested.
     */
    private static final Path DEFAULT_IMAGE_PATH = Paths.get(Matlab.matlabRoot(), "/toolbox/matlab/addons_product/images-product/thumb_addons_mw_white_80x60.png");
    private static final String AUTHOR = "MathWorks";
    /**
     * Matched exactly by isProductHidden, so only the base code "ML" is left out of add-on
     * listings and installation identifiers.
     */
    private static final String[] HIDDEN_PRODUCTS_BASECODES = {"ML"};

    private static final String ADD_ON_TYPE = "product";

    private static String ADDONS_CLIENT_URL = "/ui/install/addons_ui/index.html";
    private static final String HEIGHT = "550px";
    private static final String WIDTH = "470px";
    private static final String PRODUCT = "PRODUCT";
    /**
     * A copy-on-write list lets refreshAndNotify loop over observers while new ones are added;
     * each loop sees a snapshot taken when it starts.
     */
    private static List<AddOnInstallationObserver> addOnInstallationObserverList = new CopyOnWriteArrayList<>();

    /**
     * Empty until setInstalledProductMap runs, so before then isProductListInstalled is false for
     * any non-empty list and refreshAndNotify notifies no one.
     */
    private static Map<String, InstalledProduct> installedProductMap = new HashMap<>();
    private static final ProductManager productManager = new ProductManager();

    public static ProductManager getInstance() {
        return productManager;
    }

    /**
     * Builds the install page address as a query string and always returns true once the open
     * request is sent. For base codes {"SL","SC"} and a null entitlement id the query reads
     * matlabentitlementid=<id>&entitlementid=&basecode=SL&basecode=SC&matlabroot=<root>&userlogintoken=<token>&height=550px&width=470px&artifactType=PRODUCT.
     */
    public boolean install(@NotNull final String[] baseCodes, @NotNull final String userLoginToken, @Nullable String entitlementId)
        throws IOException {
        StringBuilder uri = new StringBuilder(ADDONS_CLIENT_URL);
        uri.append("?");
        // A JNIException from the license lookup is only printed and the URL is still built, while
        // an IOException from the same lookup propagates out of install.
        // The id is looked up before its parameter is written, so a failed lookup leaves it out.
        try {
            final String matlabEntitlementId = getRunningMatlabEntitlementId();
            uri.append("matlabentitlementid=");
            uri.append(matlabEntitlementId);
            uri.append("&");
        } catch (JNIException e) {
            e.printStackTrace();
        }
        // A null entitlement id still writes the parameter, with an empty value.
        uri.append("entitlementid=");
        uri.append(entitlementId == null? "" : entitlementId);
        // One basecode parameter per array entry, in array order; an empty array writes none.
        for (String baseCode : baseCodes) {
            uri.append("&");
            uri.append("basecode=");
            uri.append(baseCode);
        }
        uri.append("&");
        uri.append("matlabroot=");
        uri.append(ProductManagerUtils.getMatlabRoot());
        uri.append("&");
        uri.append("userlogintoken=");
        uri.append(userLoginToken);
        uri.append("&");
        uri.append("height=");
        uri.append(HEIGHT);
        uri.append("&");
        uri.append("width=");
        uri.append(WIDTH);
        uri.append("&");
        uri.append("artifactType=");
        uri.append(PRODUCT);


        AddonsLauncher.openUrlInExplorer(OpenUrlMessage.getBuilder(uri.toString())
            .postMessageTag("__picpmc__")
            .context("modal")
            .createMessage());
        return true;

    }

    public boolean installFromSidePanel(@NotNull final String userLoginToken, @NotNull final String entitlementId, @NotNull final String baseCode)
        throws IOException {
        return true;
    }

    /**
     * Loads the native license manager from bin/<arch> under the MATLAB root; getCanonicalPath can
     * throw IOException, which reaches the caller of install.
     */
    private static String getRunningMatlabEntitlementId() throws IOException, JNIException {
        final String nativeMatlabBinDirPath = FileUtils.getFile( Matlab.matlabRoot(), "bin", MachineInfo.getArch()).getCanonicalPath();
        final NativeLmgr lmgr = new NativeLmgr(nativeMatlabBinDirPath);
        return lmgr.getEntitlementId();
    }

    /**
     * The utility adds a shutdown listener that starts the command built from these arguments and
     * then asks the desktop to close; if the exit is cancelled, that listener is removed.
     */
    public void shutDownMATLABAndStartInstallProcess(@NotNull final String[] baseCodes, @NotNull final String userLoginToken, @Nullable String entitlementId)
        throws IOException {
        ShutdownMATLABAndStartProcessUtility.shutdownMatlabAndStartProcess(new ProductInstallCommandBuilder(userLoginToken, baseCodes, entitlementId));
    }

    public void download(@NotNull final String[] baseCodes, @NotNull final String userLoginToken) {
        throw new UnsupportedOperationException("'Download' is not supported for add-ons of type " + getAddonTypeServiced() + ".");
    }

    public boolean uninstall(final String[] baseCodes) {
        return true;
    }

    @SuppressWarnings("deprecated.PortabilityUtils.rule")
    public boolean isProductListInstalled(final List<String> baseCodesList) {
        final Collection<String> installedProductsBaseCodes = new HashSet<>();
        for (final InstalledProduct installedProduct : getInstalledProductMap().values()) {
            installedProductsBaseCodes.add(installedProduct.getBaseCode());
        }

        return installedProductsBaseCodes.containsAll(baseCodesList);

    }

    @Override
    @NotNull
    public InstalledAddon[] getInstalled() {
        // A new strategy is created for the current platform on each call.
        return MatlabPlatformStrategyFactory.createStrategyForCurrentPlatform().getInstalledAddOns();
    }

    /**
     * A product whose conversion throws is logged and skipped, so one bad entry does not empty the
     * result; output order follows the collection's iteration order.
     */
    static InstalledAddon[] convertInstalledProductsToInstalledAddOnsCollection(final Collection<InstalledProduct> installedProducts) {
        final List<InstalledAddon> installedAddOnArrayList = new ArrayList<>();
        for (InstalledProduct installedProduct : installedProducts) {
            if (!isProductHidden(installedProduct)) {
                try {
                    installedAddOnArrayList.add(getInstalledAddonInfoFor(installedProduct));
                } catch (Exception e) {
                    Log.log("Failed to create installedAddon object for product with baseCode: " + installedProduct.getBaseCode());
                    Log.logException(e);
                }
            }
        }
        return installedAddOnArrayList.toArray(new InstalledAddon[installedAddOnArrayList.size()]);
    }

    private static boolean isProductHidden(InstalledProduct product) {
        final String baseCode = product.getBaseCode();
        return Arrays.asList(HIDDEN_PRODUCTS_BASECODES).contains(baseCode);
    }

    /**
     * Non-trial products keep 0 trial days. The image is only read when the Callable is called,
     * and canUninstall comes from a new platform strategy for every product.
     */
    static InstalledAddon getInstalledAddonInfoFor(final InstalledProduct installedProduct) {

        String displayType = getDisplayType(installedProduct);
        final String baseCode = installedProduct.getBaseCode();

        final String version = installedProduct.getVersion();
        final String name = installedProduct.getName();
        final boolean isTrialProduct = isTrialProduct(baseCode);
        int trialDaysRemaining = 0;
        if (isTrialProduct) {
            trialDaysRemaining = getTrialDaysRemaining(baseCode);
        }
        // The installed time is taken as milliseconds since the epoch; the same value ends the
        // installation identifier.
        final Date installedDate = new Date(installedProduct.getInstalledDate());
        final String installationIdentifier = ProductManagerUtils.generateInstallationIdentifier(installedProduct);
        ProductDocumentationProvider productDocumentationProvider = new ProductDocumentationProvider(baseCode);
        return new InstalledAddon.Builder(ADD_ON_TYPE, baseCode, name, version, AUTHOR, installationIdentifier)
            .displayType(displayType)
            .imageProvider(new Callable<BufferedImage>() {
                public BufferedImage call() throws Exception {
                    return AddonManagerUtils.scaleImage(ImageUtils.getImageFor(baseCode, DEFAULT_IMAGE_PATH));
                }
            })
            .isMathWorksSupported(true)
            .canUninstall(MatlabPlatformStrategyFactory.createStrategyForCurrentPlatform().canUninstall())
            .trialDaysRemaining(trialDaysRemaining)
            .trial(isTrialProduct)
            .installedDate(installedDate)
            .installationIdentifier(installationIdentifier)
            .documentationProvider(productDocumentationProvider)
            .createInstalledAddon();
    }

    private static String getDisplayType(final InstalledProduct installedProduct) {
        if (isMathWorksToolbox(installedProduct)) {
            return DisplayType.MATHWORKS_TOOLBOX.getText();
        }
        return DisplayType.MATHWORKS_PRODUCT.getText();
    }

    private static boolean isMathWorksToolbox(final InstalledProduct installedProduct) {
        // Case-sensitive: any name containing "Toolbox" gets the toolbox display type and every
        // other name gets the product type.
        return installedProduct.getName().contains("Toolbox");
    }

    /**
     * A product counts as a trial only when it has a demo feature and no non-demo feature, so
     * holding both counts as licensed. Each check builds new lists and scans them in full.
     */
    private static boolean isTrialProduct(String baseCode) {
        return (getFeatureInfoFor(new NonDemoFeatureInfoList(), baseCode) == null) &&
                (getFeatureInfoFor(new DemoFeatureInfoList(), baseCode) != null);
    }

    private static FeatureInfo getFeatureInfoFor(final FeatureInfoList featureInfoList, final String baseCode) {
        // Iterates through all features and matches them by base code
        @SuppressWarnings("deprecated.PortabilityUtils.rule")
        final List featureInfos = featureInfoList.getData();

        // The first matching feature wins; names that ProductIdentifier cannot resolve return null
        // there and are skipped, and null is returned when nothing matches.
        for (final Object featureInfoObject : featureInfos) {
            final FeatureInfo featureInfo = (FeatureInfo) featureInfoObject;
            final ProductIdentifier productIdentifier = ProductIdentifier.get(featureInfo.getFeatureName());
            if (productIdentifier != null && productIdentifier.getBaseCode().equals(baseCode)) {
                return featureInfo;
            }
        }
        return null; // not found
    }

    /**
     * Returns 0 when there is no demo feature, its expiry string is empty, or the string fails to
     * parse.
     */
    private static int getTrialDaysRemaining(String baseCode) {
        String expiryString = "";
        final FeatureInfo featureInfo = getFeatureInfoFor(new DemoFeatureInfoList(), baseCode);

        if (featureInfo != null) {
            expiryString = featureInfo.getExpirationDate();
        }

        if (!expiryString.isEmpty()) {
            try {
                // The expiry string is in dd-MMM-yyyy form and is parsed with a US locale for the
                // month abbreviation; appending " 23:59:59" lets the trial run through the whole
                // expiry day.
                Date trialEndDate = AddonDateUtils.convertStringToDateUsingUSLocale(expiryString + " 23:59:59", "dd-MMM-yyyy hh:mm:ss");
                return calculateDaysRemaining(trialEndDate);
            } catch (ParseException e) { //NOPMD
                // Ignore the exception
            }
        }

        return 0;
    }

    private static int calculateDaysRemaining(Date expirationDate) {
        // 86400000 ms is one day (24*60*60*1000). Integer division truncates toward zero: 36 hours
        // left gives 1, and 36 hours past expiry gives -1.
        return (int) ((expirationDate.getTime() - (new Date()).getTime()) / 86400000);
    }

    @NotNull
    @Override
    public String getAddonTypeServiced() {
        return ADD_ON_TYPE;
    }

    @NotNull
    static Set<String> getInstallationIdentifiersFromLocalInstalledProductsCache() {
        Set<String> installationIdentifiers = new HashSet<>();

        try {
            for (final InstalledProduct installedProduct : getInstalledProductMap().values()) {
                if (!isProductHidden(installedProduct)) {
                    installationIdentifiers.add(ProductManagerUtils.generateInstallationIdentifier(installedProduct));
                }
            }
            return installationIdentifiers;

        } catch (Exception e) {
            Log.logException(e);
            return Collections.emptySet();
        }
    }

    @Override
    public void addAddOnInstallationObserver(@NotNull final AddOnInstallationObserver observer) {
        addOnInstallationObserverList.add(observer);
    }

    @Override
    public void installUpdateInAddOnManager(@NotNull final String targetVersion) throws Exception {
        try {
        	/*
        	 * targetVersion is not used; update_installer is run with the entitlement id
        	 */
        	
        	String platformArch = new PlatformImpl().getArchString();
        	String updateInstallerLoc = Matlab.matlabRoot() + "/bin/" + platformArch + "/update_installer";
        	String installerParams = "-entitlementid " + MATLABNotificationClientParams.getEntitlementID();
        	String updateInstallerCommand = "\"" + updateInstallerLoc + "\" " + installerParams;
            
			if (PlatformInfo.isWindows()) {
				Runtime.getRuntime().exec("cmd /c " + updateInstallerCommand);
			} else { 
				Runtime.getRuntime().exec(new String[]{"/bin/sh", "-c", updateInstallerCommand});
			}
            
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    @Override
    public void updateInAddOnManager(@NotNull final UpdateMetadata[] updateMetadata) {
        throw new UnsupportedOperationException("'Update' using AddonManager is not supported for add-ons of type " + getAddonTypeServiced());
    }

    @Override
    public void refreshAndNotify(String baseCode) throws Exception {
        // The caches are cleared first so that the trial status in the rebuilt add-on reflects the
        // current license state.
        invalidateFeatureListCache();

        if (getInstalledProductMap().containsKey(baseCode)) {
            final InstalledProduct installedProduct = getInstalledProductMap().get(baseCode);
            final InstalledAddon installedAddon = getInstalledAddonInfoFor(installedProduct);
            for (AddOnInstallationObserver observer : addOnInstallationObserverList) {
                observer.notifyUpdated(installedAddon);
            }
        }
    }

    private void invalidateFeatureListCache() {
        DemoFeatureInfoList.invalidateCache();
        NonDemoFeatureInfoList.invalidateCache();
    }

    /**
     * Both accessors lock the class, so a reader sees the most recently set map; the map instance
     * itself is returned, not a copy.
     */
    static synchronized Map<String, InstalledProduct> getInstalledProductMap() {
        return installedProductMap;
    }

    public synchronized static void setInstalledProductMap(Map<String, InstalledProduct> map) {
        installedProductMap = map;
    }
}
