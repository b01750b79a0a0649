/*
 * Lists the categories a product can be shown as, each tied to a key in the add-ons resource
 * bundle so that getText returns its localized label.
 */
package com.mathworks.addons_product;

import java.util.ResourceBundle;

enum DisplayType
{
    MATHWORKS_TOOLBOX("displayTypeMathWorksToolbox"), 
    MATHWORKS_PRODUCT("displayTypeMathWorksProduct"), 
    MATLAB_PRODUCT("displayTypeMatlabProduct"),
    SIMULINK_PRODUCT("displayTypeSimulinkProduct"), 
    POLYSPACE_PRODUCT("displayTypePolyspaceProduct");

    private final String resourceKey;

    private DisplayType(String resourceKey)
    {
        this.resourceKey = resourceKey;
    }

    String getText()
    {
        // The bundle is looked up on every call; a key absent from it makes getString throw
        // MissingResourceException.
        ResourceBundle rb = ResourceBundle
                .getBundle("com.mathworks.addons_product.resources.RES_AddOns_Product");
        return rb.getString(resourceKey);
    }
}
