package com.dalterio.module.online.chat;

import com.dalterio.module.online.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/** Keeps the chat messages that the online client receives, in order. */
public class ChatManager {

    public static final ChatManager instance = new ChatManager();

    private final List<ChatMessage> messages = new ArrayList<>();

    public void onChatMessage(String text) {
        messages.add(new ChatMessage(text));
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }
}
