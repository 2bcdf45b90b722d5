package com.velnotro.crystalpos.Model;

/**
 * One drawer group: its name and the id of its icon drawable.
 */
public class ExpandedMenuModel {
    String Name;
    int Icon_name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getIcon_name() {
        return Icon_name;
    }

    public void setIcon_name(int icon_name) {
        Icon_name = icon_name;
    }
}
