// Stand-in for the licence library: no licence is valid here, so the check always refuses and every module query answers absent.
package com.adventnet.tools.prevalent;

import java.util.Properties;

public class Wield {

    private static final Wield INSTANCE = new Wield();

    private Wield() {
    }

    public static Wield getInstance() {
        return INSTANCE;
    }

    public void setLocale(String language, String country) {
    }

    public void setBundleName(String bundleName) {
    }

    public void setSearchPath(String searchPath) {
    }

    /** Refuses: there is no valid licence for the product under this root. */
    public void validateInvoke(String productName, String rootDir, boolean server) {
        System.err.println("No valid licence found for " + productName + " in " + rootDir);
    }

    public boolean isBare() {
        return false;
    }

    public boolean isModulePresent(String module) {
        return false;
    }

    public Properties getModuleProperties(String module) {
        return null;
    }

    public String getLicenseTypeString() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getCompanyName() {
        return null;
    }

    public String getProductName() {
        return null;
    }

    public String getProductCategoryString() {
        return null;
    }

    public String getUserType() {
        return null;
    }
}
