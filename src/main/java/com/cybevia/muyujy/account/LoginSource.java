/*
 * A single constant with no fields or methods.
 */
package com.cybevia.muyujy.account;

/**
 * 登录来源。
 */
public enum LoginSource {
    LocalDownLoad
}
