// Stand-in of the host repository's taxonomy category.
package com.hp.ixretia.repository.sdm.propertytypes;

public class Category {
    private final String val;
    private final String name;

    public Category(String val, String name) {
        this.val = val;
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public String getName() {
        return name;
    }
}
