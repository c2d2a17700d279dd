/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.obtera.emfcamera.ui.view;

class UnusedStub {

}
