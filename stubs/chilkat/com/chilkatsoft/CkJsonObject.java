// Stand-in for Chilkat's CkJsonObject, on Gson: members keep their insertion order.
package com.chilkatsoft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;

public class CkJsonObject {
    JsonObject json;
    private String lastError = "";

    CkJsonObject(JsonObject json) {
        this.json = json;
    }

    public CkJsonObject() {
        this(new JsonObject());
    }

    public boolean Load(String text) {
        try {
            json = JsonParser.parseString(text).getAsJsonObject();
            return true;
        } catch (Exception e) {
            lastError = "Not a JSON object: " + e.getMessage();
            return false;
        }
    }

    public boolean AppendString(String name, String value) {
        json.addProperty(name, value);
        return true;
    }

    public String emit() {
        return json.toString();
    }

    /**
     * Member names are looked up literally in this stub; Chilkat also takes paths such as a.b[0]
     * in these lookups.
     */
    public CkJsonObject ObjectOf(String name) {
        JsonElement member = json.get(name);
        return member != null && member.isJsonObject() ? new CkJsonObject(member.getAsJsonObject()) : null;
    }

    public CkJsonArray ArrayOf(String name) {
        JsonElement member = json.get(name);
        return member != null && member.isJsonArray() ? new CkJsonArray(member.getAsJsonArray()) : null;
    }

    public boolean HasMember(String name) {
        return json.has(name);
    }

    public boolean BoolOf(String name) {
        JsonElement member = json.get(name);
        return member != null && member.isJsonPrimitive() && member.getAsBoolean();
    }

    public String stringOf(String name) {
        return json.has(name) ? text(json.get(name)) : null;
    }

    public boolean StringOf(String name, CkString out) {
        out.value = text(json.get(name));
        return json.has(name);
    }

    /**
     * An index out of range throws here instead of giving null as Chilkat does.
     */
    public String nameAt(int index) {
        return new ArrayList<>(json.keySet()).get(index);
    }

    public String stringAt(int index) {
        return text(new ArrayList<Map.Entry<String, JsonElement>>(json.entrySet()).get(index).getValue());
    }

    public String lastErrorText() {
        return lastError;
    }

    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "";
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
