/*
 * Carries one store app entry. All fields come in through the constructor, and only the package
 * name, the version code and the update package are read back. ObjAppMain compares getPackageName
 * with this app's package to find the app's own entry.
 */
package com.lornerex;

import java.io.Serializable;

/**
 * An app of the store's "apps" list; the entry for this app's own package tells of its updates.
 */
public class Object_MenuApp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String icon;
    private String packageName;
    private String name;
    private boolean enable;
    /**
     * Kept as a string, so comparing it with an installed version code needs parsing first.
     */
    private String vCode;
    private String vName;
    private String desc;
    private String packageNameUpdate;

    public Object_MenuApp(String icon, String packageName, String name, boolean enable,
            String vCode, String vName, String desc, String packageNameUpdate) {
        this.icon = icon;
        this.packageName = packageName;
        this.name = name;
        this.enable = enable;
        this.vCode = vCode;
        this.vName = vName;
        this.desc = desc;
        this.packageNameUpdate = packageNameUpdate;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getVCode() {
        return vCode;
    }

    public final String getPackageNameUpdate() {
        return packageNameUpdate;
    }
}
