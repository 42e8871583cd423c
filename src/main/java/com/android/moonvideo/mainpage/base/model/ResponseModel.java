package com.android.moonvideo.mainpage.base.model;

/**
 * The server's wrapper of a payload: code 0 is success.
 */
public class ResponseModel<T> {
    public int code;
    public String msg;
    public T data;
}
