/*
 * Gson model of one JSON object: a name, an int read from the key "version_photo_outdg" and a list
 * of AppsList entries, each field with a getter and setter.
 */
package com.alvitia;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlviTiaList {

    @SerializedName("item_name")
    @Expose
    private String itemName;
    @SerializedName("version_photo_outdg")
    @Expose
    private int version_photo_outg;
    @SerializedName("item_array")
    @Expose
    private List<AppsList> itemArray = null;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName){
        this.itemName = itemName;
    }

    public List<AppsList> getItemArray() {
        return itemArray;
    }

    public void setItemArray(List<AppsList> apps){
        this.itemArray = apps;
    }

    public int getVersion_photo_outg() {
        return version_photo_outg;
    }

    public void setVersion_photo_outg(int version_photo_outg) {
        this.version_photo_outg = version_photo_outg;
    }
}
