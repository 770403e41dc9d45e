/*
 * Stand-in for the QiYu customer-service SDK's description of where a consultation was opened
 * from (com.qiyukf.unicorn.api.ConsultSource): the page's uri and title and a custom text.
 */
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String sourceUri;
    public final String sourceTitle;
    public final String custom;

    public ConsultSource(String sourceUri, String sourceTitle, String custom) {
        this.sourceUri = sourceUri;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
