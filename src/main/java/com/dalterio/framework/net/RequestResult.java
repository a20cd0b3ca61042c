package com.dalterio.framework.net;

public class RequestResult {

    /** The reply's "data" as JSON text. */
    public String data;
}
