// Stand-in for Chilkat's CkGlobal (no registry serves Chilkat). No licence can be had here, so the
// unlock always fails.
package com.chilkatsoft;

public class CkGlobal {
    public boolean UnlockBundle(String unlockCode) {
        return false;
    }

    public String lastErrorText() {
        return "No Chilkat licence is present: this is a stand-in library that cannot be unlocked.";
    }
}
