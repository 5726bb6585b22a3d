/*
 * Supplies a name string on request through its single method.
 */
package com.valvirio.vdk.support.metric;

public interface NameProvider {

    String getName();
}
