/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.cybevia.muyujy.provider;

import androidx.core.content.FileProvider;

public class FileShareProvider extends FileProvider {
}
