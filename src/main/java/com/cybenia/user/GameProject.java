package com.cybenia.user;

/**
 * Game projects that get special handling, by game id. The id of ddgatxm is not known here, so
 * it holds -1, which no configured game id matches.
 */
public enum GameProject {
    ddgatxm(-1);

    private final int value;

    GameProject(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
