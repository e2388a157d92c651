// Stand-in for Chilkat's CkString: a mutable string holder.
package com.chilkatsoft;

public class CkString {
    String value = "";

    public String getString() {
        return value;
    }
}
