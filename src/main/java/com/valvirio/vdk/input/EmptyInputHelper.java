/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.valvirio.vdk.input;

class EmptyInputHelper {
}
