/*
 * Plain data holder for a category entry with its name, image, id and selection flag.
 */
package com.GarreNex.QuotesWishes.Model;

public class Category {
    public boolean isSelected;

    public String name;

    public String image;

    public String id;
}
