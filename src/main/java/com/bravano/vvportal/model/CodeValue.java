/*
 * Holds an int code with its label and a separate type value.
 */
package com.bravano.vvportal.model;

public class CodeValue {
    public int code;
    public String label;
    public int type;

    public void setCodeLabel(int c, String l) {
        code = c;
        label = l;
    }
}
