/*
 * Serializable quote or category record; text fields start empty, and width, height and ratio hold
 * computed grid-cell sizing.
 */
package com.GarreNex.QuotesWishes.Model;

import java.io.Serializable;

public class NewaModel implements Serializable {
    public String id="";
    public String title="";
    public String image="";
    public String date="";
    public String long_description="";
    public int width;
    public int height;
    public float ratio;
    public String type;
    public String catid="";
}
