package com.priledor.syndromes.model;

import java.util.List;

/**
 * The syndromes whose names start with one letter.
 */
public class SyndromeHolder {

    private String letter;
    private List<Syndrom> syndromes;

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setSyndromes(List<Syndrom> syndromes) {
        this.syndromes = syndromes;
    }
}
