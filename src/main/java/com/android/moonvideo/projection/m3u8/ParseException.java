package com.android.moonvideo.projection.m3u8;

/**
 * A playlist that can't be read.
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
