/*
 * An item of the floating toolbar: an icon path, a display name and an int type. All three are set
 * once in the constructor and only read afterwards.
 */
package com.brisavo.oversea.bean;

/**
 * 悬浮窗工具栏条目
 */
public class ToolBarBean {
    private String iconPath;
    private String name;
    private int type;

    public ToolBarBean(String iconPath, String name, int type) {
        this.iconPath = iconPath;
        this.name = name;
        this.type = type;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
