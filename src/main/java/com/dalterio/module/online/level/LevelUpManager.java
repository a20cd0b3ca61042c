package com.dalterio.module.online.level;

/** Keeps the latest level-up message that the online client receives. */
public class LevelUpManager {

    public static final LevelUpManager instance = new LevelUpManager();

    private String latest;

    public void onLevelUp(String msg) {
        latest = msg;
    }

    public String getLatest() {
        return latest;
    }
}
