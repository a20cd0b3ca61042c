/*
 * Mutable bean for one reply on the online socket: an int code, the action it answers, a message
 * text and a message id. It has plain getters and setters, so code is 0 and the strings are null
 * until set.
 */
package com.dalterio.module.online.model;

public class OnLineResponse {
    private int code;
    private String action;
    private String msg;
    private String msgId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
