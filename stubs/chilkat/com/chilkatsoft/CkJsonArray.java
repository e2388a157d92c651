// Stand-in for Chilkat's CkJsonArray, on Gson.
package com.chilkatsoft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class CkJsonArray {
    private final JsonArray array;

    CkJsonArray(JsonArray array) {
        this.array = array;
    }

    public int get_Size() {
        return array.size();
    }

    public CkJsonObject ObjectAt(int index) {
        // An index out of range throws here, where Chilkat answers null.
        JsonElement element = array.get(index);
        return element.isJsonObject() ? new CkJsonObject(element.getAsJsonObject()) : null;
    }
}
