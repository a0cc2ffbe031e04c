/*
 * Holds one notes entry as Gson reads it from JSON, mapping the title, question, answer and image
 * keys onto private fields that are only exposed through getters.
 */
package com.zaltedex.fitter_theory.content_new.notes;

import com.google.gson.annotations.SerializedName;

public class NotesModel {

    @SerializedName("title")
    private String title;

    @SerializedName("question")
    private String question;

    @SerializedName("answer")
    private String answer;

    @SerializedName("image")
    private String image;

    public String getTitle() {
        return title;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getImage() {
        return image;
    }
}
