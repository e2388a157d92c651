/*
 * Stores configuration values keyed by an optional group and a required name in a TreeSet ordered
 * by ConfigEntry.compareTo, so key equality is decided by that comparison. All three operations
 * are synchronized on the instance and reject a null name with InvalidInputException. Lookups fall
 * back from a group to the ungrouped entry of the same name; removal does not.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

import java.util.TreeSet;

public class ConfigParameters implements com.garrovo.ccpp3dssdk.spec.ConfigParameters {
    private final TreeSet<ConfigEntry> configParameters = new TreeSet<>();


    @Override
    public synchronized void addParam(String group, String paramName, String paramValue) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        ConfigEntry entry = new ConfigEntry(group, paramName, paramValue);
        if (paramName != null) {
            // TreeSet.add keeps an existing element that compares equal, so the old entry is
            // removed first to let the new value replace it.
            configParameters.remove(entry);
            configParameters.add(entry);
        } else {
            throw new com.garrovo.ccpp3dssdk.spec.InvalidInputException(new RuntimeException("name may not be null"));
        }
    }

    @Override
    public synchronized String getParamValue(String group, String paramName) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        ConfigEntry entry = new ConfigEntry(group, paramName, "");

        if(paramName != null) {

            // ceiling returns the smallest entry not below the key, which equals the key only when
            // that key is stored.
            ConfigEntry ceiling = configParameters.ceiling(entry);
            // Fall back to the parameter without a group
            if ((ceiling == null || ceiling.compareTo(entry) != 0) && group != null) {
                // Example: with ("ui","color","red") and (null,"color","blue") stored,
                // getParamValue("net","color") finds ceiling ("ui","color"), which differs, so it
                // retries without a group and returns "blue".
                return getParamValue(null, paramName);
            }

            if (ceiling != null && ceiling.compareTo(entry) == 0) {
                return ceiling.paramValue;
            }
        } else
            throw new com.garrovo.ccpp3dssdk.spec.InvalidInputException(new RuntimeException("name may not be null"));
        // Reached only when an ungrouped name is absent, so a missing value reads as "" rather
        // than null.
        return "";
    }

    @Override
    public synchronized String removeParam(String group, String paramName) throws com.garrovo.ccpp3dssdk.spec.InvalidInputException {
        ConfigEntry entry = new ConfigEntry(group, paramName, "");

        if(paramName != null) {
            ConfigEntry ceiling = configParameters.ceiling(entry);
            // No fallback to the ungrouped entry here; a miss returns "".
            if (ceiling != null && ceiling.compareTo(entry) == 0) {
                configParameters.remove(ceiling);
                return ceiling.paramValue;
            }
        } else
            throw new com.garrovo.ccpp3dssdk.spec.InvalidInputException(new RuntimeException("name may not be null"));

        return "";
    }


    public static class ConfigEntry implements Comparable<ConfigEntry> {
        public final String group;
        public final String paramName;
        public final String paramValue;


        public ConfigEntry(String group, String name, String value) {
            this.group = group;
            this.paramName = name;
            this.paramValue = value;
        }

        // Orders by group (null first), then by parameter name
        @Override
        public int compareTo(ConfigEntry entry) {
            int res = 0;
            // A null group sorts before any named group.
            if (group == null) {
                if (entry.group != null)
                    res = -1;
            } else if (entry.group == null) {
                res = 1;
            } else {
                res = group.compareTo(entry.group);
            }

            if (res == 0)
                return paramName.compareTo(entry.paramName);
            else
                return res;
        }
    }
}
