/*
 * Declares an empty package-private class with no fields or behavior.
 */
package com.valvirio.vdk.support.widget.pwd;

class PwdPlaceholder {}
