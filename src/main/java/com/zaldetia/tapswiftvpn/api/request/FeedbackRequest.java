/*
 * JSON body of user feedback, made up of a title and its content text.
 */
package com.zaldetia.tapswiftvpn.api.request;

public class FeedbackRequest extends BaseRequest {
    public String title;
    public String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
