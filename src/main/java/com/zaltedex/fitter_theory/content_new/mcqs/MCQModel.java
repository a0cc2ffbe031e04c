/*
 * Gson data holder for one multiple-choice question, filled from the JSON keys named in its
 * SerializedName annotations. The screens base64-decode the question text and the chapter id.
 * CriteriaPage compares the decoded chapter id with a chapter's decoded id to group questions by
 * chapter. The options, explanation and answer are returned as stored.
 */
package com.zaltedex.fitter_theory.content_new.mcqs;

import com.google.gson.annotations.SerializedName;

public class MCQModel {
    @SerializedName("question")
    private String question;

    @SerializedName("opta")
    private String opta;

    @SerializedName("optb")
    private String optb;

    @SerializedName("optc")
    private String optc;

    @SerializedName("optd")
    private String optd;

    @SerializedName("explanation")
    private String explanation;

    @SerializedName("ans")
    private String ans;

    @SerializedName("chaptid")
    private String chaptid;

    @SerializedName("Sno")
    private String Sno;

    @SerializedName("img")
    private String img;

    public String getChapterId() {
        return chaptid;
    }
    public String getQuestion() {
        return question;
    }

    public String getOptionA() {
        return opta;
    }

    public String getOptionB() {
        return optb;
    }

    public String getOptionC() {
        return optc;
    }

    public String getOptionD() {
        return optd;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getAnswer() {
        return ans;
    }
}
