/*
 * Supplies a piece of text for display or lookup.
 */
package com.valvirio.vdk.base.entity;

public interface TextProvider {

    String getText();

}
