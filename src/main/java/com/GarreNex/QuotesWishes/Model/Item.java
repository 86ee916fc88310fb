/*
 * Menu node read from JSON: title, id and the ids listed as its parents.
 */
package com.GarreNex.QuotesWishes.Model;

import java.util.ArrayList;

public class Item {
    public ArrayList<String> parentslist = new ArrayList<>();
    public String title;
    public String id;
}
