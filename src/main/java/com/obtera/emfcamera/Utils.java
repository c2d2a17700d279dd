/*
 * Declares an empty final class with no members.
 */
package com.obtera.emfcamera;

public final class Utils {
}
