/*
 * Empty class with no fields or methods.
 */
package com.cybevia.muyujy.account;

public class AccountPlaceholder {

}
