/*
 * Holds one station, parsed from a search answer or read back from the favorites table.
 */
package com.renrerix.app.models;

public class Radio {

    // Named as the back end's JSON names them.
    public String radio_id;
    public String radio_name;
    public String category_name;
    public String radio_image;
    public String radio_url;

    /**
     * The argument order matches the favorite table's columns, which DatabaseHandler reads by
     * index.
     */
    public Radio(String radio_id, String radio_name, String category_name, String radio_image, String radio_url) {
        this.radio_id = radio_id;
        this.radio_name = radio_name;
        this.category_name = category_name;
        this.radio_image = radio_image;
        this.radio_url = radio_url;
    }

    /**
     * Every field but the id stays null.
     */
    public Radio(String radio_id) {
        this.radio_id = radio_id;
    }

    public String getRadio_id() {
        return radio_id;
    }
}
