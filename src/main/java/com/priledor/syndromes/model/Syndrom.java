/*
 * Carries one syndrome's text sections and metadata as a plain mutable object, filled either by
 * the full constructor or by the no-argument constructor plus setters, and read back through
 * getters. Only getImageResource does work: it turns the stored resource name into a drawable id
 * through the application context that Syndrome.getApplicationContext returns.
 */
package com.priledor.syndromes.model;

import android.content.Context;

import com.priledor.syndromes.Syndrome;

/**
 * One syndrome in one language, as stored in table syndrome.
 */
public class Syndrom {

    private int id;
    /**
     * Drawable name without type or package, looked up by getImageResource; null or empty means
     * the syndrome has no picture.
     */
    private String resource;
    private String name;
    private String history;
    private String concept;
    private String etiology;
    private String clinicalCharacteristic;
    private String diagnosis;
    private String treatment;
    private String references;
    private String patology;
    private String phisiology;
    private String transmission;
    private String anatomicalCount;
    private String language;

    /**
     * Leaves id at 0 and every text field null until the setters run.
     */
    public Syndrom() {
    }

    /**
     * Arguments are positional and all but id are strings, so swapping two of them still compiles
     * but files text under the wrong section; keep the order in step with the fields.
     */
    public Syndrom(int id, String resource, String name, String history, String concept,
                   String etiology, String clinicalCharacteristic, String diagnosis,
                   String treatment, String references, String patology, String phisiology,
                   String transmission, String anatomicalCount, String language) {
        this.id = id;
        this.resource = resource;
        this.name = name;
        this.history = history;
        this.concept = concept;
        this.etiology = etiology;
        this.clinicalCharacteristic = clinicalCharacteristic;
        this.diagnosis = diagnosis;
        this.treatment = treatment;
        this.references = references;
        this.patology = patology;
        this.phisiology = phisiology;
        this.transmission = transmission;
        this.anatomicalCount = anatomicalCount;
        this.language = language;
    }

    /**
     * The id of the drawable named by the resource, or 0 when there is none.
     */
    public int getImageResource() {
        // Checked first so no lookup runs for a missing name; 0 is the value Android uses for no
        // resource.
        if (resource == null || resource.isEmpty()) {
            return 0;
        }
        // The application context is used because this model object holds no context of its own.
        Context context = Syndrome.getApplicationContext();
        // getIdentifier searches the app's own package for a drawable of that name and gives 0
        // when none exists, so a resource "down" yields the same id as R.drawable.down, while an
        // unknown name also falls back to 0.
        return context.getResources().getIdentifier(resource, "drawable", context.getPackageName());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public String getConcept() {
        return concept;
    }

    public void setConcept(String concept) {
        this.concept = concept;
    }

    public String getEtiology() {
        return etiology;
    }

    public void setEtiology(String etiology) {
        this.etiology = etiology;
    }

    public String getClinicalCharacteristic() {
        return clinicalCharacteristic;
    }

    public void setClinicalCharacteristic(String clinicalCharacteristic) {
        this.clinicalCharacteristic = clinicalCharacteristic;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public String getReferences() {
        return references;
    }

    public void setReferences(String references) {
        this.references = references;
    }

    public String getPatology() {
        return patology;
    }

    public void setPatology(String patology) {
        this.patology = patology;
    }

    public String getPhisiology() {
        return phisiology;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getAnatomicalCount() {
        return anatomicalCount;
    }

    public void setAnatomicalCount(String anatomicalCount) {
        this.anatomicalCount = anatomicalCount;
    }

    public String getLanguage() {
        return language;
    }
}
