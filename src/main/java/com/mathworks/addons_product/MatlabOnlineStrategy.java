package com.mathworks.addons_product;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.install.InstalledProduct;
import com.mathworks.matlabserver.connector.api.ConnectorLifecycle;
import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistryFactory;
import com.mathworks.product.util.ProductIdentifier;
import com.mathworks.util.ThreadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Retrieve InstalledAddons according to MATLAB Online logic:
 * <ol>
 * <li> Use {@link UserManager#getSupportedProducts(String)} to retrieve all
 * products <b>supported</b> on MATLAB Online.</li>
 * <li>Use {@link UserManager#getEntitledProducts()} to retrieve all MATLAB Online
 * <b>entitled</b> products.</li>
 * <li>Obtain the set intersection of these.</li>
 * <li>Convert the intersected set to a product map.</li>
 * <li>From these use get the set of InstalledAddons based on what is in the InstalledProductCollection.</li>
 * </ol>
 * IMPORTANT: This is a singleton class. To retrieve an instance of this class, call
 * {@link #getInstance()}.
 *
 */
public final class MatlabOnlineStrategy implements MatlabPlatformStrategy
{
    private static final String SUPPORTED_PRODUCTS_FILTER_LEVEL = "all";

    /**
     * Fetched once, when the singleton is built, and never refreshed. Entitlements, by contrast,
     * are re-read on every getInstalledAddOns call.
     */
    private Collection<String> baseCodesOfProductsSupportedOnMATLABOnline;
    
    private MatlabOnlineStrategy()
    {
        baseCodesOfProductsSupportedOnMATLABOnline = getBaseCodesOfProductsSupportedOnMATLABOnline();
    }
    
    /**
     * Holder idiom: the instance, and with it the supported-products query, is created on the
     * first getInstance call. Class initialization makes this thread-safe.
     */
    private static class LazyHolder
    {
        private static final MatlabOnlineStrategy INSTANCE = new MatlabOnlineStrategy();
    }
    
    static MatlabOnlineStrategy getInstance()
    {
        return LazyHolder.INSTANCE;
    }
    
    @Override
    public InstalledAddon[] getInstalledAddOns()
    {      
        // Get installed products from cache that were retrieved already on MATLAB Worker startup:
        Map<String, InstalledProduct> installedProductMap = ProductManager.getInstalledProductMap();

        // Get the set of base codes of products that are usable in MATLAB Online:
        Collection<String> usableInstalledProductBaseCodes = getBaseCodesOfUsableProductsInMatlabOnline();

        // Keep only the installed products that are usable:
        Collection<InstalledProduct> installedUsableProducts = new ArrayList<>();
        for (InstalledProduct installedProduct : installedProductMap.values())
        {
            // Kept only when the base code is both entitled and supported. For example, entitled
            // {A, B} and supported {B, C} keep only B.
            if (usableInstalledProductBaseCodes.contains(installedProduct.getBaseCode()))
            {
                installedUsableProducts.add(installedProduct);
            }
        }        

        // Convert InstalledProducts to InstalledAddons:
        return ProductManager.convertInstalledProductsToInstalledAddOnsCollection(installedUsableProducts);
    }

    @Override
    public boolean canUninstall()
    {
        return false;
    }

    /**
     * {@inheritDoc} <br/>
     * <br/>
     * Get the installation identifiers of the InstalledAddOns that are usable in MATLAB Online.
     */
    @Override
    public Set<String> getInstallationIdentifiers()
    {   
        // This goes through getInstalledAddOns, so each call queries entitlements again.
        InstalledAddon[] installedAddons = getInstalledAddOns();
        Set<String> installationIdentifiers = new HashSet<>();
        for (InstalledAddon installedAddon : installedAddons)
        {
            installationIdentifiers.add(installedAddon.getInstallationIdentifier());
        }        
        
        return installationIdentifiers;        
    }

    private Collection<String> getBaseCodesOfProductsSupportedOnMATLABOnline()
    {
        Collection<String> baseCodesOfProductsSupportedOnMATLABOnline = new HashSet<>();
        String[] supportedProducts = getUserManager().getSupportedProducts(SUPPORTED_PRODUCTS_FILTER_LEVEL);
        
        for (String supportedProduct : supportedProducts)
        {
            String baseCode = getBasecode(supportedProduct);
            // Names that ProductIdentifier cannot resolve give an empty base code and are dropped.
            if (!baseCode.isEmpty())
            {
                baseCodesOfProductsSupportedOnMATLABOnline.add(baseCode);
            }
        }
        
        return baseCodesOfProductsSupportedOnMATLABOnline;
    }
    
    private UserManager getUserManager()
    {
        return ClientServiceRegistryFactory.getClientServiceRegistryFacade().getUserManager();
    }

    private Collection<String> getBaseCodesOfUsableProductsInMatlabOnline()
    {
        // Get the set of base codes of entitled products, and then intersect (retainAll())
        // it with the set of base codes of products that are supported on MATLAB Online.
        Collection<String> baseCodesOfEntitledProductsInMatlabOnline = getBaseCodesOfEntitledProductsInMatlabOnline();
        // retainAll changes only the fresh entitled set built on this call. The cached supported
        // set stays intact.
        baseCodesOfEntitledProductsInMatlabOnline.retainAll(baseCodesOfProductsSupportedOnMATLABOnline);
        return baseCodesOfEntitledProductsInMatlabOnline;
    }

    private Collection<String> getBaseCodesOfEntitledProductsInMatlabOnline()
    {
        // First use the UserManager to obtain all MATLAB Online products that 
        // are entitled to this user:
        Collection<String> baseCodesOfEntitledProducts = new HashSet<>();       
        String[] entitledProducts = getUserManager().getEntitledProducts().getEntitledProducts();
        for (String entitledProduct : entitledProducts)
        {
            String baseCodeForEntitledProduct = getBasecode(entitledProduct);
            if (!baseCodeForEntitledProduct.isEmpty())
            {
                baseCodesOfEntitledProducts.add(baseCodeForEntitledProduct);
            }
        }        

        return baseCodesOfEntitledProducts;
    }

    /**
     * Returns an empty string when ProductIdentifier.get finds no match. Callers filter that out.
     */
    private String getBasecode(String productName)
    {
        String baseCode = "";
        ProductIdentifier productID = ProductIdentifier.get(productName);
        if (productID != null)
        {
            baseCode = productID.getBaseCode();
        }
        return baseCode;
    }
    
    /**
     * Duplicate base codes keep the last product seen, as on the desktop path.
     */
    static void initializeInstalledProductsCache()
    {
        // Get InstalledProducts according to the desktop logic:
        Collection<InstalledProduct> installedProducts = ProductManagerUtils.fetchInstalledProducts();
        Map<String, InstalledProduct> installedProductMap = new HashMap<>();
        for (InstalledProduct installedProduct : installedProducts)
        {
            installedProductMap.put(installedProduct.getBaseCode(), installedProduct);
        }
        
        // Cache installed products for future operations:
        ProductManager.setInstalledProductMap(installedProductMap);
    }
    
    /**
     * NOTE: This is to be executed as early in MATLAB Worker startup as possible.
     * Start a background thread to fetch installed products in order to cache them early in
     * MATLAB Worker execution. This will make getInstalledAddOns() much faster.
     */
    @ConnectorLifecycle(ConnectorLifecycle.Phase.WORKER_STARTING)
    public static void fetchInstalledProductsAsynchronously()
    {
        // A daemon thread does not keep the JVM alive. shutdown after submit lets the thread end
        // when the task completes, without blocking the caller.
        ExecutorService exec = ThreadUtils.newSingleDaemonThreadExecutor("Fetch installed products");
        exec.submit(new Callable<Object>(){
            @Override
            public Object call() throws Exception
            {
                initializeInstalledProductsCache();
                return null;
            }        
        });
        exec.shutdown();
    }
}
