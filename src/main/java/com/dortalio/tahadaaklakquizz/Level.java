package com.dortalio.tahadaaklakquizz;

/**
 * One row of the level table, filled by DBHelper. Fields stay null when no row was found.
 */
public class Level {
    /**
     * Held as a String although getLevel takes an int id, so a lookup of 2 reads back as "2".
     */
    private String levelId;
    private String question;
    private String answer;
    private String ribbon;
    /**
     * Unlike the String fields, this stays 0 rather than null when no row was found.
     */
    private int category;

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setRibbon(String ribbon) {
        this.ribbon = ribbon;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
