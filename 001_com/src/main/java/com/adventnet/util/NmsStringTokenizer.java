package com.adventnet.util;

/**
 * Splits a string at every occurrence of a delimiter string (not at any of its characters, as
 * java.util.StringTokenizer does). Empty pieces between adjacent delimiters are skipped.
 */
public class NmsStringTokenizer {
    private String text;
    private String delimiter;
    private int position = 0;

    public NmsStringTokenizer(String text, String delimiter) {
        this.text = text;
        this.delimiter = delimiter;
        skipDelimiters();
    }

    private void skipDelimiters() {
        while (delimiter.length() > 0 && text.startsWith(delimiter, position)) {
            position += delimiter.length();
        }
    }

    public boolean hasMoreTokens() {
        return position < text.length();
    }

    public String nextToken() {
        if (!hasMoreTokens()) {
            throw new java.util.NoSuchElementException();
        }
        int end = (delimiter.length() == 0) ? -1 : text.indexOf(delimiter, position);
        if (end < 0) {
            end = text.length();
        }
        String token = text.substring(position, end);
        position = end;
        skipDelimiters();
        return token;
    }
}
