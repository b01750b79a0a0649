package com.mathworks.addons_product;

/**
 * Supplies the argument vector for starting an external process.
 */
public interface CommandBuilder
{

    /**
     * @return string[] containing command
     */
    public abstract String[] getCommand();

}
