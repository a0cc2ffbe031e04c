/*
 * Gson data holder for one chapter record, with each field filled from the JSON key named in its
 * SerializedName. The adapter and list screen base64-decode the name, detail and id before use.
 */
package com.zaltedex.fitter_theory.content_new.chapters;

import com.google.gson.annotations.SerializedName;

public class ChaptersModel {

    @SerializedName("lesson_detail")
    private String lesson_detail;

    @SerializedName("lesson_name")
    private String lesson_name;

    @SerializedName("lesson_img")
    private String lesson_img;

    @SerializedName("totalnotes")
    private String totalnotes;

    @SerializedName("_id")
    private String _id;

    public String getLessonDetail() {
        return lesson_detail;
    }

    public String getLessonName() {
        return lesson_name;
    }

    public String getTotalNotes() {
        return totalnotes;
    }

    public String getId() {
        return _id;
    }
}
