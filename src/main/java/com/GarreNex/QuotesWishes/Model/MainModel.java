/*
 * Serializable pair of lists, one for category entries and one for quote entries, both held as
 * NewaModel records.
 */
package com.GarreNex.QuotesWishes.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class MainModel implements Serializable {

    public ArrayList<NewaModel> Categories = new ArrayList<>();

    public ArrayList<NewaModel> Quotes = new ArrayList<>();

}
