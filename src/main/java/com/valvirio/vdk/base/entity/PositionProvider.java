/*
 * Supplies an int position.
 */
package com.valvirio.vdk.base.entity;

public interface PositionProvider {

    int getPosition();

}
