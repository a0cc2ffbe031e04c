/*
 * Target for Gson when it parses one entry of the remote alerts list; each field is bound to the
 * JSON key named in its @SerializedName. Only title, link, message and dated have getters, and
 * AlertListActivity base64-decodes those four before inserting them. The other fields have no
 * accessors.
 */
package com.zaltedex.fitter_theory.alerts;

import com.google.gson.annotations.SerializedName;

public class AlertsListModel {

    @SerializedName("_id")
    private String _id;

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    @SerializedName("link")
    private String link;

    public String getLink() {
        return link;
    }

    @SerializedName("appid")
    private String appid;

    public String getMessage() {
        return message;
    }

    @SerializedName("type")
    private String type;


    @SerializedName("message")
    private String message;

    public String getDated() {
        return dated;
    }

    @SerializedName("status")
    private String status;

    @SerializedName("dated")
    private String dated;

    @SerializedName("sendto")
    private String sendto;

}
