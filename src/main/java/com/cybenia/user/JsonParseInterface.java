/*
 * Contract for objects that build and parse their own JSONObject form and give a short name.
 */
package com.cybenia.user;

import org.json.JSONObject;

interface JsonParseInterface {

    JSONObject buildJson();

    void parseJson(JSONObject jsonObject);

    String getShortName();
}
