/*
 * Immutable holder for one message's text, fixed when it is built.
 */
package com.dalterio.module.online.model;

public class ChatMessage {
    private final String text;

    public ChatMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
