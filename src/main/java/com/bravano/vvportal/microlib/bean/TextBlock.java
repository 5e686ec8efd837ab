/*
 * Keeps a list of lines together with their concatenation, which is built once in the constructor.
 */
package com.bravano.vvportal.microlib.bean;

import java.io.Serializable;
import java.util.List;

public class TextBlock implements Serializable {
    public int lineCount;
    public final StringBuilder text;
    public List<String> lines;

    public TextBlock(int lineCount, List<String> lines) {
        this.lineCount = lineCount;
        this.lines = lines;

        // Lines are joined with no separator, and later edits to lines do not update text; a null
        // list throws NullPointerException.
        text = new StringBuilder();
        for(String line : lines) {
            text.append(line);
        }
    }
}
