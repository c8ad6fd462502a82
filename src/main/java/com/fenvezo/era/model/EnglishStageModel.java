/*
 * Holds a list of EnglishStage results in one public field.
 */
package com.fenvezo.era.model;

import com.fenvezo.era.data.EnglishStage;

import java.util.ArrayList;

public class EnglishStageModel {
    public ArrayList<EnglishStage> results;
}
