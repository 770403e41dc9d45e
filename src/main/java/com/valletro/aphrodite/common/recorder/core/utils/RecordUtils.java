/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.valletro.aphrodite.common.recorder.core.utils;

public class RecordUtils {
}
