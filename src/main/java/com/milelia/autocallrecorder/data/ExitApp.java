package com.milelia.autocallrecorder.data;

/**
 * An app of the exit screen's list: its name, icon URL and package.
 */
public class ExitApp {
    private String appName;
    private String icon;
    private String packageName;

    public ExitApp(String appName, String icon, String packageName) {
        this.appName = appName;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
