/*
 * Four constants with no fields or methods, in declaration order.
 */
package com.cybevia.muyujy.account;

/**
 * 账号动作类型。
 */
public enum BindState {
    NeedBindPhone,
    ChangePwd,
    BundPhone,
    Forget
}
