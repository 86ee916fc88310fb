package com.GarreNex.QuotesWishes.Model;

/**
 * The object a category tree item wraps: the name its row shows.
 */
public class SomeObject {
    /**
     * Set once in the constructor and never changed.
     */
    private String name;

    public SomeObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
