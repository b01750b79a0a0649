/*
 * Drives ProductManager through the calls the host makes and checks what they return, print or
 * start. writeHostRoot runs first and lays out a temporary host root: an installed_products.txt
 * that InstalledProductFactory reads, a default thumbnail image, and a bin/<arch> folder where
 * install tests put launcher scripts. Tests share static state: the ProductManager singleton and
 * its installed-product map, system properties, licence feature lists and the one UserManager.
 * Each test that changes this state undoes it in a finally block. The helpers listed, printed and
 * awaitLines turn results, console output and background process runs into values a test can
 * assert on.
 */
package com.mathworks.addons_product;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistryFactory;
import com.mathworks.services.lmgr.DemoFeatureInfoList;
import com.mathworks.services.lmgr.FeatureInfo;
import com.mathworks.services.lmgr.NonDemoFeatureInfoList;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The plug-in's jobs, each through ProductManager as the host calls it, on a host root written in a
 * temporary folder. ProductManager fixes its thumbnail path when it loads, so the root is set first.
 */
public class ProductManagerTest {

    /**
     * A class rule creates the folder before writeHostRoot runs and deletes it after the last
     * test, so every test works on the same root.
     */
    @ClassRule
    public static final TemporaryFolder ROOT = new TemporaryFolder();

    /**
     * Order matters: the install URL lists basecode=AT before basecode=BP, and -matlabargs names
     * only the first code, 'AT'.
     */
    private static final String[] BASE_CODES = {"AT", "BP"};

    /**
     * Set once in writeHostRoot. The URL check in opensTheExplorerToInstall compares against it.
     */
    private static Path root;
    /**
     * Holds root/bin/<arch>, where writeLauncher puts the scripts that the installer tests expect
     * to be started.
     */
    private static Path bin;

    @BeforeClass
    public static void writeHostRoot() throws IOException {
        root = ROOT.getRoot().toPath();
        // The stub Matlab.matlabRoot returns this property, so every read of the
        // installed-products file and the images folder resolves under the temporary root.
        System.setProperty("host.root", root.toString());
        // Each line is baseCode|name|version|installedDate. AT appears twice, and the tests expect
        // the AT|2.0|200 line to be the one listed. ML is the host base: it is expected to be left
        // out of the listing, yet to count as installed.
        Files.write(root.resolve("installed_products.txt"), Arrays.asList(
            "ML|Host Base|1.0|1",
            "AT|Alpha Toolbox|1.0|100",
            "AT|Alpha Toolbox|2.0|200",
            "BP|Beta Planner|3.0|300",
            "CP|Gamma Planner|1.5|400"));
        // The ImageUtils stub returns this default image for every base code. At 160x120 it is
        // scaled down to the expected 80x60.
        final Path images = Files.createDirectories(root.resolve("toolbox/matlab/addons_product/images-product"));
        ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "png",
            images.resolve("thumb_addons_mw_white_80x60.png").toFile());
        // For example, root/bin/linux-amd64, from os.name and os.arch.
        bin = root.resolve("bin").resolve(MachineInfo.getArch());
    }

    @Test
    public void listsInstalledProductsOnTheDesktop() {
        final Map<String, InstalledAddon> addons = listed();

        // Four products are installed, but ML is absent from the expected set.
        assertEquals(new HashSet<>(Arrays.asList("AT", "BP", "CP")), addons.keySet());
        final InstalledAddon toolbox = addons.get("AT");
        assertEquals("MathWorks Toolbox", toolbox.getDisplayType());
        // Identifier format baseCode|version|installedDate, taken from the later AT line.
        assertEquals("AT|2.0|200", toolbox.getInstallationIdentifier());
        assertTrue(toolbox.canUninstall());
        assertFalse(toolbox.isTrial());
        assertEquals(0, toolbox.getTrialDaysRemaining());
        assertEquals("MathWorks Product", addons.get("BP").getDisplayType());
    }

    @Test
    public void listsOnlyEntitledAndSupportedProductsOnTheOnlineWorker() throws Exception {
        // The facade holds a single UserManager, so settings made here persist into later tests
        // unless they are reset.
        final UserManager users = ClientServiceRegistryFactory.getClientServiceRegistryFacade().getUserManager();
        // Mixes a base code (BP) and a name (Gamma Planner), so support is expected to match
        // either.
        users.setSupportedProducts("BP", "Gamma Planner");
        // Makes the MatlabPlatformUtil stub report the online worker.
        System.setProperty("host.online", "true");
        try {
            // Emptying the map first lets awaitUntil detect the asynchronous fetch by the map
            // becoming non-empty.
            ProductManager.setInstalledProductMap(new HashMap<>());
            MatlabOnlineStrategy.fetchInstalledProductsAsynchronously();
            // awaitUntil returns quietly after ten seconds, so a fetch that never finishes fails
            // on the size check below, not here.
            awaitUntil(() -> !ProductManager.getInstalledProductMap().isEmpty());
            // The five lines hold four distinct base codes: ML, AT, BP and CP.
            assertEquals(4, ProductManager.getInstalledProductMap().size());
            // The UserManager starts with no entitlements, so nothing is expected to be listed.
            assertEquals(0, ProductManager.getInstance().getInstalled().length);

            // AT is entitled but not supported, and CP is supported but not entitled. Only BP is
            // both, so it is expected as the sole listing.
            users.setEntitledProducts("Alpha Toolbox", "BP");
            final InstalledAddon[] addons = ProductManager.getInstance().getInstalled();
            assertEquals(1, addons.length);
            assertEquals("BP", addons[0].getBaseCode());
            assertFalse(addons[0].canUninstall());
        } finally {
            // Restores desktop mode and empty entitlements for later tests.
            System.clearProperty("host.online");
            users.setEntitledProducts();
        }
    }

    @Test
    public void reportsTrialStatusAndDaysRemainingFromLicenceFeatures() {
        // Ten days ahead in a dd-MMM-yyyy form with US month names, which is where the expected 10
        // days remaining comes from.
        final String expiry = LocalDate.now().plusDays(10).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US));
        // AT's feature is named by product name, while BP's and CP's are named by base code.
        DemoFeatureInfoList.add(new FeatureInfo("Alpha Toolbox", expiry));
        DemoFeatureInfoList.add(new FeatureInfo("BP", expiry));
        // BP also holds a non-demo feature. The expectation below is that this outranks its demo
        // feature, so BP is not a trial.
        NonDemoFeatureInfoList.add(new FeatureInfo("BP", ""));
        // The month cannot be parsed, and CP is expected to be a trial with 0 days remaining
        // instead of failing the listing.
        DemoFeatureInfoList.add(new FeatureInfo("CP", "31-Foo-2099"));
        try {
            final Map<String, InstalledAddon> addons = listed();
            assertTrue(addons.get("AT").isTrial());
            assertEquals(10, addons.get("AT").getTrialDaysRemaining());
            assertFalse(addons.get("BP").isTrial());
            assertEquals(0, addons.get("BP").getTrialDaysRemaining());
            assertTrue(addons.get("CP").isTrial());
            assertEquals(0, addons.get("CP").getTrialDaysRemaining());
        } finally {
            DemoFeatureInfoList.invalidateCache();
            NonDemoFeatureInfoList.invalidateCache();
        }
    }

    @Test
    public void opensTheExplorerToInstall() throws Throwable {
        // With a null entitlement id, install is expected to return true. The Explorer request
        // shows up as the AddonsLauncher stub's printed line.
        final String printed = printed(() -> assertTrue(ProductManager.getInstance().install(BASE_CODES, "token1", null)));

        // The null id gives an empty entitlementid, each base code is repeated as its own
        // parameter, and "in context modal" comes from the stub's print format.
        assertTrue(printed, printed.contains("/ui/install/addons_ui/index.html?entitlementid=&basecode=AT&basecode=BP&matlabroot="
            + root + "&userlogintoken=token1&height=550px&width=470px&artifactType=PRODUCT in context modal"));
        // Guards against the entitlement parameter appearing under the longer name
        // matlabentitlementid.
        assertFalse(printed, printed.contains("matlabentitlementid"));
    }

    @Test
    public void closesTheHostAndStartsTheProductInstaller() throws Throwable {
        assertEquals(0, new ProductInstallCommandBuilder("token1", BASE_CODES, null).getCommand().length);

        final Map<String, String> expected = new HashMap<>();
        expected.put("-token", "token1");
        expected.put("-basecode.AT", "true");
        expected.put("-basecode.BP", "true");
        // With a null entitlement id the mode is trialMode. Passing "order1" below switches it to
        // potlicMode and adds -entitlementId.
        expected.put("-addonMode", "trialMode");
        expected.put("-matlabargs", "\"-r \"matlab.internal.addons.cdAndShowAddon('AT')\"\"");
        assertEquals(expected, new ProductInstallCommandBuilder("token1", BASE_CODES, null).encodedCommandLineArgs);

        // Setting a proxy host makes the HTMLPrefs stub report that a proxy is in use, so
        // -proxyHost and -proxyPort are expected.
        System.setProperty("http.proxyHost", "proxy.test");
        System.setProperty("http.proxyPort", "3128");
        try {
            expected.put("-addonMode", "potlicMode");
            expected.put("-entitlementId", "order1");
            expected.put("-proxyHost", "proxy.test");
            expected.put("-proxyPort", "3128");
            assertEquals(expected, new ProductInstallCommandBuilder("token1", BASE_CODES, "order1").encodedCommandLineArgs);

            // Setting a proxy user turns on proxy authentication in HTMLPrefs, which adds
            // -proxyUser and -proxyPassword.
            System.setProperty("http.proxyUser", "user1");
            System.setProperty("http.proxyPassword", "secret1");
            expected.put("-proxyUser", "user1");
            expected.put("-proxyPassword", "secret1");
            assertEquals(expected, new ProductInstallCommandBuilder("token1", BASE_CODES, "order1").encodedCommandLineArgs);
        } finally {
            // Clears all four properties, so later tests see no proxy even if an assertion failed.
            Arrays.asList("http.proxyHost", "http.proxyPort", "http.proxyUser", "http.proxyPassword").forEach(System::clearProperty);
        }

        final Path arguments = writeLauncher("AddOnProductInstaller");
        // The desktop stub prints "Desktop closes" and fires the shutdown event, after which the
        // installer script is expected to run.
        final String printed = printed(() -> ProductManager.getInstance().shutDownMATLABAndStartInstallProcess(BASE_CODES, "token1", "order1"));
        assertTrue(printed, printed.contains("Desktop closes"));
        final List<String> started = awaitLines(arguments);
        // The CommandLineArgumentEncryptor stub serialises the whole argument list into a single
        // Base64 token, so the script receives exactly two arguments.
        assertEquals(2, started.size());
        assertEquals("-cmdlineArgs", started.get(0));
        // Matches the Base64 alphabet with optional trailing = padding.
        assertTrue(started.get(1), started.get(1).matches("[A-Za-z0-9+/]+=*"));
    }

    @Test
    public void runsTheUpdateInstallerWithTheHostsEntitlementId() throws Exception {
        final Path arguments = writeLauncher("update_installer");
        System.setProperty("host.entitlementId", "entitlement1");
        try {
            // The property is cleared right after this call, so the id must be read during the
            // call. The script then records its arguments in the background, which awaitLines
            // waits for.
            ProductManager.getInstance().installUpdateInAddOnManager("2.0");
        } finally {
            System.clearProperty("host.entitlementId");
        }
        assertEquals(Arrays.asList("-entitlementid", "entitlement1"), awaitLines(arguments));
    }

    @Test
    public void tellsWhetherProductsAreInstalled() {
        // Lists once first, so the products are loaded before asking. ML counts as installed even
        // though it is not listed, an empty list is true, and XX makes the whole list false.
        listed();
        assertTrue(ProductManager.getInstance().isProductListInstalled(Arrays.asList("AT", "ML")));
        assertTrue(ProductManager.getInstance().isProductListInstalled(Collections.emptyList()));
        assertFalse(ProductManager.getInstance().isProductListInstalled(Arrays.asList("AT", "XX")));
    }

    @Test
    public void refreshNotifiesObserversOfACachedProductOnly() throws Exception {
        // Lists first so BP is cached. Refreshing BP should notify with its installed line, while
        // XX, which is not cached, notifies nobody.
        listed();
        final List<InstalledAddon> notified = new ArrayList<>();
        ProductManager.getInstance().addAddOnInstallationObserver(notified::add);

        ProductManager.getInstance().refreshAndNotify("BP");
        ProductManager.getInstance().refreshAndNotify("XX");

        assertEquals(1, notified.size());
        assertEquals("BP|3.0|300", notified.get(0).getInstallationIdentifier());
    }

    @Test
    public void opensAProductsDocumentation() throws Throwable {
        final InstalledAddon addon = listed().get("BP");

        // The DocCenterUtils stub looks up BP's name, Beta Planner, from the products file. XX has
        // no line there, so its lookup gives null and an IllegalStateException is expected.
        assertTrue(printed(() -> addon.getDocumentationProvider().callback()).contains("doc('Beta Planner')"));
        assertThrows(IllegalStateException.class, () -> new ProductDocumentationProvider("XX").callback());
    }

    @Test
    public void givesAThumbnailFromTheDefaultImage() throws Exception {
        // The default 160x120 image is read and scaled by the AddonManagerUtils stub to a fixed
        // 80x60.
        final BufferedImage thumbnail = listed().get("AT").getImageProvider().call();

        assertArrayEquals(new int[]{80, 60}, new int[]{thumbnail.getWidth(), thumbnail.getHeight()});
    }

    @Test
    public void refusesDownloadAndUpdate() {
        final ProductManager manager = ProductManager.getInstance();

        // Both refusals are expected to name the product add-on type in their message.
        assertTrue(assertThrows(UnsupportedOperationException.class, () -> manager.download(BASE_CODES, "token1"))
            .getMessage().contains("type product"));
        assertTrue(assertThrows(UnsupportedOperationException.class, () -> manager.updateInAddOnManager(null))
            .getMessage().contains("type product"));
    }

    /**
     * Keyed by base code, so two listed add-ons with the same code would keep only the later one.
     */
    private static Map<String, InstalledAddon> listed() {
        final Map<String, InstalledAddon> addons = new HashMap<>();
        for (InstalledAddon addon : ProductManager.getInstance().getInstalled()) {
            addons.put(addon.getBaseCode(), addon);
        }
        return addons;
    }

    /**
     * System.out is replaced for the whole process, so output from other threads during the action
     * is captured too. The finally block restores it even when the action throws.
     */
    private static String printed(final ThrowingRunnable action) throws Throwable {
        final PrintStream original = System.out;
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        System.setOut(new PrintStream(output, true));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        return output.toString();
    }

    /** Writes an executable under bin/<arch> that records its arguments, one a line, in the file returned. */
    private static Path writeLauncher(final String name) throws IOException {
        final Path launcher = Files.createDirectories(bin).resolve(name);
        final Path arguments = bin.resolve(name + ".args");
        // Writing to a .tmp file and then renaming it makes the args file appear complete in one
        // step. This way awaitLines, which waits only for the file to exist, never reads it half
        // written.
        Files.write(launcher, Arrays.asList("#!/bin/sh", "printf '%s\\n' \"$@\" > \"" + arguments + ".tmp\"",
            "mv \"" + arguments + ".tmp\" \"" + arguments + "\""));
        // setExecutable returns false when the permission cannot be changed, which would stop the
        // launcher from being started.
        assertTrue(launcher.toFile().setExecutable(true));
        return arguments;
    }

    private static List<String> awaitLines(final Path file) throws Exception {
        // If the file never appears within ten seconds, readAllLines throws NoSuchFileException.
        awaitUntil(() -> Files.exists(file));
        return Files.readAllLines(file);
    }

    /** Waits up to ten seconds for what a background thread or process does. */
    private static void awaitUntil(final BooleanSupplier done) throws InterruptedException {
        // Up to 1000 checks 10 ms apart, or ten seconds. The check runs before each sleep, so a
        // condition that is already true returns at once.
        for (int wait = 0; !done.getAsBoolean() && wait < 1000; wait++) {
            Thread.sleep(10);
        }
    }
}
