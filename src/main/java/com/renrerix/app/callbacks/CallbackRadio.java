/*
 * Receives the search answer, which Gson fills from the JSON fields of the same names.
 */
package com.renrerix.app.callbacks;

import com.renrerix.app.models.Radio;

import java.util.List;

public class CallbackRadio {

    public String status;
    public List<Radio> posts;
}
