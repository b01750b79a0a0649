/*
 * Opens a product's documentation from its base code by evaluating a doc command in the running
 * MATLAB session.
 */
package com.mathworks.addons_product;

import com.mathworks.addons_common.DocumentationProvider;
import com.mathworks.helpsearch.product.DocProduct;
import com.mathworks.mlwidgets.help.DocCenterUtils;
import com.mathworks.mvm.MVM;
import com.mathworks.mvm.context.MvmContext;

final class ProductDocumentationProvider implements DocumentationProvider
{
    private final String baseCode; 
    
    ProductDocumentationProvider(String baseCode)
    {
        this.baseCode = baseCode;
    }

    /*
     * Navigate to the product documentation via "doc('product name')".
     */
    @Override
    public void callback()
    {
        DocProduct docProduct = DocCenterUtils.getDocProductForBaseCode(baseCode);
        // An unknown base code fails loudly here, before the MATLAB session is touched.
        if (docProduct == null)
        {
            throw new IllegalStateException("Error finding documentation for the given base code " + baseCode);
        }
        MVM mvm = MvmContext.get();
        String docProductResourceName = docProduct.getDisplayName();
        // The display name is placed between single quotes, so a product named X gives the command
        // doc('X').
        String command = "doc('" + docProductResourceName + "')";
        mvm.eval(command);        
    }
}
