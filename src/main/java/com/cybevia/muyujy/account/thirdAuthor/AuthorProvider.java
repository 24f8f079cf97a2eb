/*
 * Declares authorize for one of four author types in the nested enum.
 */
package com.cybevia.muyujy.account.thirdAuthor;

public interface AuthorProvider {

    void authorize(AuthorType authorType);

    enum AuthorType {
        qq, torbedor, weixin, sms;
    }
}
