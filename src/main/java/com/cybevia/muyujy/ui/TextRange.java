/*
 * Plain mutable holder for a labelled text span from start to end, with display flags and width
 * bounds; the constructor sets label, start and end and zeroes anchor.
 */
package com.cybevia.muyujy.ui;

public class TextRange {

    public String label;

    public int start;

    public int end;

    public boolean bold  ;

    public int count = 0;

    public boolean visible = true;

    public int anchor ;

    public int gravity ;

    public int minWidth;

    public int maxWidth;

    public TextRange(String label, int start, int end) {
        this.label = label;
        this.start = start;
        this.end = end;
        this.anchor = 0;

    }


}
